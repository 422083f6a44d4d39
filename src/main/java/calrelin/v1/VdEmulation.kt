/*
 * Describes one record with a target id, a name, an advertising flag, a clients count and a note,
 * as a proto3 message converted through the companion ADAPTER. Each of the five fields is left out
 * of the bytes when it holds its default ("", false or 0), and decode restores those defaults for
 * any missing tag. The forward encoder writes tags 1 to 5 and then the unknown bytes. The reverse
 * encoder writes the same items in the opposite order so the output matches. encodedSize must
 * count exactly the fields both encoders write, or the length prefixes written around this message
 * will be wrong.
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
 * The five fields keep their tags 1 to 5 in the annotations. encodedSize, both encode methods and
 * decode all rely on those numbers, so they must be changed together.
 */
class VdEmulation(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "targetId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val target_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val name: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val advertising: Boolean = false,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val clients: Int = 0,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 4,
    )
    val note: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<VdEmulation, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is VdEmulation) return false
        if (unknownFields != other.unknownFields) return false
        if (target_id != other.target_id) return false
        if (name != other.name) return false
        if (advertising != other.advertising) return false
        if (clients != other.clients) return false
        // All five fields and the unknown bytes must match for equality. A field added later would
        // need its own check here and in hashCode.
        if (note != other.note) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + target_id.hashCode()
            result = result * 37 + name.hashCode()
            result = result * 37 + advertising.hashCode()
            // An Int hashes to itself, so clients adds its raw value to the running total.
            result = result * 37 + clients.hashCode()
            result = result * 37 + note.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Every field is printed, with strings passed through sanitize, so an instance with all
        // defaults still lists five entries.
        result += """target_id=${sanitize(target_id)}"""
        result += """name=${sanitize(name)}"""
        result += """advertising=$advertising"""
        result += """clients=$clients"""
        result += """note=${sanitize(note)}"""
        return result.joinToString(prefix = "VdEmulation{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out keeps this instance's value, including unknownFields, so copies keep
     * the kept bytes unless they are replaced.
     */
    fun copy(
        target_id: String = this.target_id,
        name: String = this.name,
        advertising: Boolean = this.advertising,
        clients: Int = this.clients,
        note: String = this.note,
        unknownFields: ByteString = this.unknownFields,
    ): VdEmulation = VdEmulation(target_id, name, advertising, clients, note, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<VdEmulation> = object : ProtoAdapter<VdEmulation>(
            FieldEncoding.LENGTH_DELIMITED,
            VdEmulation::class,
            "type.googleapis.com/calrelin.v1.VdEmulation",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: VdEmulation): Int {
                var size = value.unknownFields.size
                if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
                if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                if (value.advertising != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.advertising)
                // A nonzero count, including a negative Int, is encoded as an unsigned 32-bit
                // varint. clients = 300 costs 1 tag byte + 2 varint bytes = 3 bytes, while -1 goes
                // out as 4294967295 in 5 varint bytes plus the tag byte.
                if (value.clients != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.clients)
                if (value.note != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.note)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: VdEmulation) {
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.advertising != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.advertising)
                if (value.clients != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.clients)
                if (value.note != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.note)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: VdEmulation) {
                writer.writeBytes(value.unknownFields)
                // Going from tag 5 down to tag 1 after the unknown bytes gives, once the
                // prepending is done, the same order as the forward encode.
                if (value.note != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.note)
                if (value.clients != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.clients)
                if (value.advertising != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.advertising)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
            }

            override fun decode(reader: ProtoReader): VdEmulation {
                var target_id: String = ""
                var name: String = ""
                var advertising: Boolean = false
                var clients: Int = 0
                var note: String = ""
                // Unknown tags, including any numbered above 5, are collected into the ByteString
                // returned by forEachTag rather than discarded.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> target_id = ProtoAdapter.STRING.decode(reader)
                        2 -> name = ProtoAdapter.STRING.decode(reader)
                        3 -> advertising = ProtoAdapter.BOOL.decode(reader)
                        // The unsigned varint is read into a signed Int, so wire values above
                        // 2147483647 show up negative here, and encode writes them back unchanged.
                        4 -> clients = ProtoAdapter.UINT32.decode(reader)
                        5 -> note = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Missing tags leave their defaults from above, so an empty input yields an
                // instance equal to VdEmulation().
                return VdEmulation(
                    target_id = target_id,
                    name = name,
                    advertising = advertising,
                    clients = clients,
                    note = note,
                    unknownFields = unknownFields
                )
            }

            // No field is marked for redaction, so all five values are copied and only the unknown
            // bytes are dropped.
            override fun redact(`value`: VdEmulation): VdEmulation = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
