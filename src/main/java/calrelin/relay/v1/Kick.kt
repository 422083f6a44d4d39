/*
 * Defines a proto3 message with one string field, reason, plus any unknown fields kept from
 * decoding. Its companion ADAPTER sizes, writes and reads the message and skips reason when it is
 * empty, so an empty Kick encodes to nothing beyond its kept unknown bytes.
 */
package calrelin.relay.v1

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * reason defaults to "", which is never written, so a Kick sent with an empty reason and one with
 * no tag 1 at all decode identically.
 */
public class Kick(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val reason: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Kick, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Kick) return false
    // Preserved unknown bytes count toward equality as well as reason.
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the inherited hashCode field with 0 as the unset marker, so a hash that works out
    // to 0 is recomputed each time.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reason.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "Kick{", separator = ", ", postfix = "}")
  }

  public fun copy(reason: String = this.reason, unknownFields: ByteString = this.unknownFields):
      Kick = Kick(reason, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Kick> = object : ProtoAdapter<Kick>(
      FieldEncoding.LENGTH_DELIMITED, 
      Kick::class, 
      "type.googleapis.com/calrelin.relay.v1.Kick", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/relay/v1/relay.proto"
    ) {
      override fun encodedSize(`value`: Kick): Int {
        var size = value.unknownFields.size
        // For reason "bye" this adds 5 bytes: one key byte for tag 1 as a length-delimited field,
        // one length byte and three UTF-8 bytes.
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Kick) {
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Kick) {
        // The reverse writer builds from the end, so unknown fields are written first and end up
        // after reason in the final bytes.
        writer.writeBytes(value.unknownFields)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
      }

      override fun decode(reader: ProtoReader): Kick {
        var reason: String = ""
        // Any tag other than 1 is kept as an unknown field; if tag 1 repeats, the last string read
        // wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Kick(
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Drops only the unknown fields; reason is kept.
      override fun redact(`value`: Kick): Kick = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
