/*
 * Groups a list of scan result events with a scanning flag and turns them into protobuf bytes and
 * back through the ADAPTER companion. The results are a repeated field under tag 1, and each
 * element is a nested message handled by ScanResultEvent.ADAPTER. The constructor copies the given
 * list into an immutable one, so changes the caller makes afterwards do not show through. As in
 * ScanResultEvent, scanning is skipped when it is false, and unknown tags are kept and written
 * back out.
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

class ScanResults(
    results: List<ScanResultEvent> = emptyList(),
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val scanning: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ScanResults, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "calrelin.v1.ScanResultEvent#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    /**
     * This copy also detaches the result from the mutable list that decode builds.
     */
    val results: List<ScanResultEvent> = immutableCopyOf("results", results)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This always throws, so a changed instance has to be made with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ScanResults) return false
        // The order of results matters for equality, because the lists are compared element by
        // element.
        if (unknownFields != other.unknownFields) return false
        if (results != other.results) return false
        if (scanning != other.scanning) return false
        return true
    }

    override fun hashCode(): Int {
        // A stored 0 marks the hash as not yet computed.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + results.hashCode()
            result = result * 37 + scanning.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out of the text, but scanning is always shown.
        if (results.isNotEmpty()) result += """results=$results"""
        result += """scanning=$scanning"""
        return result.joinToString(prefix = "ScanResults{", separator = ", ", postfix = "}")
    }

    fun copy(
        results: List<ScanResultEvent> = this.results,
        scanning: Boolean = this.scanning,
        unknownFields: ByteString = this.unknownFields,
    ): ScanResults = ScanResults(results, scanning, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ScanResults> = object : ProtoAdapter<ScanResults>(
            FieldEncoding.LENGTH_DELIMITED,
            ScanResults::class,
            "type.googleapis.com/calrelin.v1.ScanResults",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: ScanResults): Int {
                var size = value.unknownFields.size
                // Each element costs a key byte, a length varint and its own size. So one event
                // holding only address "ab" (4 bytes) adds 6 bytes, and an empty list adds
                // nothing.
                size += ScanResultEvent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.results)
                // A true flag costs 2 bytes, one key and one varint byte.
                if (value.scanning != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.scanning)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ScanResults) {
                // Elements are written in list order, one tagged record each, before the flag and
                // the unknown bytes.
                ScanResultEvent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.results)
                if (value.scanning != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.scanning)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer works from the end, so this is the forward order turned around,
            // which gives the same bytes.
            override fun encode(writer: ReverseProtoWriter, `value`: ScanResults) {
                writer.writeBytes(value.unknownFields)
                if (value.scanning != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.scanning)
                ScanResultEvent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.results)
            }

            override fun decode(reader: ProtoReader): ScanResults {
                // Each tag 1 record appends a separately decoded element, so the input order is
                // kept and repeats are never merged together.
                val results = mutableListOf<ScanResultEvent>()
                var scanning: Boolean = false
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> results.add(ScanResultEvent.ADAPTER.decode(reader))
                        2 -> scanning = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ScanResults(
                    results = results,
                    scanning = scanning,
                    unknownFields = unknownFields
                )
            }

            // Each element is redacted by ScanResultEvent.ADAPTER, which also drops its own
            // unknown bytes, while scanning is kept.
            override fun redact(`value`: ScanResults): ScanResults = value.copy(
                results = value.results.redactElements(ScanResultEvent.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
