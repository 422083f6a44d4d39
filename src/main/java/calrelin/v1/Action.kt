/*
 * Holds one recorded action as a proto3 message: an id, a name, a target id, its ordered steps and
 * a creation time in milliseconds, plus any unknown fields kept from decoding. ADAPTER turns it
 * into protobuf bytes and back, leaving scalar fields at their defaults off the wire. HubRuntime
 * decodes it as RPC parameters and encodes it as a result. Instances are immutable: copy builds a
 * new one, and equality and hashing cover every field, including the unknown bytes.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Defaults match the proto3 defaults, so a decoded message with all fields missing equals one
 * built with no arguments.
 */
class Action(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val name: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "targetId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val target_id: String = "",
    steps: List<ActionStep> = emptyList(),
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "createdAtMs",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 4,
    )
    val created_at_ms: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Action, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 4,
        adapter = "calrelin.v1.ActionStep#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 3,
    )
    /**
     * The steps are copied into an immutable list, so later changes to the caller's list do not
     * reach the message.
     */
    val steps: List<ActionStep> = immutableCopyOf("steps", steps)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Java-style builders are unavailable; newBuilder is hidden from Kotlin and always throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Action) return false
        // Unknown fields count, so two actions with the same known fields differ if one carried
        // extra wire data.
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (target_id != other.target_id) return false
        if (steps != other.steps) return false
        if (created_at_ms != other.created_at_ms) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the Message base field, where zero means not yet computed, so a
        // hash that really is zero is recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each field is folded in with the multiplier 37; Int overflow simply wraps.
            result = result * 37 + id.hashCode()
            result = result * 37 + name.hashCode()
            result = result * 37 + target_id.hashCode()
            result = result * 37 + steps.hashCode()
            result = result * 37 + created_at_ms.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """id=${sanitize(id)}"""
        result += """name=${sanitize(name)}"""
        result += """target_id=${sanitize(target_id)}"""
        // Steps appear only when non-empty, while created_at_ms is always shown, e.g. Action{id=a,
        // name=b, target_id=c, created_at_ms=0}.
        if (steps.isNotEmpty()) result += """steps=$steps"""
        result += """created_at_ms=$created_at_ms"""
        return result.joinToString(prefix = "Action{", separator = ", ", postfix = "}")
    }

    /**
     * Every argument defaults to the current value, and steps go through the constructor's
     * immutable copy again.
     */
    fun copy(
        id: String = this.id,
        name: String = this.name,
        target_id: String = this.target_id,
        steps: List<ActionStep> = this.steps,
        created_at_ms: Long = this.created_at_ms,
        unknownFields: ByteString = this.unknownFields,
    ): Action = Action(id, name, target_id, steps, created_at_ms, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Action> = object : ProtoAdapter<Action>(
            FieldEncoding.LENGTH_DELIMITED,
            Action::class,
            "type.googleapis.com/calrelin.v1.Action",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: Action): Int {
                // The size counts the unknown bytes plus each field that would be written; empty
                // strings and a zero time add nothing, e.g. an id of "a" alone gives 3 bytes: the
                // tag, the length and one character.
                var size = value.unknownFields.size
                if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.target_id)
                // The repeated adapter handles an empty list itself, so steps need no check here.
                size += ActionStep.ADAPTER.asRepeated().encodedSizeWithTag(4, value.steps)
                if (value.created_at_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.created_at_ms)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: Action) {
                // Fields go out in tag order, followed by the preserved unknown bytes.
                if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.target_id)
                ActionStep.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.steps)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.created_at_ms)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: Action) {
                // The reverse writer fills from the end, so the unknown bytes come first and then
                // the fields in falling tag order, giving the same byte layout as the forward
                // encode.
                writer.writeBytes(value.unknownFields)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.created_at_ms)
                ActionStep.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.steps)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.target_id)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
            }

            override fun decode(reader: ProtoReader): Action {
                var id: String = ""
                var name: String = ""
                var target_id: String = ""
                val steps = mutableListOf<ActionStep>()
                var created_at_ms: Long = 0L
                // Every field on the wire is read; a repeated scalar tag overwrites the earlier
                // value, so the last one wins, each tag 4 adds a step in wire order, and other
                // tags are kept as unknown fields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        2 -> name = ProtoAdapter.STRING.decode(reader)
                        3 -> target_id = ProtoAdapter.STRING.decode(reader)
                        4 -> steps.add(ActionStep.ADAPTER.decode(reader))
                        5 -> created_at_ms = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Action(
                    id = id,
                    name = name,
                    target_id = target_id,
                    steps = steps,
                    created_at_ms = created_at_ms,
                    unknownFields = unknownFields
                )
            }

            // Redaction passes every step through its own redaction and drops the unknown fields;
            // id, name, target id and time stay unchanged.
            override fun redact(`value`: Action): Action = value.copy(
                steps = value.steps.redactElements(ActionStep.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
