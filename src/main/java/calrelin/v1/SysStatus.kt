/*
 * Models a flat proto3 status record of sixteen fields: five strings, a signed battery_percent, a
 * float temperature_c, two unsigned uptime counters and seven boolean flags, plus any unrecognised
 * fields. It carries no logic beyond converting to and from protobuf bytes, and values go in
 * through the constructor or copy and cannot change afterwards. The companion ADAPTER lists the
 * same sixteen fields four times, in encodedSize, both encoders and decode. Every list must keep
 * the same tag numbers, adapters and zero-value tests for the bytes to round trip.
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

/**
 * Every field follows proto3 default rules: a value equal to the empty string, 0, 0f or false is
 * omitted when encoding and restored as that default when decoding. To the reader, a false flag
 * and a flag the sender never set are therefore the same. The jsonName entries give the camelCase
 * keys used in JSON form. battery_percent is INT32 and may be negative. uptime_s and boot_uptime_s
 * are UINT32 values held in signed Ints, so readings above 2147483647 come back negative.
 */
class SysStatus(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val version: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val role: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val os: String = "",
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val model: String = "",
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        jsonName = "batteryPercent",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 4,
    )
    val battery_percent: Int = 0,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "batteryCharging",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 5,
    )
    val battery_charging: Boolean = false,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        jsonName = "temperatureC",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 6,
    )
    val temperature_c: Float = 0f,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "screenAwake",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 7,
    )
    val screen_awake: Boolean = false,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "idleMode",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 8,
    )
    val idle_mode: Boolean = false,
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "idleExempt",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 9,
    )
    val idle_exempt: Boolean = false,
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "bluetoothOn",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 10,
    )
    val bluetooth_on: Boolean = false,
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "locationOn",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 11,
    )
    val location_on: Boolean = false,
    @field:WireField(
        tag = 13,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 12,
    )
    val network: String = "",
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "uptimeS",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 13,
    )
    val uptime_s: Int = 0,
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "bootUptimeS",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 14,
    )
    val boot_uptime_s: Int = 0,
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "mdmJoined",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 15,
    )
    val mdm_joined: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SysStatus, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // This always throws. Kotlin code builds instances with the constructor or copy, and the
    // HIDDEN deprecation keeps this member out of reach from Kotlin source.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SysStatus) return false
        // Unknown fields are compared first, so messages with identical known values but different
        // unrecognised bytes are unequal.
        if (unknownFields != other.unknownFields) return false
        if (version != other.version) return false
        if (role != other.role) return false
        if (os != other.os) return false
        if (model != other.model) return false
        if (battery_percent != other.battery_percent) return false
        if (battery_charging != other.battery_charging) return false
        if (temperature_c != other.temperature_c) return false
        if (screen_awake != other.screen_awake) return false
        if (idle_mode != other.idle_mode) return false
        if (idle_exempt != other.idle_exempt) return false
        if (bluetooth_on != other.bluetooth_on) return false
        if (location_on != other.location_on) return false
        if (network != other.network) return false
        if (uptime_s != other.uptime_s) return false
        if (boot_uptime_s != other.boot_uptime_s) return false
        if (mdm_joined != other.mdm_joined) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // A zero in the inherited slot means no hash is cached yet. The hash is then folded over
        // unknownFields and all sixteen fields in schema order, multiplying by 37 at each step,
        // and stored. Any field this chain reads must also be compared in equals, or equal
        // messages could hash differently.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + version.hashCode()
            result = result * 37 + role.hashCode()
            result = result * 37 + os.hashCode()
            result = result * 37 + model.hashCode()
            result = result * 37 + battery_percent.hashCode()
            result = result * 37 + battery_charging.hashCode()
            result = result * 37 + temperature_c.hashCode()
            result = result * 37 + screen_awake.hashCode()
            result = result * 37 + idle_mode.hashCode()
            result = result * 37 + idle_exempt.hashCode()
            result = result * 37 + bluetooth_on.hashCode()
            result = result * 37 + location_on.hashCode()
            result = result * 37 + network.hashCode()
            result = result * 37 + uptime_s.hashCode()
            result = result * 37 + boot_uptime_s.hashCode()
            result = result * 37 + mdm_joined.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The string fields go through sanitize before printing. Numbers and flags are printed as
        // their plain Kotlin text.
        result += """version=${sanitize(version)}"""
        result += """role=${sanitize(role)}"""
        result += """os=${sanitize(os)}"""
        result += """model=${sanitize(model)}"""
        result += """battery_percent=$battery_percent"""
        result += """battery_charging=$battery_charging"""
        result += """temperature_c=$temperature_c"""
        result += """screen_awake=$screen_awake"""
        result += """idle_mode=$idle_mode"""
        result += """idle_exempt=$idle_exempt"""
        result += """bluetooth_on=$bluetooth_on"""
        result += """location_on=$location_on"""
        result += """network=${sanitize(network)}"""
        result += """uptime_s=$uptime_s"""
        result += """boot_uptime_s=$boot_uptime_s"""
        result += """mdm_joined=$mdm_joined"""
        // Every field is appended unconditionally, defaults included, so the text always has
        // sixteen entries.
        return result.joinToString(prefix = "SysStatus{", separator = ", ", postfix = "}")
    }

    fun copy(
        version: String = this.version,
        role: String = this.role,
        os: String = this.os,
        model: String = this.model,
        battery_percent: Int = this.battery_percent,
        battery_charging: Boolean = this.battery_charging,
        temperature_c: Float = this.temperature_c,
        screen_awake: Boolean = this.screen_awake,
        idle_mode: Boolean = this.idle_mode,
        idle_exempt: Boolean = this.idle_exempt,
        bluetooth_on: Boolean = this.bluetooth_on,
        location_on: Boolean = this.location_on,
        network: String = this.network,
        uptime_s: Int = this.uptime_s,
        boot_uptime_s: Int = this.boot_uptime_s,
        mdm_joined: Boolean = this.mdm_joined,
        unknownFields: ByteString = this.unknownFields,
    ): SysStatus = SysStatus(version, role, os, model, battery_percent, battery_charging, temperature_c, screen_awake, idle_mode, idle_exempt, bluetooth_on, location_on, network, uptime_s, boot_uptime_s, mdm_joined, unknownFields)

    companion object {
        // This is a single shared adapter that @JvmField exposes to Java as a static field. Its
        // arguments set the length-delimited encoding used when the message is nested, the type
        // URL, proto3 syntax and the source .proto path.
        @JvmField
        val ADAPTER: ProtoAdapter<SysStatus> = object : ProtoAdapter<SysStatus>(
            FieldEncoding.LENGTH_DELIMITED,
            SysStatus::class,
            "type.googleapis.com/calrelin.v1.SysStatus",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/sys.proto"
        ) {
            override fun encodedSize(`value`: SysStatus): Int {
                var size = value.unknownFields.size
                // Each check here mirrors the test in both encode methods. If one differs, the
                // computed size disagrees with the written bytes, and any length prefix built from
                // that size comes out wrong.
                if (value.version != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.version)
                if (value.role != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.role)
                if (value.os != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.os)
                if (value.model != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.model)
                // INT32 writes a negative value as a ten-byte varint. With its key,
                // battery_percent -1 therefore costs 11 bytes, while 100 costs 2.
                if (value.battery_percent != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.battery_percent)
                // A true flag costs 2 bytes: a one-byte key and the value 1.
                if (value.battery_charging != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.battery_charging)
                // FLOAT is a fixed 4-byte field, so any written temperature adds 5 bytes with its
                // key. The != 0f test is an IEEE comparison, so -0.0 also counts as the default
                // and is left out.
                if (value.temperature_c != 0f) size += ProtoAdapter.FLOAT.encodedSizeWithTag(7, value.temperature_c)
                if (value.screen_awake != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.screen_awake)
                if (value.idle_mode != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.idle_mode)
                if (value.idle_exempt != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.idle_exempt)
                if (value.bluetooth_on != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.bluetooth_on)
                if (value.location_on != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.location_on)
                if (value.network != "") size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.network)
                // UINT32 is a varint of the unsigned value. uptime_s 3600 fits in two bytes and
                // adds 3 with its key, while a negative Int is read as a value above 2147483647
                // and takes five bytes.
                if (value.uptime_s != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(14, value.uptime_s)
                if (value.boot_uptime_s != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(15, value.boot_uptime_s)
                // Tags above 15 need a two-byte key, so mdm_joined adds 3 bytes when true rather
                // than 2.
                if (value.mdm_joined != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(16, value.mdm_joined)
                return size
            }

            // Fields go out in ascending tag order with unknown fields last. decode accepts tags
            // in any order, so this order only has to match what the reverse encoder produces.
            override fun encode(writer: ProtoWriter, `value`: SysStatus) {
                if (value.version != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.version)
                if (value.role != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.role)
                if (value.os != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.os)
                if (value.model != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.model)
                if (value.battery_percent != 0) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.battery_percent)
                if (value.battery_charging != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.battery_charging)
                if (value.temperature_c != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 7, value.temperature_c)
                if (value.screen_awake != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.screen_awake)
                if (value.idle_mode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.idle_mode)
                if (value.idle_exempt != false) ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.idle_exempt)
                if (value.bluetooth_on != false) ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.bluetooth_on)
                if (value.location_on != false) ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.location_on)
                if (value.network != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.network)
                if (value.uptime_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.uptime_s)
                if (value.boot_uptime_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 15, value.boot_uptime_s)
                if (value.mdm_joined != false) ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.mdm_joined)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer prepends, so this list is the forward one turned around: it
            // starts with unknownFields and ends at tag 1. The final byte order is then the same
            // as the forward encoder's.
            override fun encode(writer: ReverseProtoWriter, `value`: SysStatus) {
                writer.writeBytes(value.unknownFields)
                if (value.mdm_joined != false) ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.mdm_joined)
                if (value.boot_uptime_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 15, value.boot_uptime_s)
                if (value.uptime_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.uptime_s)
                if (value.network != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.network)
                if (value.location_on != false) ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.location_on)
                if (value.bluetooth_on != false) ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.bluetooth_on)
                if (value.idle_exempt != false) ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.idle_exempt)
                if (value.idle_mode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.idle_mode)
                if (value.screen_awake != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.screen_awake)
                if (value.temperature_c != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 7, value.temperature_c)
                if (value.battery_charging != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.battery_charging)
                if (value.battery_percent != 0) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.battery_percent)
                if (value.model != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.model)
                if (value.os != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.os)
                if (value.role != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.role)
                if (value.version != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.version)
            }

            override fun decode(reader: ProtoReader): SysStatus {
                var version: String = ""
                var role: String = ""
                var os: String = ""
                var model: String = ""
                var battery_percent: Int = 0
                var battery_charging: Boolean = false
                var temperature_c: Float = 0f
                var screen_awake: Boolean = false
                var idle_mode: Boolean = false
                var idle_exempt: Boolean = false
                var bluetooth_on: Boolean = false
                var location_on: Boolean = false
                var network: String = ""
                var uptime_s: Int = 0
                var boot_uptime_s: Int = 0
                var mdm_joined: Boolean = false
                // Each known tag overwrites its local, so when a tag repeats the last value wins.
                // A tag never seen leaves the default set above, and unmatched tags are kept by
                // readUnknownField and returned as the unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> version = ProtoAdapter.STRING.decode(reader)
                        2 -> role = ProtoAdapter.STRING.decode(reader)
                        3 -> os = ProtoAdapter.STRING.decode(reader)
                        4 -> model = ProtoAdapter.STRING.decode(reader)
                        // A negative battery_percent arrives as a ten-byte varint and is cut back
                        // to 32 bits, so -1 decodes as -1.
                        5 -> battery_percent = ProtoAdapter.INT32.decode(reader)
                        6 -> battery_charging = ProtoAdapter.BOOL.decode(reader)
                        7 -> temperature_c = ProtoAdapter.FLOAT.decode(reader)
                        8 -> screen_awake = ProtoAdapter.BOOL.decode(reader)
                        9 -> idle_mode = ProtoAdapter.BOOL.decode(reader)
                        10 -> idle_exempt = ProtoAdapter.BOOL.decode(reader)
                        11 -> bluetooth_on = ProtoAdapter.BOOL.decode(reader)
                        12 -> location_on = ProtoAdapter.BOOL.decode(reader)
                        13 -> network = ProtoAdapter.STRING.decode(reader)
                        // An unsigned value keeps its 32-bit pattern in a signed Int, so
                        // 4294967295 on the wire becomes -1 here.
                        14 -> uptime_s = ProtoAdapter.UINT32.decode(reader)
                        15 -> boot_uptime_s = ProtoAdapter.UINT32.decode(reader)
                        16 -> mdm_joined = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Named arguments keep each decoded local bound to its own field, even though many
                // share a type. The seven Booleans in particular would swap without notice if they
                // were passed by position.
                return SysStatus(
                    version = version,
                    role = role,
                    os = os,
                    model = model,
                    battery_percent = battery_percent,
                    battery_charging = battery_charging,
                    temperature_c = temperature_c,
                    screen_awake = screen_awake,
                    idle_mode = idle_mode,
                    idle_exempt = idle_exempt,
                    bluetooth_on = bluetooth_on,
                    location_on = location_on,
                    network = network,
                    uptime_s = uptime_s,
                    boot_uptime_s = boot_uptime_s,
                    mdm_joined = mdm_joined,
                    unknownFields = unknownFields
                )
            }

            // No field is marked redacted, so all sixteen values survive redaction and only the
            // unknown bytes are cleared.
            override fun redact(`value`: SysStatus): SysStatus = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Message is Serializable, and this fixed value is the class's serialization id.
        private const val serialVersionUID: Long = 0L
    }
}
