/*
 * Models a proto3 message that declares no fields, so an instance holds only the unrecognised
 * bytes it was decoded from. Encoding writes those bytes back untouched, and an instance built
 * with defaults encodes to zero bytes. Equality and hashing depend on those bytes alone.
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

class Rekey(
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Rekey, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Rekey) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // With no declared fields the list stays empty, so every instance prints as Rekey{}
        // whatever unknown bytes it holds.
        return result.joinToString(prefix = "Rekey{", separator = ", ", postfix = "}")
    }

    fun copy(
        unknownFields: ByteString = this.unknownFields,
    ): Rekey = Rekey(unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Rekey> = object : ProtoAdapter<Rekey>(
            FieldEncoding.LENGTH_DELIMITED,
            Rekey::class,
            "type.googleapis.com/calrelin.v1.Rekey",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/tunnel.proto"
        ) {
            override fun encodedSize(`value`: Rekey): Int {
                // The size is just the length of the unknown bytes, which is 0 for a default
                // instance.
                var size = value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: Rekey) {
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: Rekey) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): Rekey {
                // Every tag is routed to readUnknownField, so all content in the input is kept and
                // re-encoded unchanged.
                val unknownFields = reader.forEachTag(reader::readUnknownField)
                return Rekey(
                    unknownFields = unknownFields
                )
            }

            // Redaction clears the only content there is, leaving an instance equal to Rekey().
            override fun redact(`value`: Rekey): Rekey = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
