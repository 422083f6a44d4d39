/*
 * Bye carries a single text reason as a proto3 message, with value equality, a cached hash,
 * copying, and a companion ADAPTER that sizes, encodes, decodes and redacts it. An empty reason is
 * left off the wire entirely, and decoding a message without tag 1 gives back the empty string, so
 * the two cases cannot be told apart. Any tag other than 1 is kept as unknown bytes and written
 * back out after the reason.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class Bye(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val reason: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Bye, Nothing>(ADAPTER, unknownFields) {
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
    if (other !is Bye) return false
    // Retained unknown bytes take part in equality, so equal reasons alone do not make two values
    // equal.
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    // Zero in the cached field means not yet computed, so a hash that works out to 0 is recomputed
    // on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reason.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "Bye{", separator = ", ", postfix = "}")
  }

  fun copy(
    reason: String = this.reason,
    unknownFields: ByteString = this.unknownFields,
  ): Bye = Bye(reason, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<Bye> = object : ProtoAdapter<Bye>(
      FieldEncoding.LENGTH_DELIMITED, 
      Bye::class, 
      "type.googleapis.com/calrelin.v1.Bye", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/tunnel.proto"
    ) {
      override fun encodedSize(value: Bye): Int {
        var size = value.unknownFields.size
        // The string is sized by its UTF-8 bytes; reason = "hi" costs one tag byte, one length
        // byte and two data bytes, 4 in all.
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Bye) {
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Bye) {
        // Unknown bytes go in first because the reverse writer builds from the end, leaving them
        // after the reason as in the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
      }

      override fun decode(reader: ProtoReader): Bye {
        var reason: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 overwrites the earlier reason, so the last one in the input wins.
            1 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Bye(
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are dropped; the reason text is kept as it is.
      override fun redact(value: Bye): Bye = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }  }
}
