/*
 * Wraps a single target identifier string as a proto3 message and converts it to and from protobuf
 * bytes through the companion ADAPTER. An empty identifier is the field's default and is never
 * written, so an empty string and a missing field decode the same way. Unknown tags read during
 * decoding are kept and written back after the identifier. They also take part in equals and
 * hashCode.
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
 * jsonName maps target_id to the JSON key targetId. OMIT_IDENTITY means an empty string is treated
 * as not set and is left out of the bytes.
 */
class TargetRef(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "targetId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val target_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<TargetRef, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TargetRef) return false
        // Kept unknown bytes are compared too, so equal identifiers alone do not make two
        // instances equal.
        if (unknownFields != other.unknownFields) return false
        if (target_id != other.target_id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // With unknown-bytes hash u, the result is u × 37 plus the string's hash, and it is
            // cached in super.hashCode unless that comes to zero.
            result = result * 37 + target_id.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The identifier is always printed, even when empty, and sanitize is applied to it first.
        result += """target_id=${sanitize(target_id)}"""
        return result.joinToString(prefix = "TargetRef{", separator = ", ", postfix = "}")
    }

    fun copy(
        target_id: String = this.target_id,
        unknownFields: ByteString = this.unknownFields,
    ): TargetRef = TargetRef(target_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TargetRef> = object : ProtoAdapter<TargetRef>(
            FieldEncoding.LENGTH_DELIMITED,
            TargetRef::class,
            "type.googleapis.com/calrelin.v1.TargetRef",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: TargetRef): Int {
                var size = value.unknownFields.size
                // A 3-character ASCII id costs 1 tag byte + 1 length byte + 3 = 5 bytes. An empty
                // id costs nothing, matching the check in encode.
                if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: TargetRef) {
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer prepends, so the unknown bytes go first to land after the
            // identifier in the final output.
            override fun encode(writer: ReverseProtoWriter, `value`: TargetRef) {
                writer.writeBytes(value.unknownFields)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
            }

            override fun decode(reader: ProtoReader): TargetRef {
                var target_id: String = ""
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 appears more than once, each occurrence overwrites the last, so
                        // the final one in the stream wins.
                        1 -> target_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return TargetRef(
                    target_id = target_id,
                    unknownFields = unknownFields
                )
            }

            // No field here is marked for redaction, so only the kept unknown bytes are cleared.
            override fun redact(`value`: TargetRef): TargetRef = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
