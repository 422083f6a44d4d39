/*
 * Holds an ordered list of TargetInfo entries as a proto3 message and converts it to and from
 * protobuf bytes through the companion ADAPTER. Encoding writes each entry as its own tag-1 field,
 * then any unknown-field bytes that were kept from decoding. Decoding appends entries in the order
 * they appear, so the order survives a round trip. equals and hashCode both include the kept
 * unknown bytes, and redact passes each entry to TargetInfo's adapter.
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
import okio.ByteString

class TargetList(
    targets: List<TargetInfo> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<TargetList, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "calrelin.v1.TargetInfo#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    /**
     * Callers get a read-only list. An empty list is the proto3 default and adds nothing to the
     * encoded size.
     */
    val targets: List<TargetInfo> = immutableCopyOf("targets", targets)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This is hidden from Kotlin callers and always throws, so build changed instances with copy
     * instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TargetList) return false
        // Unknown bytes count toward equality, so two lists with the same targets but different
        // kept bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (targets != other.targets) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks the cached hash as not yet computed. A hash that really works out to zero is
        // recomputed on every call, which is slower but still correct.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + targets.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out, so an empty message prints as TargetList{}.
        if (targets.isNotEmpty()) result += """targets=$targets"""
        return result.joinToString(prefix = "TargetList{", separator = ", ", postfix = "}")
    }

    fun copy(
        targets: List<TargetInfo> = this.targets,
        unknownFields: ByteString = this.unknownFields,
    ): TargetList = TargetList(targets, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TargetList> = object : ProtoAdapter<TargetList>(
            FieldEncoding.LENGTH_DELIMITED,
            TargetList::class,
            "type.googleapis.com/calrelin.v1.TargetList",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: TargetList): Int {
                var size = value.unknownFields.size
                // Each entry costs a tag byte, a length varint and its own body, so two entries of
                // 3 bytes each add 2 × (1 + 1 + 3) = 10 bytes.
                size += TargetInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.targets)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: TargetList) {
                TargetInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.targets)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the back, so the unknown bytes are written
            // first here to end up last, matching the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: TargetList) {
                writer.writeBytes(value.unknownFields)
                TargetInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.targets)
            }

            override fun decode(reader: ProtoReader): TargetList {
                val targets = mutableListOf<TargetInfo>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Every tag-1 occurrence appends one entry, so entries spread across the
                        // stream, even with unknown tags between them, are all kept in order.
                        1 -> targets.add(TargetInfo.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return TargetList(
                    targets = targets,
                    unknownFields = unknownFields
                )
            }

            // Each entry is redacted by TargetInfo's own rules, and the kept unknown bytes are
            // dropped because their contents are unknown.
            override fun redact(`value`: TargetList): TargetList = value.copy(
                targets = value.targets.redactElements(TargetInfo.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
