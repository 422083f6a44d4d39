/*
 * Holds one restore_on_start flag as a proto3 message and moves it to and from protobuf bytes
 * through the companion ADAPTER. false is the default and is never written. A message holding only
 * the default and no unknown bytes therefore encodes to zero bytes, and empty input decodes back
 * to false. Unknown tags found while decoding are carried along, written after the flag, and
 * compared in equals.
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

/**
 * jsonName gives this snake_case property the JSON key restoreOnStart. OMIT_IDENTITY marks false
 * as the value that is not sent.
 */
class VdConfig(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "restoreOnStart",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val restore_on_start: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<VdConfig, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is VdConfig) return false
        // Comparing the kept unknown bytes first means two configs with the same flag can still be
        // unequal.
        if (unknownFields != other.unknownFields) return false
        if (restore_on_start != other.restore_on_start) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // With unknown-bytes hash u, the result is u × 37 + 1231 when the flag is true, and u
            // × 37 + 1237 when it is false.
            result = result * 37 + restore_on_start.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The flag is printed even when false, so the output is always
        // VdConfig{restore_on_start=true} or VdConfig{restore_on_start=false}.
        result += """restore_on_start=$restore_on_start"""
        return result.joinToString(prefix = "VdConfig{", separator = ", ", postfix = "}")
    }

    fun copy(
        restore_on_start: Boolean = this.restore_on_start,
        unknownFields: ByteString = this.unknownFields,
    ): VdConfig = VdConfig(restore_on_start, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<VdConfig> = object : ProtoAdapter<VdConfig>(
            FieldEncoding.LENGTH_DELIMITED,
            VdConfig::class,
            "type.googleapis.com/calrelin.v1.VdConfig",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: VdConfig): Int {
                var size = value.unknownFields.size
                // true adds 2 bytes: one tag byte for field 1 and a one-byte varint holding 1.
                if (value.restore_on_start != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.restore_on_start)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: VdConfig) {
                if (value.restore_on_start != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.restore_on_start)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: VdConfig) {
                // The reverse writer builds its output from the end, so the unknown bytes go in
                // before the flag to come out after it.
                writer.writeBytes(value.unknownFields)
                if (value.restore_on_start != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.restore_on_start)
            }

            override fun decode(reader: ProtoReader): VdConfig {
                var restore_on_start: Boolean = false
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value, so the last occurrence
                        // decides the flag.
                        1 -> restore_on_start = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return VdConfig(
                    restore_on_start = restore_on_start,
                    unknownFields = unknownFields
                )
            }

            // Only the kept unknown bytes are cleared, and the flag is copied unchanged.
            override fun redact(`value`: VdConfig): VdConfig = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
