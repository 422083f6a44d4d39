/*
 * Models a proto3 request message with a numeric id, two strings named module and method, a byte
 * payload in params and any unrecognised fields, and converts it to and from protobuf bytes.
 * Instances are immutable: copy makes changed versions, and equals and hashCode read the same four
 * fields plus unknownFields. The companion ADAPTER keeps encodedSize, the forward and reverse
 * encoders and decode in step, so a field added to one of them has to be added to all four.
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
 * Each field defaults to its proto3 zero value, and such values are never put on the wire. After a
 * round trip, an empty module cannot be told apart from one that was never set. id travels as
 * UINT32 in a signed Int, so values above 2147483647 read back negative.
 */
class Rpc(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val id: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val module: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val method: String = "",
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val params: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Rpc, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Rpc) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (module != other.module) return false
        if (method != other.method) return false
        if (params != other.params) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            result = result * 37 + module.hashCode()
            result = result * 37 + method.hashCode()
            result = result * 37 + params.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """id=$id"""
        // The two strings pass through sanitize before printing. id is printed as plain text, and
        // params is printed through ByteString's own toString rather than being decoded.
        result += """module=${sanitize(module)}"""
        result += """method=${sanitize(method)}"""
        result += """params=$params"""
        return result.joinToString(prefix = "Rpc{", separator = ", ", postfix = "}")
    }

    fun copy(
        id: Int = this.id,
        module: String = this.module,
        method: String = this.method,
        params: ByteString = this.params,
        unknownFields: ByteString = this.unknownFields,
    ): Rpc = Rpc(id, module, method, params, unknownFields)

    companion object {
        // This is a single shared adapter that @JvmField exposes to Java as a static field. Its
        // arguments set the length-delimited encoding used when the message is nested, the type
        // URL, proto3 syntax and the source .proto path.
        @JvmField
        val ADAPTER: ProtoAdapter<Rpc> = object : ProtoAdapter<Rpc>(
            FieldEncoding.LENGTH_DELIMITED,
            Rpc::class,
            "type.googleapis.com/calrelin.v1.Rpc",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/tunnel.proto"
        ) {
            override fun encodedSize(`value`: Rpc): Int {
                var size = value.unknownFields.size
                if (value.id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.id)
                // A string field costs a one-byte key, a varint length and its UTF-8 bytes. For
                // example, module "ab" adds 1 + 1 + 2 = 4 bytes.
                if (value.module != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.module)
                if (value.method != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.method)
                if (value.params != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.params)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: Rpc) {
                if (value.id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.id)
                if (value.module != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.module)
                if (value.method != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.method)
                if (value.params != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.params)
                writer.writeBytes(value.unknownFields)
            }

            // Because the reverse writer builds its output from the end, the fields here run from
            // unknownFields down to tag 1. This gives the same byte order as the forward encoder.
            override fun encode(writer: ReverseProtoWriter, `value`: Rpc) {
                writer.writeBytes(value.unknownFields)
                if (value.params != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.params)
                if (value.method != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.method)
                if (value.module != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.module)
                if (value.id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.id)
            }

            override fun decode(reader: ProtoReader): Rpc {
                var id: Int = 0
                var module: String = ""
                var method: String = ""
                var params: ByteString = ByteString.EMPTY
                // forEachTag dispatches by tag number, so fields may arrive in any order. A
                // repeated tag keeps its last value, and any field never seen keeps the default
                // set above.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.UINT32.decode(reader)
                        2 -> module = ProtoAdapter.STRING.decode(reader)
                        3 -> method = ProtoAdapter.STRING.decode(reader)
                        4 -> params = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Rpc(
                    id = id,
                    module = module,
                    method = method,
                    params = params,
                    unknownFields = unknownFields
                )
            }

            // Nothing is marked redacted, so id, module, method and params survive redaction and
            // only the unknown bytes are cleared.
            override fun redact(`value`: Rpc): Rpc = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
