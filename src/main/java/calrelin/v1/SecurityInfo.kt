/*
 * Carries three boolean security requirements (bonding, man-in-the-middle protection and a PIN) as
 * an immutable proto3 message on tags 1, 2 and 3, which the companion ADAPTER sizes, encodes,
 * decodes and redacts. A false flag is omitted on encode and a missing tag decodes to false, so
 * false and absent cannot be told apart. Tags outside 1–3 are kept as raw unknownFields by decode
 * and written back after the known fields by both encoders. encodedSize mirrors encode's
 * conditions field for field, so a change to one needs the same change in the other.
 */
package calrelin.v1

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

public class SecurityInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "requiresBonding",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val requires_bonding: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "requiresMitm",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val requires_mitm: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "hasPin",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val has_pin: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SecurityInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws an AssertionError; make changed values with copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SecurityInfo) return false
    // unknownFields are compared too, so equal flags with different unread tags still make the
    // messages unequal.
    if (unknownFields != other.unknownFields) return false
    if (requires_bonding != other.requires_bonding) return false
    if (requires_mitm != other.requires_mitm) return false
    if (has_pin != other.has_pin) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in super.hashCode, with 0 meaning not computed yet; each step multiplies by 37, so
    // swapping the values of two flags changes the result.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + requires_bonding.hashCode()
      result = result * 37 + requires_mitm.hashCode()
      result = result * 37 + has_pin.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * unknownFields are left out of the text; only the three flags are listed.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """requires_bonding=$requires_bonding"""
    result += """requires_mitm=$requires_mitm"""
    result += """has_pin=$has_pin"""
    return result.joinToString(prefix = "SecurityInfo{", separator = ", ", postfix = "}")
  }

  public fun copy(
    requires_bonding: Boolean = this.requires_bonding,
    requires_mitm: Boolean = this.requires_mitm,
    has_pin: Boolean = this.has_pin,
    unknownFields: ByteString = this.unknownFields,
  ): SecurityInfo = SecurityInfo(requires_bonding, requires_mitm, has_pin, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SecurityInfo> = object :
        ProtoAdapter<SecurityInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      SecurityInfo::class, 
      "type.googleapis.com/calrelin.v1.SecurityInfo", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      public override fun encodedSize(`value`: SecurityInfo): Int {
        var size = value.unknownFields.size
        // Each true flag adds 2 bytes, one key byte and one value byte, so all three true gives 6
        // bytes plus the unknown bytes, while all false gives only the unknown bytes.
        if (value.requires_bonding != false) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(1, value.requires_bonding)
        if (value.requires_mitm != false) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(2, value.requires_mitm)
        if (value.has_pin != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.has_pin)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: SecurityInfo): Unit {
        if (value.requires_bonding != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1,
            value.requires_bonding)
        if (value.requires_mitm != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2,
            value.requires_mitm)
        if (value.has_pin != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_pin)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: SecurityInfo): Unit {
        // Written in reverse tag order because this writer fills from the end; the final bytes
        // read tag 1, 2, 3 and then the unknown fields, matching the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.has_pin != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_pin)
        if (value.requires_mitm != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2,
            value.requires_mitm)
        if (value.requires_bonding != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1,
            value.requires_bonding)
      }

      public override fun decode(reader: ProtoReader): SecurityInfo {
        var requires_bonding: Boolean = false
        var requires_mitm: Boolean = false
        var has_pin: Boolean = false
        // forEachTag returns the bytes of every tag passed to readUnknownField, and a repeated
        // known tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> requires_bonding = ProtoAdapter.BOOL.decode(reader)
            2 -> requires_mitm = ProtoAdapter.BOOL.decode(reader)
            3 -> has_pin = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SecurityInfo(
          requires_bonding = requires_bonding,
          requires_mitm = requires_mitm,
          has_pin = has_pin,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only unknownFields are cleared and all three flags
      // pass through unchanged.
      public override fun redact(`value`: SecurityInfo): SecurityInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
