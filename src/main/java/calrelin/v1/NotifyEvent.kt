/*
 * Holds one protobuf message with an attribute value for a target: an optional AttrPath, raw value
 * bytes and an indication flag. The companion ADAPTER converts it to and from the proto3 wire
 * format by sizing, encoding and decoding it. The class keeps the decoded values immutable and
 * supplies equality, hashing, printing and copy. Fields still at their proto3 defaults (empty
 * string, null path, empty bytes, false) are left off the wire. Tags the adapter does not know are
 * kept in unknownFields and written back on encode.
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
import com.squareup.wire.internal.decodeMessageOrMerge
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every property defaults to its proto3 identity value, so NotifyEvent() with no arguments encodes
 * to zero bytes.
 */
class NotifyEvent(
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
    adapter = "calrelin.v1.AttrPath#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val path: AttrPath? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    declaredName = "value",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val value_: ByteString = ByteString.EMPTY,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val indication: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<NotifyEvent, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws an AssertionError; a changed instance has to be built with copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NotifyEvent) return false
    // Unknown fields take part in equality, so two events with the same known fields but different
    // unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (path != other.path) return false
    if (value_ != other.value_) return false
    if (indication != other.indication) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that truly
    // works out to 0 is computed again on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      result = result * 37 + (path?.hashCode() ?: 0)
      result = result * 37 + value_.hashCode()
      result = result * 37 + indication.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """target_id=${sanitize(target_id)}"""
    // path is listed only when present, while the other fields always print, even at their
    // defaults.
    if (path != null) result += """path=$path"""
    result += """value_=$value_"""
    result += """indication=$indication"""
    return result.joinToString(prefix = "NotifyEvent{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new instance with only the named fields replaced; unknownFields carry over unless
   * passed explicitly.
   */
  fun copy(
    target_id: String = this.target_id,
    path: AttrPath? = this.path,
    value_: ByteString = this.value_,
    indication: Boolean = this.indication,
    unknownFields: ByteString = this.unknownFields,
  ): NotifyEvent = NotifyEvent(target_id, path, value_, indication, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NotifyEvent> = object : ProtoAdapter<NotifyEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      NotifyEvent::class, 
      "type.googleapis.com/calrelin.v1.NotifyEvent", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // The result must match what encode writes, since writers rely on it for length prefixes.
      // For example, target_id "ab" adds 4 bytes (one key byte, one length byte, two UTF-8 bytes),
      // and indication true adds 2 bytes.
      override fun encodedSize(value: NotifyEvent): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        if (value.path != null) size += AttrPath.ADAPTER.encodedSizeWithTag(2, value.path)
        if (value.value_ != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.value_)
        if (value.indication != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.indication)
        return size
      }

      // Writes the known fields in ascending tag order, skipping defaults, then appends
      // unknownFields unchanged so unrecognised data survives a round trip.
      override fun encode(writer: ProtoWriter, value: NotifyEvent) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.value_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.value_)
        if (value.indication != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.indication)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so these steps run in the opposite order
      // to the forward encode and give the same byte sequence.
      override fun encode(writer: ReverseProtoWriter, value: NotifyEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.indication != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.indication)
        if (value.value_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.value_)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): NotifyEvent {
        var target_id: String = ""
        var path: AttrPath? = null
        var value_: ByteString = ByteString.EMPTY
        var indication: Boolean = false
        // forEachTag visits every field in the input and returns the bytes of those passed to
        // readUnknownField; if a scalar tag repeats, the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            // The path read so far is passed in so that a repeated tag 2 is merged into it instead
            // of replacing it.
            2 -> path = decodeMessageOrMerge(AttrPath.ADAPTER, reader, path)
            3 -> value_ = ProtoAdapter.BYTES.decode(reader)
            4 -> indication = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return NotifyEvent(
          target_id = target_id,
          path = path,
          value_ = value_,
          indication = indication,
          unknownFields = unknownFields
        )
      }

      // Keeps target_id, value_ and indication unchanged, redacts the nested path through its own
      // adapter and drops unknownFields.
      override fun redact(value: NotifyEvent): NotifyEvent = value.copy(
        path = value.path?.let { AttrPath.ADAPTER.redact(it) },
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version id for Java serialization of the message.
    private const val serialVersionUID: Long = 0L
  }
}
