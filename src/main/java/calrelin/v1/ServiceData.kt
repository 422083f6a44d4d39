/*
 * Models an immutable proto3 message pairing a uuid with a data payload, both byte strings, plus
 * unknown fields kept so they survive re-encoding. The companion ADAPTER writes each non-empty
 * byte string under its tag and decodes by tag. equals, hashCode, toString and copy cover the same
 * fields, so a new field has to be added to each of them as well as to the adapter.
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
import kotlin.DeprecationLevel
import okio.ByteString

public class ServiceData(
  uuid: ByteString = ByteString.EMPTY,
  data_: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ServiceData, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val uuid: ByteString = uuid

  /**
   * declaredName keeps the schema field name data while the Kotlin property is data_.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    declaredName = "data",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val data_: ByteString = data_

  /**
   * Hidden and always throws; use the constructor or copy.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ServiceData) return false
    // Unknown fields count toward equality.
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (data_ != other.data_) return false
    return true
  }

  public override fun hashCode(): Int {
    // A cached value of 0 means not computed yet, so a real hash of 0 is recomputed each time.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + data_.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """uuid=$uuid"""
    // Both byte strings are printed even when empty; unknownFields is not printed.
    result += """data_=$data_"""
    return result.joinToString(prefix = "ServiceData{", separator = ", ", postfix = "}")
  }

  public fun copy(
    uuid: ByteString = this.uuid,
    data_: ByteString = this.data_,
    unknownFields: ByteString = this.unknownFields,
  ): ServiceData = ServiceData(uuid, data_, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ServiceData> = object : ProtoAdapter<ServiceData>(
      FieldEncoding.LENGTH_DELIMITED, 
      ServiceData::class, 
      "type.googleapis.com/calrelin.v1.ServiceData", 
      PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      public override fun encodedSize(value: ServiceData): Int {
        var size = value.unknownFields.size
        // A 2-byte uuid adds 1 + 1 + 2 = 4 bytes; empty fields add nothing, so a default
        // ServiceData with no unknown fields has size 0.
        if (value.uuid != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1,
            value.uuid)
        if (value.data_ != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2,
            value.data_)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ServiceData) {
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
        if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.data_)
        // Unknown fields follow the known ones.
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: ServiceData) {
        // Written last-to-first because the reverse writer prepends, so the output order matches
        // the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.data_)
        if (value.uuid != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.uuid)
      }

      public override fun decode(reader: ProtoReader): ServiceData {
        var uuid: ByteString = ByteString.EMPTY
        var data_: ByteString = ByteString.EMPTY
        // A missing tag leaves the empty default, and a repeated tag keeps its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> uuid = ProtoAdapter.BYTES.decode(reader)
            2 -> data_ = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ServiceData(
          uuid = uuid,
          data_ = data_,
          unknownFields = unknownFields
        )
      }

      // uuid and data_ pass through unchanged; only the unknown fields are dropped.
      public override fun redact(value: ServiceData): ServiceData = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
