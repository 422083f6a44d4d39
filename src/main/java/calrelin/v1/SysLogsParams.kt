/*
 * Holds a proto3 message with one uint32 field (tag 1, JSON name maxLines) stored in a Kotlin Int,
 * plus any unrecognised bytes, and supplies the adapter that sizes, writes, reads and redacts it.
 * Zero is the default value. Sizing and both encoders skip the field when it is 0, and decoding
 * starts from 0, so a missing field and an explicit 0 decode to the same value. Unsigned values
 * above Int.MAX_VALUE share the same 32 bits and therefore appear as negative Ints. If the field
 * occurs more than once, decoding keeps the last occurrence.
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
import okio.ByteString

class SysLogsParams(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "maxLines",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val max_lines: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SysLogsParams, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SysLogsParams) return false
        // Unknown bytes count toward equality, just as the declared field does.
        if (unknownFields != other.unknownFields) return false
        if (max_lines != other.max_lines) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Caches the hash in the base class; a hash that really works out to 0 is recomputed on
        // every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + max_lines.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Printed even when it is 0, so a default message shows "SysLogsParams{max_lines=0}".
        result += """max_lines=$max_lines"""
        return result.joinToString(prefix = "SysLogsParams{", separator = ", ", postfix = "}")
    }

    fun copy(max_lines: Int = this.max_lines, unknownFields: ByteString = this.unknownFields):
        SysLogsParams = SysLogsParams(max_lines, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SysLogsParams> = object : ProtoAdapter<SysLogsParams>(
            FieldEncoding.LENGTH_DELIMITED, 
            SysLogsParams::class, 
            "type.googleapis.com/calrelin.v1.SysLogsParams", 
            Syntax.PROTO_3, 
            null, 
            "calrelin/v1/sys.proto"
        ) {
            override fun encodedSize(`value`: SysLogsParams): Int {
                var size = value.unknownFields.size
                // For example, max_lines=5 adds 2 bytes (one tag byte and one varint byte), while
                // -1 adds 6 bytes (one tag byte and a five-byte varint for 4294967295).
                if (value.max_lines != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1,
                    value.max_lines)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: SysLogsParams) {
                if (value.max_lines != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
                    value.max_lines)
                // Unknown bytes go after the known field, so re-encoding keeps the fields this
                // type does not declare.
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: SysLogsParams) {
                // The reverse writer prepends, so writing unknownFields first places them after
                // the field in the final bytes.
                writer.writeBytes(value.unknownFields)
                if (value.max_lines != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
                    value.max_lines)
            }

            override fun decode(reader: ProtoReader): SysLogsParams {
                var max_lines: Int = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 record overwrites the previous one, so the last value on the
                        // wire wins.
                        1 -> max_lines = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SysLogsParams(
                    max_lines = max_lines,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are removed; max_lines is kept because it has no redaction
            // marker.
            override fun redact(`value`: SysLogsParams): SysLogsParams = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
