/*
 * Holds one proto3 record of eight known fields as an immutable Wire message, together with the
 * adapter that turns it into bytes and back. Scalar fields are skipped when they equal their
 * defaults, so a field at its default and an absent field decode the same. unknownFields keeps any
 * tags outside 1 to 8, so they survive a decode-then-encode round trip. The size pass, both
 * encoders and the decoder must keep the same tag-to-field mapping; changing one without the
 * others corrupts the wire format.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every constructor parameter has a default, so VdState() is the all-defaults message. clients is
 * UINT32 on the wire but held as a signed Int, so wire values above Int.MAX_VALUE appear negative
 * here.
 */
class VdState(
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
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "hubOnline",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 5,
    )
    val hub_online: Boolean = false,
    emulations: List<VdEmulation> = emptyList(),
    /**
     * Auto-restore on (re)start.
     */
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "restoreOnStart",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 7,
    )
    val restore_on_start: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<VdState, Nothing>(ADAPTER, unknownFields) {
    // Tag 7 is declared in the class body rather than the constructor because the stored list is
    // the result of immutableCopyOf on the constructor argument, with "emulations" as the name it
    // is given. schemaIndex 6 keeps its schema position between tags 6 and 8.
    @field:WireField(
        tag = 7,
        adapter = "calrelin.v1.VdEmulation#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 6,
    )
    val emulations: List<VdEmulation> = immutableCopyOf("emulations", emulations)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // Always throws, so callers build changed values with copy instead. The hidden deprecation
    // level stops Kotlin code from calling it at all.
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Two instances are equal only when unknownFields and all eight declared fields match.
    // Messages whose known fields agree but whose unknown bytes differ are therefore unequal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is VdState) return false
        if (unknownFields != other.unknownFields) return false
        if (target_id != other.target_id) return false
        if (name != other.name) return false
        if (advertising != other.advertising) return false
        if (clients != other.clients) return false
        if (note != other.note) return false
        if (hub_online != other.hub_online) return false
        if (emulations != other.emulations) return false
        if (restore_on_start != other.restore_on_start) return false
        return true
    }

    // Caches the combined hash in the base-class field, where 0 means not yet computed; a value
    // whose hash really is 0 is recomputed on each call. Each step multiplies by 37 and adds the
    // next field's hash, starting with unknownFields and then following declaration order.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + target_id.hashCode()
            result = result * 37 + name.hashCode()
            result = result * 37 + advertising.hashCode()
            result = result * 37 + clients.hashCode()
            result = result * 37 + note.hashCode()
            result = result * 37 + hub_online.hashCode()
            result = result * 37 + emulations.hashCode()
            result = result * 37 + restore_on_start.hashCode()
            super.hashCode = result
        }
        return result
    }

    // Each string field goes through sanitize before the parts are joined; the emulations list
    // prints through its own toString.
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """target_id=${sanitize(target_id)}"""
        result += """name=${sanitize(name)}"""
        result += """advertising=$advertising"""
        result += """clients=$clients"""
        result += """note=${sanitize(note)}"""
        result += """hub_online=$hub_online"""
        // An empty emulations list is left out entirely, while every other field prints even at
        // its default, for example clients=0.
        if (emulations.isNotEmpty()) result += """emulations=$emulations"""
        result += """restore_on_start=$restore_on_start"""
        return result.joinToString(prefix = "VdState{", separator = ", ", postfix = "}")
    }

    // Any argument left out keeps this instance's value. A passed emulations list goes back
    // through the constructor, so the result holds the immutableCopyOf form of whatever list is
    // given.
    fun copy(
        target_id: String = this.target_id,
        name: String = this.name,
        advertising: Boolean = this.advertising,
        clients: Int = this.clients,
        note: String = this.note,
        hub_online: Boolean = this.hub_online,
        emulations: List<VdEmulation> = this.emulations,
        restore_on_start: Boolean = this.restore_on_start,
        unknownFields: ByteString = this.unknownFields,
    ): VdState = VdState(target_id, name, advertising, clients, note, hub_online, emulations,
            restore_on_start, unknownFields)

    companion object {
        // Exposed as a static field for Java callers. The type URL and proto path name this
        // message for code that resolves types by name.
        @JvmField
        val ADAPTER: ProtoAdapter<VdState> = object : ProtoAdapter<VdState>(
            FieldEncoding.LENGTH_DELIMITED, 
            VdState::class, 
            "type.googleapis.com/calrelin.v1.VdState", 
            Syntax.PROTO_3, 
            null, 
            "calrelin/v1/ble.proto"
        ) {
            // Must agree byte for byte with encode, because the writer uses this total as the
            // length prefix when VdState is nested in another message. For example, clients=300
            // with every other field at its default gives 1 key byte plus a 2-byte varint. That is
            // 3 bytes, plus the size of unknownFields.
            override fun encodedSize(value: VdState): Int {
                var size = value.unknownFields.size
                if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                        value.target_id)
                if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                if (value.advertising != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3,
                        value.advertising)
                if (value.clients != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4,
                        value.clients)
                if (value.note != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.note)
                if (value.hub_online != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(6,
                        value.hub_online)
                // There is no default check here: the repeated adapter counts one tag-7 record per
                // element and nothing for an empty list.
                size += VdEmulation.ADAPTER.asRepeated().encodedSizeWithTag(7, value.emulations)
                if (value.restore_on_start != false) size +=
                        ProtoAdapter.BOOL.encodedSizeWithTag(8, value.restore_on_start)
                return size
            }

            override fun encode(writer: ProtoWriter, value: VdState) {
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                        value.target_id)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.advertising != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3,
                        value.advertising)
                if (value.clients != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.clients)
                if (value.note != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.note)
                if (value.hub_online != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6,
                        value.hub_online)
                VdEmulation.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.emulations)
                if (value.restore_on_start != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
                        value.restore_on_start)
                // In the forward writer, unknown bytes go last, after all known fields.
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end. Writing unknownFields first and
            // then tags 8 down to 1 therefore gives the same byte order as the forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: VdState) {
                writer.writeBytes(value.unknownFields)
                if (value.restore_on_start != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
                        value.restore_on_start)
                VdEmulation.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.emulations)
                if (value.hub_online != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6,
                        value.hub_online)
                if (value.note != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.note)
                if (value.clients != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.clients)
                if (value.advertising != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3,
                        value.advertising)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                        value.target_id)
            }

            // Each local starts at its proto3 default, so a tag missing from the input leaves that
            // default in place.
            override fun decode(reader: ProtoReader): VdState {
                var target_id = ""
                var name = ""
                var advertising = false
                var clients = 0
                var note = ""
                var hub_online = false
                val emulations = mutableListOf<VdEmulation>()
                var restore_on_start = false
                // forEachTag reads until the message ends. It returns the bytes collected by
                // readUnknownField for every tag other than 1 to 8.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a scalar tag appears more than once, the later value overwrites the
                        // earlier one.
                        1 -> target_id = ProtoAdapter.STRING.decode(reader)
                        2 -> name = ProtoAdapter.STRING.decode(reader)
                        3 -> advertising = ProtoAdapter.BOOL.decode(reader)
                        4 -> clients = ProtoAdapter.UINT32.decode(reader)
                        5 -> note = ProtoAdapter.STRING.decode(reader)
                        6 -> hub_online = ProtoAdapter.BOOL.decode(reader)
                        // Each tag-7 record is decoded and appended, keeping input order.
                        7 -> emulations.add(VdEmulation.ADAPTER.decode(reader))
                        8 -> restore_on_start = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return VdState(
                    target_id = target_id,
                    name = name,
                    advertising = advertising,
                    clients = clients,
                    note = note,
                    hub_online = hub_online,
                    emulations = emulations,
                    restore_on_start = restore_on_start,
                    unknownFields = unknownFields
                )
            }

            // Drops all unknown bytes and redacts each emulation through its own adapter. The
            // scalar fields are kept as they are.
            override fun redact(value: VdState): VdState = value.copy(
                emulations = value.emulations.redactElements(VdEmulation.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        // Fixed at 0 for Java serialization of the message.
        private const val serialVersionUID: Long = 0L
    }
}
