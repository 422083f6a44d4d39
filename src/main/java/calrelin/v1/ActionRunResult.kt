/*
 * Carries a proto3 result made of two unsigned 32-bit counters, steps_done and duration_ms, and
 * serializes it through the companion ProtoAdapter. Both counters are stored in Kotlin Int, so an
 * unsigned value above Int.MAX_VALUE reads back as a negative number with the same bits. Encoding
 * skips any counter that equals zero, the proto3 default, and then appends the preserved unknown
 * field bytes. Decoding fills local variables tag by tag and builds one immutable instance at the
 * end.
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
import kotlin.DeprecationLevel
import okio.ByteString

class ActionRunResult(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "stepsDone",
        schemaIndex = 0,
    )
    val steps_done: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "durationMs",
        schemaIndex = 1,
    )
    val duration_ms: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ActionRunResult, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This is hidden from Kotlin callers, and calling it from Java always throws, so new values
     * come from the constructor or from copy.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ActionRunResult) return false
        // Unknown field bytes count in equality, so two results with equal counters can still
        // differ.
        if (unknownFields != other.unknownFields) return false
        if (steps_done != other.steps_done) return false
        if (duration_ms != other.duration_ms) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited field, and zero means it has not been computed yet.
        // Each step multiplies by 37 before adding the next field, so swapping the values of the
        // two counters usually gives a different hash.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + steps_done.hashCode()
            result = result * 37 + duration_ms.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """steps_done=$steps_done"""
        result += """duration_ms=$duration_ms"""
        return result.joinToString(prefix = "ActionRunResult{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out keeps its current value, and that includes the unknown field bytes.
     */
    fun copy(
        steps_done: Int = this.steps_done,
        duration_ms: Int = this.duration_ms,
        unknownFields: ByteString = this.unknownFields,
    ): ActionRunResult = ActionRunResult(steps_done, duration_ms, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ActionRunResult> = object : ProtoAdapter<ActionRunResult>(
            FieldEncoding.LENGTH_DELIMITED, 
            ActionRunResult::class, 
            "type.googleapis.com/calrelin.v1.ActionRunResult", 
            Syntax.PROTO_3, 
            null, 
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(value: ActionRunResult): Int {
                var size = value.unknownFields.size
                // Each counter costs one tag byte plus its varint. For example, steps_done 3 takes
                // 1 + 1 = 2 bytes and duration_ms 300 takes 1 + 2 = 3, so 5 in total. A negative
                // Int is encoded as its unsigned value and takes 5 varint bytes.
                if (value.steps_done != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1,
                        value.steps_done)
                if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2,
                        value.duration_ms)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ActionRunResult) {
                if (value.steps_done != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
                        value.steps_done)
                if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2,
                        value.duration_ms)
                writer.writeBytes(value.unknownFields)
            }

            // Here the unknown bytes come first and the fields follow in descending tag order.
            // Because the reverse writer fills from the end, the finished buffer reads tag 1, then
            // tag 2, then the unknown bytes, which is the same as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: ActionRunResult) {
                writer.writeBytes(value.unknownFields)
                if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2,
                        value.duration_ms)
                if (value.steps_done != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
                        value.steps_done)
            }

            override fun decode(reader: ProtoReader): ActionRunResult {
                var steps_done: Int = 0
                var duration_ms: Int = 0
                // Unrecognized tags are collected into the returned ByteString. A tag that repeats
                // keeps the last value read, and a tag that is absent leaves its counter at 0.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> steps_done = ProtoAdapter.UINT32.decode(reader)
                        2 -> duration_ms = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ActionRunResult(
                    steps_done = steps_done,
                    duration_ms = duration_ms,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown fields are removed, and both counters are returned unchanged.
            override fun redact(value: ActionRunResult): ActionRunResult = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
