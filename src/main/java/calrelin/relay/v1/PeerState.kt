/*
 * Describes one peer's presence as an immutable proto3 message: a device id, a role string, an
 * online flag and a millisecond count, with an ADAPTER that converts it to and from bytes. Fields
 * left at their defaults (empty text, false or zero) are never written, and they decode back to
 * those same defaults. So a peer with no id or role, offline and with since_ms 0, encodes to
 * nothing but its unknown bytes. Unrecognised tags are kept in unknownFields and travel through
 * copy, equality, hashing and re-encoding.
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

class PeerState(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "deviceId",
        schemaIndex = 0,
    )
    val device_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val role: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val online: Boolean = false,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "sinceMs",
        schemaIndex = 3,
    )
    val since_ms: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerState, Nothing>(ADAPTER, unknownFields) {

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<PeerState> =
            object : ProtoAdapter<PeerState>(
                FieldEncoding.LENGTH_DELIMITED, // encoding
                PeerState::class, // type
                "type.googleapis.com/calrelin.relay.v1.PeerState", // typeUrl
                Syntax.PROTO_3, // syntax
                null, // identity
                "calrelin/relay/v1/relay.proto", // sourceFile
            ) {
                // The sum must equal what encode emits. For online true and since_ms 1 it is 2 + 2
                // = 4 bytes, each field being a one-byte tag and a one-byte varint. A negative
                // since_ms costs a ten-byte varint under INT64.
                override fun encodedSize(value: PeerState): Int {
                    var size = value.unknownFields.size
                    if (value.device_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
                    if (value.role != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.role)
                    if (value.online != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.online)
                    if (value.since_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.since_ms)
                    return size
                }

                override fun encode(writer: ProtoWriter, value: PeerState) {
                    if (value.device_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id)
                    if (value.role != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.role)
                    if (value.online != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.online)
                    if (value.since_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.since_ms)
                    writer.writeBytes(value.unknownFields)
                }

                // The reverse writer fills from the end, so steps run in descending tag order with
                // the unknown bytes first. This yields the same layout as the forward encoder:
                // tags 1 to 4, then unknown fields.
                override fun encode(writer: ReverseProtoWriter, value: PeerState) {
                    writer.writeBytes(value.unknownFields)
                    if (value.since_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.since_ms)
                    if (value.online != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.online)
                    if (value.role != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.role)
                    if (value.device_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id)
                }

                override fun decode(reader: ProtoReader): PeerState {
                    var device_id: String = ""
                    var role: String = ""
                    var online: Boolean = false
                    var since_ms: Long = 0L
                    // Each known tag replaces its local variable, and a duplicate tag keeps the
                    // last value read. Any other tag is stored verbatim so it can be re-encoded
                    // later.
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> device_id = ProtoAdapter.STRING.decode(reader)
                            2 -> role = ProtoAdapter.STRING.decode(reader)
                            3 -> online = ProtoAdapter.BOOL.decode(reader)
                            4 -> since_ms = ProtoAdapter.INT64.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return PeerState(
                        device_id = device_id,
                        role = role,
                        online = online,
                        since_ms = since_ms,
                        unknownFields = unknownFields
                    )
                }

                // Redaction clears only the unknown fields; device_id, role, online and since_ms
                // come back unchanged.
                override fun redact(value: PeerState): PeerState = value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Any call throws AssertionError; instances are built with the constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerState) return false
        // Unknown bytes are compared first, so equal fields with differing extra data count as
        // different messages.
        if (unknownFields != other.unknownFields) return false
        if (device_id != other.device_id) return false
        if (role != other.role) return false
        if (online != other.online) return false
        if (since_ms != other.since_ms) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base field, and 0 marks it as not computed, so a hash that is
        // truly 0 is rebuilt on every call. Multiplying by 37 at each step mixes the fields in
        // declaration order, so swapping two values changes the result.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + device_id.hashCode()
            result = result * 37 + role.hashCode()
            result = result * 37 + online.hashCode()
            result = result * 37 + since_ms.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Strings pass through sanitize while the Boolean and Long print as they are; unknown
        // fields are not shown.
        result += """device_id=${sanitize(device_id)}"""
        result += """role=${sanitize(role)}"""
        result += """online=$online"""
        result += """since_ms=$since_ms"""
        return result.joinToString(prefix = "PeerState{", separator = ", ", postfix = "}")
    }

    /**
     * Every parameter defaults to the current value, including unknownFields, so changing one
     * field keeps the rest and any unrecognised data.
     */
    fun copy(
        device_id: String = this.device_id,
        role: String = this.role,
        online: Boolean = this.online,
        since_ms: Long = this.since_ms,
        unknownFields: ByteString = this.unknownFields,
    ): PeerState = PeerState(device_id, role, online, since_ms, unknownFields)
}
