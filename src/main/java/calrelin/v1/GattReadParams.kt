/*
 * Holds a proto3 message pairing a string target_id with an optional nested AttrPath, along with
 * the adapter that sizes, writes, reads and redacts it in protobuf wire form. The nested field is
 * handed to AttrPath.ADAPTER on every adapter path, so that type's encoding flows through here. An
 * empty target_id and a null path are never written, and a missing field decodes to those same
 * defaults. Unknown tags are kept in unknownFields and written back after the known fields.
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
import okio.ByteString

/**
 * path is the only nullable field, so its absence is visible as null, while an empty target_id
 * cannot be told apart from a missing one.
 */
public class GattReadParams(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "targetId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val target_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.AttrPath#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val path: AttrPath? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GattReadParams, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; build instances with the constructor or copy instead.
   */
  override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; " +
        "see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  /**
   * path is compared with !=, which calls AttrPath's equals when both sides are non-null and
   * treats two nulls as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GattReadParams) return false
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (path != other.path) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      // A null path contributes 0, because Kotlin's hashCode on a nullable receiver returns 0 for
      // null.
      result = result * 37 + path.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // target_id is passed through sanitize before printing, and path appears only when it is set.
    result += """target_id=${sanitize(target_id)}"""
    if (path != null) result += """path=$path"""
    return result.joinToString(prefix = "GattReadParams{", separator = ", ", postfix = "}")
  }

  public fun copy(
    target_id: String = this.target_id,
    path: AttrPath? = this.path,
    unknownFields: ByteString = this.unknownFields
  ): GattReadParams = GattReadParams(target_id, path, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<GattReadParams> = object : ProtoAdapter<GattReadParams>(
      FieldEncoding.LENGTH_DELIMITED, 
      GattReadParams::class, 
      "type.googleapis.com/calrelin.v1.GattReadParams", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // For target_id "abc" and a null path, tag 1 takes one byte, the length one byte and the
      // text three, so the size is 5 plus any unknown bytes.
      override fun encodedSize(`value`: GattReadParams): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        if (value.path != null) size += AttrPath.ADAPTER.encodedSizeWithTag(2, value.path)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GattReadParams) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front, so path comes before target_id and unknown bytes come first, giving
      // forward order in the finished bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: GattReadParams) {
        writer.writeBytes(value.unknownFields)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): GattReadParams {
        var target_id: String = ""
        // Starting at null means the first tag 2 decodes a fresh AttrPath rather than merging into
        // one.
        var path: AttrPath? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            // A repeated occurrence is merged into the path read so far.
            2 -> path = decodeMessageOrMerge(AttrPath.ADAPTER, reader, path)
            else -> reader.readUnknownField(tag)
          }
        }
        return GattReadParams(
          target_id = target_id,
          path = path,
          unknownFields = unknownFields
        )
      }

      // Unknown bytes are dropped and target_id is left unchanged, while a non-null path is
      // replaced by the result of AttrPath's own redact.
      override fun redact(`value`: GattReadParams): GattReadParams = value.copy(
        path = value.path?.let(AttrPath.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
