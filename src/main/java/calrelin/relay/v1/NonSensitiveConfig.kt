/*
 * Holds a hub name and a device name as an immutable proto3 message, and converts it to and from
 * bytes through the ADAPTER in its companion. Encoding pairs encodedSize with one of the two
 * encode overloads, and decoding goes through decode. All of these treat an empty string as unset,
 * so an empty name and an absent one look the same on the wire. Tags the adapter does not know are
 * kept as raw bytes in unknownFields. Those bytes pass through copy, equals and hashCode, and are
 * written back out after the known fields.
 */
package calrelin.relay.v1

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

class NonSensitiveConfig(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "hubName",
        schemaIndex = 0,
    )
    val hub_name: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "deviceName",
        schemaIndex = 1,
    )
    val device_name: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<NonSensitiveConfig, Nothing>(ADAPTER, unknownFields) {

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<NonSensitiveConfig> =
            object : ProtoAdapter<NonSensitiveConfig>(
                FieldEncoding.LENGTH_DELIMITED, // encoding
                NonSensitiveConfig::class, // type
                "type.googleapis.com/calrelin.relay.v1.NonSensitiveConfig", // typeUrl
                Syntax.PROTO_3, // syntax
                null, // identity
                "calrelin/relay/v1/relay.proto", // sourceFile
            ) {
                // The result must match the bytes encode writes. Example: hub_name "hub", an empty
                // device_name and no unknown fields give 1 tag byte + 1 length byte + 3 = 5.
                override fun encodedSize(value: NonSensitiveConfig): Int {
                    var size = value.unknownFields.size
                    if (value.hub_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.hub_name)
                    if (value.device_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.device_name)
                    return size
                }

                override fun encode(writer: ProtoWriter, value: NonSensitiveConfig) {
                    if (value.hub_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hub_name)
                    if (value.device_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.device_name)
                    writer.writeBytes(value.unknownFields)
                }

                // This writer fills from the end, so steps run in reverse tag order with the
                // unknown bytes first. The finished buffer reads tag 1, tag 2, then unknown
                // fields, the same as the forward encoder.
                override fun encode(writer: ReverseProtoWriter, value: NonSensitiveConfig) {
                    writer.writeBytes(value.unknownFields)
                    if (value.device_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.device_name)
                    if (value.hub_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hub_name)
                }

                override fun decode(reader: ProtoReader): NonSensitiveConfig {
                    var hub_name: String = ""
                    var device_name: String = ""
                    // forEachTag reads each field in turn and returns the skipped ones as bytes. A
                    // repeated tag overwrites the earlier value, so the last one wins, and a
                    // missing tag leaves the empty default.
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> hub_name = ProtoAdapter.STRING.decode(reader)
                            2 -> device_name = ProtoAdapter.STRING.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return NonSensitiveConfig(
                        hub_name = hub_name,
                        device_name = device_name,
                        unknownFields = unknownFields
                    )
                }

                // Only the unknown fields are dropped; both names survive redaction unchanged.
                override fun redact(value: NonSensitiveConfig): NonSensitiveConfig = value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * No builder exists here; any call fails with AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is NonSensitiveConfig) return false
        // Unknown bytes take part, so equal names with differing unrecognised fields are not
        // equal.
        if (unknownFields != other.unknownFields) return false
        if (hub_name != other.hub_name) return false
        if (device_name != other.device_name) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base field, with 0 meaning not yet computed, so a real hash of
        // 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + hub_name.hashCode()
            result = result * 37 + device_name.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """hub_name=${sanitize(hub_name)}"""
        result += """device_name=${sanitize(device_name)}"""
        return result.joinToString(prefix = "NonSensitiveConfig{", separator = ", ", postfix = "}")
    }

    /**
     * Unknown fields carry over unless replaced, so a copy re-encodes them.
     */
    fun copy(
        hub_name: String = this.hub_name,
        device_name: String = this.device_name,
        unknownFields: ByteString = this.unknownFields,
    ): NonSensitiveConfig = NonSensitiveConfig(hub_name, device_name, unknownFields)
}
