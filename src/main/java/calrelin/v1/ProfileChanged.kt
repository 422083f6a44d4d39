/*
 * Holds a protobuf message reporting that a target's profile changed, with target_id and a profile
 * hash as raw bytes. The companion ADAPTER converts it to and from the proto3 wire format. The
 * adapter skips fields still at their defaults (empty string, empty bytes). It also keeps
 * unrecognised tags in unknownFields and writes them back, so such tags pass through decode and
 * encode unchanged. copy is the way to derive a changed instance, since newBuilder always throws.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class ProfileChanged(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "targetId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val target_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    jsonName = "profileHash",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val profile_hash: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProfileChanged, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws an AssertionError; use copy to build a changed instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProfileChanged) return false
    // Unknown fields count toward equality, so messages that differ only in unrecognised tags are
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (profile_hash != other.profile_hash) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, with 0 meaning not yet computed, so a hash that truly
    // equals 0 is computed again on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      result = result * 37 + profile_hash.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // target_id is passed through sanitize, while profile_hash prints through ByteString's own
    // toString, and both print even when empty.
    result += """target_id=${sanitize(target_id)}"""
    result += """profile_hash=$profile_hash"""
    return result.joinToString(prefix = "ProfileChanged{", separator = ", ", postfix = "}")
  }

  /**
   * Returns a new instance with the named fields replaced; unknownFields are kept unless given.
   */
  fun copy(target_id: String = this.target_id, profile_hash: ByteString = this.profile_hash,
      unknownFields: ByteString = this.unknownFields): ProfileChanged =
      ProfileChanged(target_id, profile_hash, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProfileChanged> = object : ProtoAdapter<ProfileChanged>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProfileChanged::class, 
      "type.googleapis.com/calrelin.v1.ProfileChanged", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // This must equal the byte count encode writes. For example, a 32-byte profile_hash adds 34
      // bytes (one key byte, one length byte, 32 data bytes), and an empty target_id adds nothing.
      override fun encodedSize(value: ProfileChanged): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        if (value.profile_hash != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2,
            value.profile_hash)
        return size
      }

      // Known fields go out in ascending tag order, then the retained unknownFields, so
      // unrecognised data is not lost.
      override fun encode(writer: ProtoWriter, value: ProfileChanged) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.profile_hash != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.profile_hash)
        writer.writeBytes(value.unknownFields)
      }

      // Mirrors the forward encode in reverse order, because the reverse writer builds its output
      // from the end.
      override fun encode(writer: ReverseProtoWriter, value: ProfileChanged) {
        writer.writeBytes(value.unknownFields)
        if (value.profile_hash != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.profile_hash)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): ProfileChanged {
        var target_id: String = ""
        var profile_hash: ByteString = ByteString.EMPTY
        // Each tag is handled as it arrives; if tag 1 or 2 repeats, the last value wins, and
        // anything else is collected into the returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            2 -> profile_hash = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProfileChanged(
          target_id = target_id,
          profile_hash = profile_hash,
          unknownFields = unknownFields
        )
      }

      // No known field is redacted; only unknownFields are cleared.
      override fun redact(value: ProfileChanged): ProfileChanged = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version id for Java serialization of the message.
    private const val serialVersionUID: Long = 0L
  }
}
