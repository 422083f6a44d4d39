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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class DeviceProfile(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "schemaVersion",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val schema_version: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "targetId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val target_id: String = "",
    @field:WireField(
        tag = 3,
        adapter = "calrelin.v1.Advertising#ADAPTER",
        schemaIndex = 2,
    )
    val advertising: Advertising? = null,
    services: List<Service> = emptyList(),
    @field:WireField(
        tag = 5,
        adapter = "calrelin.v1.SecurityInfo#ADAPTER",
        schemaIndex = 4,
    )
    val security: SecurityInfo? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 5,
    )
    val mtu: Int = 0,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "capturedAtUnixMs",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 6,
    )
    val captured_at_unix_ms: Long = 0L,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 7,
    )
    val hash: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<DeviceProfile, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 4,
        adapter = "calrelin.v1.Service#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 3,
    )
    val services: List<Service> = immutableCopyOf("services", services)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DeviceProfile) return false
        if (unknownFields != other.unknownFields) return false
        if (schema_version != other.schema_version) return false
        if (target_id != other.target_id) return false
        if (advertising != other.advertising) return false
        if (services != other.services) return false
        if (security != other.security) return false
        if (mtu != other.mtu) return false
        if (captured_at_unix_ms != other.captured_at_unix_ms) return false
        if (hash != other.hash) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + schema_version.hashCode()
            result = result * 37 + target_id.hashCode()
            result = result * 37 + (advertising?.hashCode() ?: 0)
            result = result * 37 + services.hashCode()
            result = result * 37 + (security?.hashCode() ?: 0)
            result = result * 37 + mtu.hashCode()
            result = result * 37 + captured_at_unix_ms.hashCode()
            result = result * 37 + hash.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """schema_version=$schema_version"""
        result += """target_id=${sanitize(target_id)}"""
        if (advertising != null) result += """advertising=$advertising"""
        if (services.isNotEmpty()) result += """services=$services"""
        if (security != null) result += """security=$security"""
        result += """mtu=$mtu"""
        result += """captured_at_unix_ms=$captured_at_unix_ms"""
        result += """hash=$hash"""
        return result.joinToString(prefix = "DeviceProfile{", separator = ", ", postfix = "}")
    }

    fun copy(
        schema_version: Int = this.schema_version,
        target_id: String = this.target_id,
        advertising: Advertising? = this.advertising,
        services: List<Service> = this.services,
        security: SecurityInfo? = this.security,
        mtu: Int = this.mtu,
        captured_at_unix_ms: Long = this.captured_at_unix_ms,
        hash: ByteString = this.hash,
        unknownFields: ByteString = this.unknownFields,
    ): DeviceProfile = DeviceProfile(schema_version, target_id, advertising, services, security, mtu, captured_at_unix_ms, hash, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DeviceProfile> = object : ProtoAdapter<DeviceProfile>(
            FieldEncoding.LENGTH_DELIMITED,
            DeviceProfile::class,
            "type.googleapis.com/calrelin.v1.DeviceProfile",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: DeviceProfile): Int {
                var size = value.unknownFields.size
                if (value.schema_version != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.schema_version)
                if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.target_id)
                if (value.advertising != null) size += Advertising.ADAPTER.encodedSizeWithTag(3, value.advertising)
                size += Service.ADAPTER.asRepeated().encodedSizeWithTag(4, value.services)
                if (value.security != null) size += SecurityInfo.ADAPTER.encodedSizeWithTag(5, value.security)
                if (value.mtu != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(6, value.mtu)
                if (value.captured_at_unix_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.captured_at_unix_ms)
                if (value.hash != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(8, value.hash)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: DeviceProfile) {
                if (value.schema_version != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.schema_version)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.target_id)
                if (value.advertising != null) Advertising.ADAPTER.encodeWithTag(writer, 3, value.advertising)
                Service.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.services)
                if (value.security != null) SecurityInfo.ADAPTER.encodeWithTag(writer, 5, value.security)
                if (value.mtu != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.mtu)
                if (value.captured_at_unix_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.captured_at_unix_ms)
                if (value.hash != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.hash)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: DeviceProfile) {
                writer.writeBytes(value.unknownFields)
                if (value.hash != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.hash)
                if (value.captured_at_unix_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.captured_at_unix_ms)
                if (value.mtu != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.mtu)
                if (value.security != null) SecurityInfo.ADAPTER.encodeWithTag(writer, 5, value.security)
                Service.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.services)
                if (value.advertising != null) Advertising.ADAPTER.encodeWithTag(writer, 3, value.advertising)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.target_id)
                if (value.schema_version != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.schema_version)
            }

            override fun decode(reader: ProtoReader): DeviceProfile {
                var schema_version: Int = 0
                var target_id: String = ""
                var advertising: Advertising? = null
                val services = mutableListOf<Service>()
                var security: SecurityInfo? = null
                var mtu: Int = 0
                var captured_at_unix_ms: Long = 0L
                var hash: ByteString = ByteString.EMPTY
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> schema_version = ProtoAdapter.UINT32.decode(reader)
                        2 -> target_id = ProtoAdapter.STRING.decode(reader)
                        3 -> advertising = decodeMessageOrMerge(Advertising.ADAPTER, reader, advertising)
                        4 -> services.add(Service.ADAPTER.decode(reader))
                        5 -> security = decodeMessageOrMerge(SecurityInfo.ADAPTER, reader, security)
                        6 -> mtu = ProtoAdapter.UINT32.decode(reader)
                        7 -> captured_at_unix_ms = ProtoAdapter.INT64.decode(reader)
                        8 -> hash = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DeviceProfile(
                    schema_version = schema_version,
                    target_id = target_id,
                    advertising = advertising,
                    services = services,
                    security = security,
                    mtu = mtu,
                    captured_at_unix_ms = captured_at_unix_ms,
                    hash = hash,
                    unknownFields = unknownFields
                )
            }

            override fun redact(`value`: DeviceProfile): DeviceProfile = value.copy(
                advertising = value.advertising?.let(Advertising.ADAPTER::redact),
                services = value.services.redactElements(Service.ADAPTER),
                security = value.security?.let(SecurityInfo.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
