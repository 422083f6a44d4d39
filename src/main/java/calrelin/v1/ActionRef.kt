/*
 * Represents a proto3 message with a single string id and serializes it through the Wire
 * ProtoAdapter held in its companion object. Decoding reads the input tag by tag into a local id
 * and keeps any unrecognized fields as raw bytes. Those bytes are written back out on encode and
 * also count in equality and hashing. An empty id is the default value and is never written to the
 * wire, so an empty id and a missing field decode to the same value.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class ActionRef(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ActionRef, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This is hidden from Kotlin callers, and calling it from Java always throws, so instances are
     * built with the constructor or with copy.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ActionRef) return false
        // Two messages with the same id are not equal if the unknown field bytes they carry
        // differ.
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, where zero means it has not been
        // computed yet. A hash that really is zero is therefore recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """id=${sanitize(id)}"""
        return result.joinToString(prefix = "ActionRef{", separator = ", ", postfix = "}")
    }

    fun copy(id: String = this.id, unknownFields: ByteString = this.unknownFields): ActionRef =
        ActionRef(id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ActionRef> = object : ProtoAdapter<ActionRef>(
            FieldEncoding.LENGTH_DELIMITED, 
            ActionRef::class, 
            "type.googleapis.com/calrelin.v1.ActionRef", 
            Syntax.PROTO_3, 
            null, 
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(value: ActionRef): Int {
                var size = value.unknownFields.size
                // The size is the tag plus the length prefix plus the UTF-8 bytes. For example,
                // the id "ab" takes 1 + 1 + 2 = 4 bytes.
                if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ActionRef) {
                if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so writing the unknown bytes first
            // places them last in the output. This matches the byte order of the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: ActionRef) {
                writer.writeBytes(value.unknownFields)
                if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
            }

            override fun decode(reader: ProtoReader): ActionRef {
                var id: String = ""
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 appears more than once in the input, the last value read wins.
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ActionRef(
                    id = id,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown fields are dropped here, and the id is kept unchanged.
            override fun redact(value: ActionRef): ActionRef = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
