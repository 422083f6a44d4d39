/*
 * Lists the numbered envelope kinds and supplies the adapter that reads and writes them as
 * varints, with ENVELOPE_TYPE_UNSPECIFIED (0) as the proto3 default.
 */
package calrelin.relay.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class EnvelopeType(
  override val `value`: Int,
) : WireEnum {
  ENVELOPE_TYPE_UNSPECIFIED(0),
  ENVELOPE_TYPE_HANDSHAKE(1),
  ENVELOPE_TYPE_DATA(2),
  ENVELOPE_TYPE_PRESENCE(3),
  ENVELOPE_TYPE_RELAY_ERROR(4),
  ENVELOPE_TYPE_CONTROL(5),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EnvelopeType> = object : EnumAdapter<EnvelopeType>(
      EnvelopeType::class, 
      Syntax.PROTO_3, 
      ENVELOPE_TYPE_UNSPECIFIED
    ) {
      override fun fromValue(`value`: Int): EnvelopeType? = EnvelopeType.fromValue(value)
    }

    /**
     * Returns null for any number outside 0..5; the enum adapter turns that null into the
     * EnumConstantNotFoundException that Envelope's decoder catches.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): EnvelopeType? = when (value) {
      0 -> ENVELOPE_TYPE_UNSPECIFIED
      1 -> ENVELOPE_TYPE_HANDSHAKE
      2 -> ENVELOPE_TYPE_DATA
      3 -> ENVELOPE_TYPE_PRESENCE
      4 -> ENVELOPE_TYPE_RELAY_ERROR
      5 -> ENVELOPE_TYPE_CONTROL
      else -> null
    }
  }
}
