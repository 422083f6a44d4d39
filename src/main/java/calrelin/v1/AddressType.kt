/*
 * Maps the five address types to proto3 numbers 0–4 and back through fromValue. The adapter calls
 * fromValue, which returns null for any other number, so an unlisted number gets no constant.
 */
package calrelin.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * AddressType describes a peer's Bluetooth address type.
 */
public enum class AddressType(
  override val value: Int,
) : WireEnum {
  /**
   * Value 0 is the adapter's default, so in a proto3 message an unset field and an explicit
   * UNKNOWN encode the same way.
   */
  ADDRESS_TYPE_UNKNOWN(0),
  ADDRESS_TYPE_PUBLIC(1),
  ADDRESS_TYPE_RANDOM_STATIC(2),
  /**
   * Resolvable private.
   */
  ADDRESS_TYPE_RPA(3),
  /**
   * Non-resolvable private.
   */
  ADDRESS_TYPE_NRPA(4),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AddressType> = object : EnumAdapter<AddressType>(
      AddressType::class, 
      Syntax.PROTO_3, 
      ADDRESS_TYPE_UNKNOWN
    ) {
      override fun fromValue(value: Int): AddressType? = AddressType.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AddressType? = when (value) {
      0 -> ADDRESS_TYPE_UNKNOWN
      1 -> ADDRESS_TYPE_PUBLIC
      2 -> ADDRESS_TYPE_RANDOM_STATIC
      3 -> ADDRESS_TYPE_RPA
      4 -> ADDRESS_TYPE_NRPA
      else -> null
    }
  }
}
