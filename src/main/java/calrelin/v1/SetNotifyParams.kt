/*
 * Holds a notify request (a target_id string, an optional AttrPath and a NotifyMode) as an
 * immutable Wire proto3 message, converted to and from bytes by the companion ADAPTER. The
 * encoders skip each field equal to its default: an empty string, a null path or NOTIFY_MODE_OFF.
 * The decoder starts from those same defaults, so a default field and an absent field read back
 * the same. Tags it does not know are kept in unknownFields and written back on encode.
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

class SetNotifyParams(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "targetId",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val target_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.AttrPath#ADAPTER",
    schemaIndex = 1,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val path: AttrPath? = null,
  @field:WireField(
    tag = 3,
    adapter = "calrelin.v1.NotifyMode#ADAPTER",
    schemaIndex = 2,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val mode: NotifyMode = NotifyMode.NOTIFY_MODE_OFF,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SetNotifyParams, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; make changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Preserved unknown bytes count too, so two messages decoded from inputs that differ only in
   * unrecognised tags compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SetNotifyParams) return false
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (path != other.path) return false
    if (mode != other.mode) return false
    return true
  }

  /**
   * Cached in the hashCode field inherited from Message; a computed hash of exactly 0 looks
   * uncomputed and is rebuilt on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      result = result * 37 + (path?.hashCode() ?: 0)
      result = result * 37 + mode.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """target_id=${sanitize(target_id)}"""
    if (path != null) result += """path=$path"""
    result += """mode=$mode"""
    return result.joinToString(prefix = "SetNotifyParams{", separator = ", ", postfix = "}")
  }

  fun copy(
    target_id: String = this.target_id,
    path: AttrPath? = this.path,
    mode: NotifyMode = this.mode,
    unknownFields: ByteString = this.unknownFields,
  ): SetNotifyParams = SetNotifyParams(target_id, path, mode, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SetNotifyParams> = object : ProtoAdapter<SetNotifyParams>(
      FieldEncoding.LENGTH_DELIMITED, 
      SetNotifyParams::class, 
      "type.googleapis.com/calrelin.v1.SetNotifyParams", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // Must skip exactly the fields both encoders skip, or the declared length won't match the
      // bytes written; e.g. target_id "abc" costs one key byte, one length byte and three data
      // bytes, 5 in total.
      override fun encodedSize(value: SetNotifyParams): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        if (value.path != null) size += AttrPath.ADAPTER.encodedSizeWithTag(2, value.path)
        if (value.mode != NotifyMode.NOTIFY_MODE_OFF) size += NotifyMode.ADAPTER.encodedSizeWithTag(3, value.mode)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SetNotifyParams) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.mode != NotifyMode.NOTIFY_MODE_OFF) NotifyMode.ADAPTER.encodeWithTag(writer, 3, value.mode)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so fields go in the opposite order to the forward
      // encode and give the same layout: tags 1, 2, 3, then unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: SetNotifyParams) {
        writer.writeBytes(value.unknownFields)
        if (value.mode != NotifyMode.NOTIFY_MODE_OFF) NotifyMode.ADAPTER.encodeWithTag(writer, 3, value.mode)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): SetNotifyParams {
        var target_id: String = ""
        var path: AttrPath? = null
        var mode: NotifyMode = NotifyMode.NOTIFY_MODE_OFF
        // forEachTag runs the block once per field read and returns the bytes gathered for unknown
        // tags; a repeated tag 1 or 3 overwrites the earlier value, so the last wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            // A second tag 2 is merged into the AttrPath already read rather than replacing it.
            2 -> path = decodeMessageOrMerge(AttrPath.ADAPTER, reader, path)
            // A number with no NotifyMode constant leaves mode at NOTIFY_MODE_OFF and is kept as
            // an unknown varint field, so re-encoding does not drop it.
            3 -> try { mode = NotifyMode.ADAPTER.decode(reader) } catch (e: ProtoAdapter.EnumConstantNotFoundException) { reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong()) }
            else -> reader.readUnknownField(tag)
          }
        }
        return SetNotifyParams(
          target_id = target_id,
          path = path,
          mode = mode,
          unknownFields = unknownFields
        )
      }

      // Only path is redacted, through its own adapter, and unknown bytes are dropped; target_id
      // and mode pass through unchanged.
      override fun redact(value: SetNotifyParams): SetNotifyParams = value.copy(
        path = value.path?.let(AttrPath.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
