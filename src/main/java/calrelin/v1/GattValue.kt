/*
 * Models the raw bytes of a GATT attribute value as an immutable proto3 message with a single
 * bytes field. Its companion ADAPTER sizes, encodes, decodes and redacts it for the Wire runtime.
 * Decoding keeps field 1 and stores every other tag as unknown fields, so re-encoding writes them
 * back unchanged. Equality and the cached hash compare both the value and those unknown fields.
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
import okio.ByteString

/**
 * Raw bytes of a GATT attribute value.
 */
public class GattValue(
  value_: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GattValue, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    declaredName = "value",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  /**
   * Field 1 is named "value" on the wire. Empty bytes is the proto3 default and is never written,
   * so an empty value and a missing field decode to equal messages.
   */
  public val value_: ByteString =
      value_

  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GattValue) return false
    if (unknownFields != other.unknownFields) return false
    if (value_ != other.value_) return false
    return true
  }

  public override fun hashCode(): Int {
    // A hash of 0 marks the cache as not yet computed. If the combined hash really is 0, it is
    // computed again on every call and the result is the same.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + value_.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """value_=$value_"""
    return result.joinToString(prefix = "GattValue{", separator = ", ", postfix = "}")
  }

  public fun copy(value_: ByteString = this.value_, unknownFields: ByteString = this.unknownFields):
      GattValue = GattValue(value_, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GattValue> = object : ProtoAdapter<GattValue>(
      FieldEncoding.LENGTH_DELIMITED, 
      GattValue::class, 
      "type.googleapis.com/calrelin.v1.GattValue", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // This must skip exactly the fields that both encode overloads skip. For example, a 3-byte
      // value adds 1 tag byte, 1 length byte and 3 data bytes, so the size is 5 plus the
      // unknown-field bytes.
      public override fun encodedSize(value: GattValue): Int {
        var size = value.unknownFields.size
        if (value.value_ != ByteString.EMPTY) size +=
            ProtoAdapter.BYTES.encodedSizeWithTag(1, value.value_)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: GattValue) {
        if (value.value_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1,
            value.value_)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in backwards order. Writing
      // the unknown fields first puts them after field 1, the same layout the forward writer
      // produces.
      public override fun encode(writer: ReverseProtoWriter, value: GattValue) {
        writer.writeBytes(value.unknownFields)
        if (value.value_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1,
            value.value_)
      }

      public override fun decode(reader: ProtoReader): GattValue {
        var value_: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 occurs more than once, the last occurrence wins.
            1 -> value_ = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GattValue(
          value_ = value_,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are cleared; the value bytes carry no redaction mark and are kept
      // as they are.
      public override fun redact(value: GattValue): GattValue = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
