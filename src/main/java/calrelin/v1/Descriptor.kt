/*
 * Immutable protobuf message holding a byte-string uuid, a uint32 permissions word and an optional
 * byte-string value, plus any unrecognised fields it was read with. The companion ADAPTER is the
 * only path to and from the wire: encode and encodedSize use the same rules for skipping fields,
 * decode rebuilds an instance through the constructor, and unknown bytes are carried through so a
 * decode followed by an encode keeps them.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * value_ is the only nullable field, so a missing value (null) and a present but empty value stay
 * distinct, while uuid and permissions cannot tell absent from default.
 */
public class Descriptor(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val uuid: ByteString = ByteString.EMPTY,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val permissions: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    declaredName = "value",
    schemaIndex = 2,
  )
  public val value_: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Descriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "Shouldn't be used in Kotlin",
  )
  public override fun newBuilder(): Nothing = throw
      /**
       * Always throws; build instances with the constructor or derive them with copy.
       */
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Descriptor) return false
    // Unknown fields count toward equality, so two messages with identical known fields but
    // different extra bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (permissions != other.permissions) return false
    if (value_ != other.value_) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a hash
    // that really comes out as 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + permissions.hashCode()
      // A null value_ contributes 0 here through Kotlin's nullable hashCode.
      result = result * 37 + value_.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=$uuid"""
    result += """permissions=$permissions"""
    // uuid and permissions are printed even at their defaults; value_ is omitted only when null.
    if (value_ != null) result += """value_=$value_"""
    return result.joinToString(prefix = "Descriptor{", separator = ", ", postfix = "}")
  }

  public fun copy(
    uuid: ByteString = this.uuid,
    permissions: Int = this.permissions,
    value_: ByteString? = this.value_,
    unknownFields: ByteString = this.unknownFields,
  ): Descriptor = Descriptor(uuid, permissions, value_, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Descriptor> = object : ProtoAdapter<Descriptor>(
      FieldEncoding.LENGTH_DELIMITED, 
      Descriptor::class, 
      "type.googleapis.com/calrelin.v1.Descriptor", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      public override fun encodedSize(`value`: Descriptor): Int {
        var size = value.unknownFields.size
        // These conditions must mirror encode exactly, or the reported size will not match the
        // bytes written.
        if (value.uuid != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.uuid)
        // permissions keeps uint32 bits in a signed Int, so values of 2^31 or more appear
        // negative; only 0 is skipped.
        if (value.permissions != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.permissions)
        // Unlike fields 1 and 2, value_ is not compared with a default, so an empty non-null value
        // is still handed to the adapter.
        size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.value_)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: Descriptor) {
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
        if (value.permissions != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.permissions)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.value_)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: Descriptor) {
        // The reverse writer fills the buffer from the end, so steps run backwards to yield the
        // same layout as the forward encode, with unknown fields last.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.value_)
        if (value.permissions != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.permissions)
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
      }

      public override fun decode(reader: ProtoReader): Descriptor {
        // Preset defaults stand for any tag that never appears; value_ stays null when tag 3 is
        // absent.
        var uuid: ByteString = ByteString.EMPTY
        var permissions: Int = 0
        var value_: ByteString? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag overwrites the earlier value, so the last occurrence wins.
            1 -> uuid = ProtoAdapter.BYTES.decode(reader)
            2 -> permissions = ProtoAdapter.UINT32.decode(reader)
            3 -> value_ = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Descriptor(
          uuid = uuid,
          permissions = permissions,
          value_ = value_,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are dropped; uuid, permissions and value_ are kept as they are.
      public override fun redact(`value`: Descriptor): Descriptor = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
