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
import okio.ByteString

class ActionList(
    actions: List<Action> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ActionList, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "calrelin.v1.Action#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    val actions: List<Action> = immutableCopyOf("actions", actions)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ActionList) return false
        if (unknownFields != other.unknownFields) return false
        if (actions != other.actions) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + actions.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (actions.isNotEmpty()) result += """actions=$actions"""
        return result.joinToString(prefix = "ActionList{", separator = ", ", postfix = "}")
    }

    fun copy(
        actions: List<Action> = this.actions,
        unknownFields: ByteString = this.unknownFields,
    ): ActionList = ActionList(actions, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ActionList> = object : ProtoAdapter<ActionList>(
            FieldEncoding.LENGTH_DELIMITED,
            ActionList::class,
            "type.googleapis.com/calrelin.v1.ActionList",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: ActionList): Int {
                var size = value.unknownFields.size
                size += Action.ADAPTER.asRepeated().encodedSizeWithTag(1, value.actions)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ActionList) {
                Action.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.actions)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: ActionList) {
                writer.writeBytes(value.unknownFields)
                Action.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.actions)
            }

            override fun decode(reader: ProtoReader): ActionList {
                val actions = mutableListOf<Action>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> actions.add(Action.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ActionList(
                    actions = actions,
                    unknownFields = unknownFields
                )
            }

            override fun redact(`value`: ActionList): ActionList = value.copy(
                actions = value.actions.redactElements(Action.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
