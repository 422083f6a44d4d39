/*
 * Reports the connection state of a link to a target as an immutable proto3 message: the target
 * id, a LinkStateKind, a signed GATT status code and any unrecognized field bytes. The companion
 * ADAPTER sizes, encodes and decodes it, leaving out each field that equals its default, with
 * LINK_STATE_KIND_DISCONNECTED as the state default. Decoding accepts state numbers that
 * LinkStateKind does not define by keeping them among the unknown bytes, so they survive a decode
 * and re-encode round trip.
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

class LinkState(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "targetId",
    schemaIndex = 0,
  )
  val target_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.LinkStateKind#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val state: LinkStateKind = LinkStateKind.LINK_STATE_KIND_DISCONNECTED,
  gatt_status: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<LinkState, Nothing>(ADAPTER, unknownFields) {
  /**
   * GATT status code; **0** if unset.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "gattStatus",
    schemaIndex = 2,
  )
  /**
   * Signed INT32 on the wire: a negative code is not the default, so it is written, and as a
   * varint it takes ten bytes.
   */
  val gatt_status: Int = gatt_status

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LinkState) return false
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (state != other.state) return false
    if (gatt_status != other.gatt_status) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once from the unknown bytes and the three fields with multiplier 37, then cached in
    // the inherited hashCode field, where 0 marks it as not yet computed.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      result = result * 37 + state.hashCode()
      result = result * 37 + gatt_status.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """target_id=${sanitize(target_id)}"""
    result += """state=$state"""
    result += """gatt_status=$gatt_status"""
    return result.joinToString(prefix = "LinkState{", separator = ", ", postfix = "}")
  }

  fun copy(
    target_id: String = this.target_id,
    state: LinkStateKind = this.state,
    gatt_status: Int = this.gatt_status,
    unknownFields: ByteString = this.unknownFields,
  ): LinkState = LinkState(
    target_id,
    state,
    gatt_status,
    unknownFields
  )

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LinkState> = object : ProtoAdapter<LinkState>(
      FieldEncoding.LENGTH_DELIMITED,
      LinkState::class,
      "type.googleapis.com/calrelin.v1.LinkState",
      Syntax.PROTO_3,
      null,
      "calrelin/v1/ble.proto",
    ) {
      override fun encodedSize(`value`: LinkState): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        // The state is left out when it equals LINK_STATE_KIND_DISCONNECTED, so a disconnected
        // state with an empty id and a gatt_status of 0 encodes to the unknown bytes alone.
        if (value.state != LinkStateKind.LINK_STATE_KIND_DISCONNECTED) size +=
            LinkStateKind.ADAPTER.encodedSizeWithTag(2, value.state)
        if (value.gatt_status != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.gatt_status)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LinkState) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.state != LinkStateKind.LINK_STATE_KIND_DISCONNECTED) LinkStateKind.ADAPTER.encodeWithTag(writer, 2, value.state)
        if (value.gatt_status != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.gatt_status)
        writer.writeBytes(value.unknownFields)
      }

      // The order is the reverse of encode(ProtoWriter) because ReverseProtoWriter prepends, and
      // both paths must produce identical bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: LinkState) {
        writer.writeBytes(value.unknownFields)
        if (value.gatt_status != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.gatt_status)
        if (value.state != LinkStateKind.LINK_STATE_KIND_DISCONNECTED) LinkStateKind.ADAPTER.encodeWithTag(writer, 2, value.state)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): LinkState {
        var target_id: String = ""
        var state: LinkStateKind = LinkStateKind.LINK_STATE_KIND_DISCONNECTED
        var gatt_status: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            // An undefined state number makes the adapter throw. The catch records it as an
            // unknown varint under tag 2 and leaves state at its prior value. For example, state 7
            // decodes as LINK_STATE_KIND_DISCONNECTED while unknownFields carries field 2 with
            // value 7, which encode writes back after the known fields.
            2 -> try {
              state = LinkStateKind.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> gatt_status = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LinkState(
          target_id = target_id,
          state = state,
          gatt_status = gatt_status,
          unknownFields = unknownFields,
        )
      }

      // Clears only the unknown bytes, which also drops any preserved undefined state number;
      // target_id, state and gatt_status stay.
      override fun redact(`value`: LinkState): LinkState = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for the Serializable Message base.
    private const val serialVersionUID: Long = 0L
  }
}
