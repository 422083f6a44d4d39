/*
 * Carries a GATT write request as an immutable proto3 message: a target id, an optional nested
 * AttrPath, the bytes to write and a with-response flag. The companion ADAPTER turns it to and
 * from the wire. Scalars equal to their proto3 default (an empty string, empty bytes or false) and
 * a null path are left off the wire, so they decode back to those same defaults. Tags the decoder
 * does not recognize are kept as unknown fields, written back on encode and counted in equality
 * and hashing.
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
import com.squareup.wire.`internal`.decodeMessageOrMerge
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Parameters of a GATT write: the target, the attribute path and the value to write.
 */
public class GattWriteParams(
  target_id: String = "",
  path: AttrPath? = null,
  value_: ByteString = ByteString.EMPTY,
  with_response: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GattWriteParams, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "targetId",
    schemaIndex = 0,
  )
  /**
   * An empty string is the default and is not encoded. toString passes it through sanitize before
   * printing.
   */
  public val target_id: String = target_id

  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.AttrPath#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  /**
   * A null path means the field is absent. It is the only field whose presence survives a round
   * trip, because an empty AttrPath is still written with its tag.
   */
  public val path: AttrPath? = path

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    declaredName = "value",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  /**
   * Field 3 is named "value" on the wire. Empty bytes are never written.
   */
  public val value_: ByteString =
      value_

  /**
   * Whether the value is written with response. Defaults to false when the
   * field is absent on the wire.
   */
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "withResponse",
    schemaIndex = 3,
  )
  public val with_response: Boolean = with_response

  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GattWriteParams) return false
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (path != other.path) return false
    if (value_ != other.value_) return false
    if (with_response != other.with_response) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      // A null path contributes 0 to the hash, while a present one uses AttrPath's own hashCode.
      result = result * 37 + (path?.hashCode() ?: 0)
      result = result * 37 + value_.hashCode()
      result = result * 37 + with_response.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """target_id=${sanitize(target_id)}"""
    // Only path is left out when unset; the other three fields are always printed, even at their
    // defaults.
    if (path != null) result += """path=$path"""
    result += """value_=$value_"""
    result += """with_response=$with_response"""
    return result.joinToString(prefix = "GattWriteParams{", separator = ", ", postfix = "}")
  }

  public fun copy(
    target_id: String = this.target_id,
    path: AttrPath? = this.path,
    value_: ByteString = this.value_,
    with_response: Boolean = this.with_response,
    unknownFields: ByteString = this.unknownFields,
  ): GattWriteParams = GattWriteParams(target_id, path, value_, with_response, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GattWriteParams> = object : ProtoAdapter<GattWriteParams>(
      FieldEncoding.LENGTH_DELIMITED, 
      GattWriteParams::class, 
      "type.googleapis.com/calrelin.v1.GattWriteParams", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      public override fun encodedSize(value: GattWriteParams): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.target_id)
        // The nested size from encodedSizeWithTag already includes the tag and the length prefix
        // around AttrPath's own encoded bytes.
        if (value.path != null) size += AttrPath.ADAPTER.encodedSizeWithTag(2, value.path)
        if (value.value_ != ByteString.EMPTY) size +=
            ProtoAdapter.BYTES.encodedSizeWithTag(3, value.value_)
        // Only true is encoded, and it takes 2 bytes: the tag byte for field 4 and the value byte
        // 1.
        if (value.with_response != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4,
            value.with_response)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: GattWriteParams) {
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.value_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3,
            value.value_)
        if (value.with_response != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4,
            value.with_response)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds the output back to front. Writing the unknown fields first and
      // then tags 4 down to 1 gives the same forward layout as the other overload: fields 1 to 4,
      // then the unknown fields.
      public override fun encode(writer: ReverseProtoWriter, value: GattWriteParams) {
        writer.writeBytes(value.unknownFields)
        if (value.with_response != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4,
            value.with_response)
        if (value.value_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3,
            value.value_)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      public override fun decode(reader: ProtoReader): GattWriteParams {
        var target_id: String = ""
        var path: AttrPath? = null
        var value_: ByteString = ByteString.EMPTY
        var with_response: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            // When tag 2 appears more than once, the new AttrPath is merged into the one already
            // decoded rather than replacing it.
            2 -> path = decodeMessageOrMerge(AttrPath.ADAPTER, reader, path)
            3 -> value_ = ProtoAdapter.BYTES.decode(reader)
            // For repeated scalar tags such as 1, 3 and 4, the last occurrence overwrites the
            // earlier ones.
            4 -> with_response = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GattWriteParams(
          target_id = target_id,
          path = path,
          value_ = value_,
          with_response = with_response,
          unknownFields = unknownFields
        )
      }

      // The nested path is redacted through AttrPath's adapter and the unknown fields are dropped.
      // The target id, the value bytes and the flag are copied unchanged.
      public override fun redact(value: GattWriteParams): GattWriteParams = value.copy(
        path = value.path?.let(AttrPath.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
