/*
 * Models an immutable proto3 message holding a byte-string uuid, a primary flag, a packed list of
 * unsigned 32-bit indices and a repeated list of Characteristic messages, plus unknown fields kept
 * so they survive re-encoding. The companion ADAPTER moves Service to and from the protobuf wire
 * format. encodedSize and both encode overloads write the same fields, decode rebuilds an instance
 * tag by tag, and redact clears unknown fields and redacts each Characteristic. equals, hashCode,
 * toString, copy and the adapter all name the same fields, so a new field has to be added to every
 * one of them.
 */
package calrelin.v1

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Constructor defaults are the proto3 identity values, so `Service()` equals a decoded empty
 * message.
 */
public class Service(
  uuid: ByteString = ByteString.EMPTY,
  primary: Boolean = false,
  included_service_indices: List<Int> = emptyList(),
  characteristics: List<Characteristic> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Service, Nothing>(ADAPTER, unknownFields) {
  /**
   * OMIT_IDENTITY means an empty uuid is not written at all, matching the checks in encodedSize
   * and encode.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val uuid: ByteString = uuid

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val primary: Boolean = primary

  /**
   * PACKED stores every index in one length-delimited record of varints; uint32 values above
   * Int.MAX_VALUE show up as negative Ints.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "includedServiceIndices",
    label = WireField.Label.PACKED,
    schemaIndex = 2,
  )
  public val included_service_indices: List<Int> = immutableCopyOf("included_service_indices",
      included_service_indices)

  @field:WireField(
    tag = 4,
    adapter = "calrelin.v1.Characteristic#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 3,
  )
  public val characteristics: List<Characteristic> = immutableCopyOf("characteristics",
      characteristics)

  /**
   * Hidden and always throws; build instances with the constructor or copy instead.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Service) return false
    // Unknown fields take part in equality, so messages that differ only in unrecognized tags are
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (primary != other.primary) return false
    if (included_service_indices != other.included_service_indices) return false
    if (characteristics != other.characteristics) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in super.hashCode, where 0 means not yet computed, so a hash that truly
    // evaluates to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + primary.hashCode()
      result = result * 37 + included_service_indices.hashCode()
      result = result * 37 + characteristics.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=$uuid"""
    result += """primary=$primary"""
    // uuid and primary are always printed, lists only when non-empty, and unknownFields never.
    if (included_service_indices.isNotEmpty()) result +=
        """included_service_indices=$included_service_indices"""
    if (characteristics.isNotEmpty()) result += """characteristics=$characteristics"""
    return result.joinToString(prefix = "Service{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out reuse the current values, including unknownFields.
   */
  public fun copy(
    uuid: ByteString = this.uuid,
    primary: Boolean = this.primary,
    included_service_indices: List<Int> = this.included_service_indices,
    characteristics: List<Characteristic> = this.characteristics,
    unknownFields: ByteString = this.unknownFields,
  ): Service = Service(uuid, primary, included_service_indices, characteristics, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Service> = object : ProtoAdapter<Service>(
      FieldEncoding.LENGTH_DELIMITED, 
      Service::class, 
      "type.googleapis.com/calrelin.v1.Service", 
      PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      public override fun encodedSize(value: Service): Int {
        var size = value.unknownFields.size
        // encodedSize must agree byte for byte with encode; a 16-byte uuid adds 1 tag byte + 1
        // length byte + 16 = 18.
        if (value.uuid != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1,
            value.uuid)
        if (value.primary != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.primary)
        size += ProtoAdapter.UINT32.asPacked().encodedSizeWithTag(3,
            value.included_service_indices)
        size += Characteristic.ADAPTER.asRepeated().encodedSizeWithTag(4, value.characteristics)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: Service) {
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
        if (value.primary != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.primary)
        ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 3, value.included_service_indices)
        Characteristic.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.characteristics)
        // Unknown fields go after all known fields.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written last-to-first and
      // unknownFields comes first here to end up last in the output.
      public override fun encode(writer: ReverseProtoWriter, value: Service) {
        writer.writeBytes(value.unknownFields)
        Characteristic.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.characteristics)
        ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 3, value.included_service_indices)
        if (value.primary != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.primary)
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
      }

      // Fields that never appear keep their proto3 defaults; if tag 1 or 2 repeats, the last value
      // wins.
      public override fun decode(reader: ProtoReader): Service {
        var uuid: ByteString = ByteString.EMPTY
        var primary: Boolean = false
        var included_service_indices: MutableList<Int>? = null
        val characteristics = mutableListOf<Characteristic>()
        // forEachTag returns the bytes that readUnknownField captured for unrecognized tags.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> uuid = ProtoAdapter.BYTES.decode(reader)
            2 -> primary = ProtoAdapter.BOOL.decode(reader)
            3 -> {
              // Size the list from the bytes left in the packed field, one byte per value at least.
              if (included_service_indices == null) {
                // With 12 bytes left, capacity is 12 / 1 = 12; the cap at Int.MAX_VALUE keeps
                // toInt from wrapping a very large Long.
                val minimumByteSize = 1
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / minimumByteSize)
                    .coerceAtMost(Int.MAX_VALUE.toLong())
                    .toInt()
                included_service_indices = ArrayList(initialCapacity)
              }
              // The list is created once, so several tag-3 records append to it in order instead
              // of replacing each other.
              ProtoAdapter.UINT32.tryDecode(reader, included_service_indices!!)
            }
            // Each tag-4 record adds one Characteristic, keeping wire order.
            4 -> characteristics.add(Characteristic.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Service(
          uuid = uuid,
          primary = primary,
          included_service_indices = included_service_indices ?: emptyList(),
          characteristics = characteristics,
          unknownFields = unknownFields
        )
      }

      // uuid, primary and the indices are kept as they are.
      public override fun redact(value: Service): Service = value.copy(
        characteristics = value.characteristics.redactElements(Characteristic.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
