/*
 * Characteristic is an immutable proto3 message read from and written to bytes by the Wire
 * library. It holds a raw-byte UUID, two unsigned 32-bit values, a list of Descriptor messages and
 * an optional cached value, and it keeps any fields it does not recognise as raw bytes. The
 * companion ADAPTER is the only path between bytes and instances: decode gathers fields into
 * locals and then builds one message, while both encode paths and encodedSize skip default
 * scalars. The hash code is computed once and cached in the inherited field.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

// source: calrelin/v1/ble.proto

@Suppress("ExpectedMutable")
class Characteristic(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
  val uuid: ByteString = ByteString.EMPTY,
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
  val properties: Int = 0,
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
  val permissions: Int = 0,
  descriptors: List<Descriptor> = emptyList(),
  @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BYTES", schemaIndex = 4, jsonName = "cachedValue")
  val cached_value: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Characteristic, Nothing>(ADAPTER, unknownFields) {
  /**
   * Tag 4 is declared in the body rather than in the constructor so that the constructor argument
   * is passed through immutableCopyOf before being stored; the caller's list, such as the mutable
   * list built in decode, is never kept directly.
   */
  @field:WireField(tag = 4, adapter = "calrelin.v1.Descriptor#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 3)
  val descriptors: List<Descriptor> = immutableCopyOf("descriptors", descriptors)

  /**
   * Builders are unavailable in this form: calling this throws AssertionError, so changes go
   * through copy instead.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields count toward equality, so two messages with the same known fields but different
   * unrecognised tags from decoding are unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Characteristic) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (properties != other.properties) return false
    if (permissions != other.permissions) return false
    if (descriptors != other.descriptors) return false
    if (cached_value != other.cached_value) return false
    return true
  }

  /**
   * A cached value of 0 means the hash is not yet computed, so a message whose hash really is 0
   * recomputes it on every call; a null cached_value contributes 0.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + properties.hashCode()
      result = result * 37 + permissions.hashCode()
      result = result * 37 + descriptors.hashCode()
      result = result * 37 + (cached_value?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * The three scalars are always printed, even at their defaults, while descriptors appear only
   * when non-empty and cached_value only when non-null; unknownFields are never shown.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += "uuid=$uuid"
    result += "properties=$properties"
    result += "permissions=$permissions"
    if (descriptors.isNotEmpty()) result += "descriptors=$descriptors"
    if (cached_value != null) result += "cached_value=$cached_value"
    return result.joinToString(prefix = "Characteristic{", separator = ", ", postfix = "}")
  }

  /**
   * Goes through the primary constructor, so the descriptors argument is copied into an immutable
   * list again.
   */
  public fun copy(
    uuid: ByteString = this.uuid,
    properties: Int = this.properties,
    permissions: Int = this.permissions,
    descriptors: List<Descriptor> = this.descriptors,
    cached_value: ByteString? = this.cached_value,
    unknownFields: ByteString = this.unknownFields,
  ): Characteristic = Characteristic(uuid, properties, permissions, descriptors, cached_value,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Characteristic> = object : ProtoAdapter<Characteristic>(
      FieldEncoding.LENGTH_DELIMITED, 
      Characteristic::class, 
      "type.googleapis.com/calrelin.v1.Characteristic", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // This must agree byte for byte with encode, since the result becomes the length prefix when
      // the message is nested; proto3 defaults (empty uuid, zero properties or permissions) add
      // nothing, and an empty descriptor list adds 0.
      public override fun encodedSize(value: Characteristic): Int {
        var size = value.unknownFields.size
        if (value.uuid != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1,
            value.uuid)
        if (value.properties != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2,
            value.properties)
        if (value.permissions != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3,
            value.permissions)
        size += Descriptor.ADAPTER.asRepeated().encodedSizeWithTag(4, value.descriptors)
        // cached_value has explicit presence: null is skipped, but an empty non-null ByteString is
        // still counted and written as tag 5 with length 0, so after decoding it comes back as
        // empty rather than null.
        size += ProtoAdapter.BYTES.encodedSizeWithTag(5, value.cached_value)
        return size
      }

      // Fields go out in ascending tag order, with preserved unknown fields appended after all
      // known ones.
      public override fun encode(writer: ProtoWriter, value: Characteristic) {
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
        if (value.properties != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.properties)
        if (value.permissions != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.permissions)
        Descriptor.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.descriptors)
        ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.cached_value)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so the steps run in the opposite order to
      // the forward encode to produce the same byte layout, with unknown fields still last.
      public override fun encode(writer: ReverseProtoWriter, value: Characteristic) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.cached_value)
        Descriptor.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.descriptors)
        if (value.permissions != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.permissions)
        if (value.properties != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.properties)
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
      }

      // Locals start at the proto3 defaults, so absent tags leave them unchanged; a repeated tag
      // 1, 2, 3 or 5 keeps its last value, while each tag 4 appends one Descriptor. UINT32 values
      // above 2147483647 land in Int as negatives, for example 4294967295 becomes -1.
      public override fun decode(reader: ProtoReader): Characteristic {
        var uuid: ByteString = ByteString.EMPTY
        var properties: Int = 0
        var permissions: Int = 0
        val descriptors = mutableListOf<Descriptor>()
        var cached_value: ByteString? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> uuid = ProtoAdapter.BYTES.decode(reader)
            2 -> properties = ProtoAdapter.UINT32.decode(reader)
            3 -> permissions = ProtoAdapter.UINT32.decode(reader)
            4 -> descriptors.add(Descriptor.ADAPTER.decode(reader))
            5 -> cached_value = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Characteristic(
          uuid = uuid,
          properties = properties,
          permissions = permissions,
          descriptors = descriptors,
          cached_value = cached_value,
          unknownFields = unknownFields
        )
      }

      // Each descriptor is redacted through its own adapter and unknown fields are dropped; uuid,
      // the two integers and cached_value are returned unchanged.
      public override fun redact(value: Characteristic): Characteristic = value.copy(
        descriptors = value.descriptors.redactElements(Descriptor.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
