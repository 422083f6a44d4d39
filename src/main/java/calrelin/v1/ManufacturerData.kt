/*
 * Holds a proto3 message with an unsigned 32-bit company_id, a byte string data_ and any
 * unrecognised fields read off the wire, and converts it to and from protobuf bytes with the Wire
 * library. Instances are immutable, so copy is the way to change a value. The companion ADAPTER
 * does all the wire work: encodedSize must agree byte for byte with both encode methods, and
 * decode keeps unknown tags so that a later encode writes them back unchanged.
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
import okio.ByteString

/**
 * company_id is read as UINT32 into a signed Int, so a wire value of 4294967295 comes back as -1.
 * data_ carries the schema name data. Both fields are left off the wire when zero or empty.
 */
class ManufacturerData(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "companyId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val company_id: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        declaredName = "data",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val data_: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ManufacturerData, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ManufacturerData) return false
        // Unknown fields take part in equality, so two messages with the same known values but
        // different unrecognised bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (company_id != other.company_id) return false
        if (data_ != other.data_) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero in the inherited slot means no hash is cached yet, so the hash is built once and
        // stored. A hash that works out to exactly zero is recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + company_id.hashCode()
            result = result * 37 + data_.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """company_id=$company_id"""
        result += """data_=$data_"""
        return result.joinToString(prefix = "ManufacturerData{", separator = ", ", postfix = "}")
    }

    fun copy(
        company_id: Int = this.company_id,
        data_: ByteString = this.data_,
        unknownFields: ByteString = this.unknownFields,
    ): ManufacturerData = ManufacturerData(company_id, data_, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ManufacturerData> = object : ProtoAdapter<ManufacturerData>(
            FieldEncoding.LENGTH_DELIMITED,
            ManufacturerData::class,
            "type.googleapis.com/calrelin.v1.ManufacturerData",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: ManufacturerData): Int {
                var size = value.unknownFields.size
                // Default values are skipped here with the same tests as in both encoders. For
                // example, company_id 1 costs 2 bytes (key and varint) and three data bytes cost 5
                // (key, length and data), 7 bytes in all.
                if (value.company_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.company_id)
                if (value.data_ != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.data_)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ManufacturerData) {
                if (value.company_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.company_id)
                if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.data_)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer prepends, so it writes unknownFields first and the highest tag
            // next. The final bytes then come out in the same order as the forward encoder's.
            override fun encode(writer: ReverseProtoWriter, `value`: ManufacturerData) {
                writer.writeBytes(value.unknownFields)
                if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.data_)
                if (value.company_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.company_id)
            }

            override fun decode(reader: ProtoReader): ManufacturerData {
                var company_id: Int = 0
                var data_: ByteString = ByteString.EMPTY
                // Each known tag overwrites its local, so a repeated tag keeps its last value.
                // Other tags go to readUnknownField and are returned as the unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> company_id = ProtoAdapter.UINT32.decode(reader)
                        2 -> data_ = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ManufacturerData(
                    company_id = company_id,
                    data_ = data_,
                    unknownFields = unknownFields
                )
            }

            // No field is marked redacted, so redaction only drops the unknown fields.
            override fun redact(`value`: ManufacturerData): ManufacturerData = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
