/*
 * Holds the parameters for opening a link to a target as an immutable proto3 message: a string id,
 * an unsigned 32-bit MTU, and any unrecognized field bytes. The companion ADAPTER handles all wire
 * work. Its size and encode paths skip any field equal to its default, and decode rebuilds an
 * instance tag by tag, keeping unknown tags as raw bytes. Equality and hashing include those
 * unknown bytes, so two messages with the same fields but different unknown data are unequal.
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
import okio.ByteString
import kotlin.DeprecationLevel

class LinkOpenParams(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "targetId",
    schemaIndex = 0,
  )
  val target_id: String = "",
  client_mtu: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<LinkOpenParams, Nothing>(ADAPTER, unknownFields) {
  /**
   * Client MTU; **0** if unset.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "clientMtu",
    schemaIndex = 1,
  )
  /**
   * Stored as a signed Int although the wire type is UINT32, so an unsigned value above 2147483647
   * appears negative here. Any nonzero value, negative ones included, is still written.
   */
  val client_mtu: Int = client_mtu

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and throws on every call, so create instances with the constructor or copy
   * instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LinkOpenParams) return false
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (client_mtu != other.client_mtu) return false
    return true
  }

  override fun hashCode(): Int {
    // The cached value lives in the inherited hashCode field, where 0 means not yet computed; a
    // message whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      result = result * 37 + client_mtu.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """target_id=${sanitize(target_id)}"""
    result += """client_mtu=$client_mtu"""
    return result.joinToString(prefix = "LinkOpenParams{", separator = ", ", postfix = "}")
  }

  fun copy(target_id: String = this.target_id, client_mtu: Int = this.client_mtu,
      unknownFields: ByteString = this.unknownFields): LinkOpenParams =
      LinkOpenParams(target_id, client_mtu, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LinkOpenParams> = object : ProtoAdapter<LinkOpenParams>(
      FieldEncoding.LENGTH_DELIMITED, 
      LinkOpenParams::class, 
      "type.googleapis.com/calrelin.v1.LinkOpenParams", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      override fun encodedSize(value: LinkOpenParams): Int {
        var size = value.unknownFields.size
        // This must match encode exactly: a field counts only when it differs from its default, so
        // an instance with both fields at their defaults has a size equal to its unknown bytes
        // alone.
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        if (value.client_mtu != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.client_mtu)
        return size
      }

      override fun encode(writer: ProtoWriter, value: LinkOpenParams) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.client_mtu != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.client_mtu)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the writes run in the opposite order,
      // with unknown bytes first and tag 1 last, to give the same byte layout as the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, value: LinkOpenParams) {
        writer.writeBytes(value.unknownFields)
        if (value.client_mtu != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.client_mtu)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): LinkOpenParams {
        var target_id: String = ""
        var client_mtu: Int = 0
        // Fields start at their defaults and each tag read overwrites them, so a repeated tag
        // keeps its last value; unrecognized tags are copied into the returned unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            2 -> client_mtu = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LinkOpenParams(
          target_id = target_id,
          client_mtu = client_mtu,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; target_id and client_mtu are kept unchanged.
      override fun redact(value: LinkOpenParams): LinkOpenParams = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
