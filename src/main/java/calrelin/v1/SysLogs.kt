/*
 * Holds a proto3 message with one repeated string field (tag 1) plus any bytes it did not
 * recognise, and supplies the ProtoAdapter that sizes, writes, reads and redacts it. The
 * constructor copies the given list into an immutable one, so later changes to the caller's list
 * do not reach the message. Forward encoding writes the strings and then appends unknownFields;
 * the reverse writer builds its buffer back to front, so it emits them in the opposite order to
 * get the same layout. Decoding collects every tag-1 record in arrival order and keeps any other
 * tag as unknown bytes, so a round trip preserves fields this type does not declare.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class SysLogs(
    lines: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SysLogs, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    val lines: List<String> = immutableCopyOf("lines", lines)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws; Kotlin callers cannot see it and should use copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SysLogs) return false
        // Unknown bytes count toward equality, so two messages with equal lines but different
        // unrecognised fields are unequal.
        if (unknownFields != other.unknownFields) return false
        if (lines != other.lines) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks "not yet computed", so the hash is cached after the first call; a hash that
        // really works out to 0 is recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + lines.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out entirely, so an empty message prints as "SysLogs{}".
        if (lines.isNotEmpty()) result += """lines=${sanitize(lines)}"""
        return result.joinToString(prefix = "SysLogs{", separator = ", ", postfix = "}")
    }

    fun copy(lines: List<String> = this.lines, unknownFields: ByteString = this.unknownFields):
        SysLogs = SysLogs(lines, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SysLogs> = object : ProtoAdapter<SysLogs>(
            FieldEncoding.LENGTH_DELIMITED, 
            SysLogs::class, 
            "type.googleapis.com/calrelin.v1.SysLogs", 
            Syntax.PROTO_3, 
            null, 
            "calrelin/v1/sys.proto"
        ) {
            override fun encodedSize(`value`: SysLogs): Int {
                var size = value.unknownFields.size
                // Strings cannot be packed, so each element is sized with its own tag; an empty
                // list adds nothing.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.lines)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: SysLogs) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.lines)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: SysLogs) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.lines)
            }

            override fun decode(reader: ProtoReader): SysLogs {
                val lines = mutableListOf<String>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 record appends one element rather than replacing the list,
                        // which is how a repeated field is rebuilt.
                        1 -> lines.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SysLogs(
                    lines = lines,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are dropped; lines are kept unchanged because the field
            // carries no redaction marker.
            override fun redact(`value`: SysLogs): SysLogs = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
