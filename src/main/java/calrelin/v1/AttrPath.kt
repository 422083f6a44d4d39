/*
 * AttrPath holds three integer indices as a proto3 message, with value equality, a cached hash,
 * copying, and a companion ADAPTER that sizes, encodes, decodes and redacts it. The adapter writes
 * a field only when it is non-zero, so a value whose indices are all zero encodes to nothing but
 * its unknown-field bytes. Decoding starts every index at zero and keeps any tag other than 1, 2
 * or 3 as unknown bytes, so those fields survive a decode and re-encode. The forward and reverse
 * encoders produce the same byte order by visiting the fields in opposite directions.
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

class AttrPath(
  service_index: Int = 0,
  char_index: Int = 0,
  desc_index: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AttrPath, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "serviceIndex",
    schemaIndex = 0,
  )
  /**
   * Travels as a protobuf uint32, but Kotlin Int is signed, so wire values above Int.MAX_VALUE
   * show up here as negative numbers.
   */
  val service_index: Int = service_index

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "charIndex",
    schemaIndex = 1,
  )
  val char_index: Int = char_index

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "descIndex",
    schemaIndex = 2,
  )
  /**
   * Uses signed int32 encoding, unlike the two uint32 indices, so a negative value such as -1 is
   * sign-extended to a ten-byte varint on the wire.
   */
  val desc_index: Int = desc_index

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; new values come from the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AttrPath) return false
    // Retained unknown bytes take part in equality, so two values with identical indices but
    // different unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (service_index != other.service_index) return false
    if (char_index != other.char_index) return false
    if (desc_index != other.desc_index) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, and zero means not yet computed, so a value
    // whose hash works out to exactly 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + service_index.hashCode()
      result = result * 37 + char_index.hashCode()
      result = result * 37 + desc_index.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "service_index=$service_index"
    result += "char_index=$char_index"
    result += "desc_index=$desc_index"
    return result.joinToString(prefix = "AttrPath{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to the current value, so copy(char_index = 4) changes only that index
   * and keeps the unknown fields.
   */
  fun copy(
    service_index: Int = this.service_index,
    char_index: Int = this.char_index,
    desc_index: Int = this.desc_index,
    unknownFields: ByteString = this.unknownFields,
  ): AttrPath = AttrPath(service_index, char_index, desc_index, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<AttrPath> = object : ProtoAdapter<AttrPath>(
      FieldEncoding.LENGTH_DELIMITED, 
      AttrPath::class, 
      "type.googleapis.com/calrelin.v1.AttrPath", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // Must apply exactly the same non-zero checks as encode, because the size is used to frame
      // the message; for example service_index = 5 alone gives one tag byte plus one varint byte,
      // 2 bytes plus the unknown-field length.
      override fun encodedSize(value: AttrPath): Int {
        var size = value.unknownFields.size
        if (value.service_index != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.service_index)
        if (value.char_index != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.char_index)
        if (value.desc_index != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.desc_index)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AttrPath) {
        if (value.service_index != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.service_index)
        if (value.char_index != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.char_index)
        if (value.desc_index != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.desc_index)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing unknown bytes first and tag 1
      // last yields tags 1, 2, 3 followed by unknown bytes, matching the forward encoder.
      override fun encode(writer: ReverseProtoWriter, value: AttrPath) {
        writer.writeBytes(value.unknownFields)
        if (value.desc_index != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.desc_index)
        if (value.char_index != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.char_index)
        if (value.service_index != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.service_index)
      }

      override fun decode(reader: ProtoReader): AttrPath {
        var service_index: Int = 0
        var char_index: Int = 0
        var desc_index: Int = 0
        // forEachTag visits every field in the input, so if a tag appears twice the later value
        // overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> service_index = ProtoAdapter.UINT32.decode(reader)
            2 -> char_index = ProtoAdapter.UINT32.decode(reader)
            3 -> desc_index = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AttrPath(
          service_index = service_index,
          char_index = char_index,
          desc_index = desc_index,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are dropped; all three indices are kept unchanged.
      override fun redact(value: AttrPath): AttrPath = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }  }
}
