/*
 * Holds one proto3 message made of three unsigned 32-bit numbers and a byte chunk, with the
 * adapter that sizes, writes, reads and redacts it in protobuf wire form. Instances cannot be
 * changed after construction; new values come from copy, since newBuilder always throws. Every
 * adapter path skips a field holding its default of 0 or empty bytes, so a default value and an
 * absent field decode alike. Bytes under tags the adapter does not know are kept in unknownFields,
 * written after the known fields and counted in equality, hashing and size.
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
 * The three numbers are uint32 on the wire but Kotlin Int here, so values above 2147483647 read
 * back negative; for example 4294967295 becomes -1, which the != 0 checks below still write.
 */
class Fragment(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "messageId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val message_id: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val index: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val count: Int = 0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val chunk: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Fragment, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so instances must come from the constructor or copy; the hidden deprecation
   * keeps Kotlin callers from reaching it.
   */
  public override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; " +
        "see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  /**
   * Two instances are equal only when all four fields and the retained unknown bytes match, with
   * unknownFields compared first.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Fragment) return false
    if (unknownFields != other.unknownFields) return false
    if (message_id != other.message_id) return false
    if (index != other.index) return false
    if (count != other.count) return false
    if (chunk != other.chunk) return false
    return true
  }

  public override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, and 0 marks it unset, so a hash that
    // really computes to 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field is folded in with a multiplier of 37 in declaration order, so changing that
      // order changes every hash.
      result = result * 37 + message_id.hashCode()
      result = result * 37 + index.hashCode()
      result = result * 37 + count.hashCode()
      result = result * 37 + chunk.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """message_id=$message_id"""
    result += """index=$index"""
    result += """count=$count"""
    result += """chunk=$chunk"""
    // Unknown bytes are left out of the text, while the four fields are always listed, even at
    // their defaults.
    return result.joinToString(prefix = "Fragment{", separator = ", ", postfix = "}")
  }

  /**
   * Fields not named keep this instance's values, including its unknown bytes.
   */
  public fun copy(
    message_id: Int = this.message_id,
    index: Int = this.index,
    count: Int = this.count,
    chunk: ByteString = this.chunk,
    unknownFields: ByteString = this.unknownFields
  ): Fragment = Fragment(message_id, index, count, chunk, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<Fragment> = object : ProtoAdapter<Fragment>(
      FieldEncoding.LENGTH_DELIMITED, 
      Fragment::class, 
      "type.googleapis.com/calrelin.v1.Fragment", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/tunnel.proto"
    ) {
      // For message_id 300, index 0 and an empty chunk, tag 1 takes one byte and 300 a two-byte
      // varint, giving 3, and the skipped fields add nothing, so the size is 3 plus any unknown
      // bytes.
      public override fun encodedSize(`value`: Fragment): Int {
        var size = value.unknownFields.size
        if (value.message_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.message_id)
        if (value.index != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.index)
        if (value.count != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.count)
        if (value.chunk != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.chunk)
        return size
      }

      // Fields go out in ascending tag order with unknown bytes last, and the skips here must
      // match those in encodedSize, or the measured size and the written bytes disagree.
      public override fun encode(writer: ProtoWriter, `value`: Fragment) {
        if (value.message_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.message_id)
        if (value.index != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.index)
        if (value.count != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.count)
        if (value.chunk != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.chunk)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills its buffer from the end, so fields are written in reverse tag order and
      // unknown bytes first, which yields the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: Fragment) {
        writer.writeBytes(value.unknownFields)
        if (value.chunk != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.chunk)
        if (value.count != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.count)
        if (value.index != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.index)
        if (value.message_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.message_id)
      }

      public override fun decode(reader: ProtoReader): Fragment {
        // Locals start at the defaults, so a field missing from the input stays 0 or empty, and a
        // tag seen twice keeps its last value.
        var message_id: Int = 0
        var index: Int = 0
        var count: Int = 0
        var chunk: ByteString = ByteString.EMPTY
        // forEachTag returns the bytes of every tag handed to readUnknownField, and these become
        // the new instance's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> message_id = ProtoAdapter.UINT32.decode(reader)
            2 -> index = ProtoAdapter.UINT32.decode(reader)
            3 -> count = ProtoAdapter.UINT32.decode(reader)
            4 -> chunk = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Fragment(
          message_id = message_id,
          index = index,
          count = count,
          chunk = chunk,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; all four fields, the chunk included, are kept as they
      // are.
      public override fun redact(`value`: Fragment): Fragment = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
