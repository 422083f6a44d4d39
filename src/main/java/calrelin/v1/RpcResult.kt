/*
 * Models a proto3 reply message with a numeric id, an optional nested Status, a byte payload in
 * result, a count in exec_ms and any unrecognised fields, and converts it to and from protobuf
 * bytes. Unlike the scalar fields, status is nullable, so its absence is tracked rather than
 * folded into a default. The companion ADAPTER hands status to Status.ADAPTER for sizing,
 * encoding, decoding and redaction, while it handles the scalar fields itself with the same
 * zero-value tests in every method.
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
import com.squareup.wire.`internal`.decodeMessageOrMerge
import okio.ByteString

/**
 * id and exec_ms are UINT32 values kept in signed Ints, so a wire value of 4294967295 reads back
 * as -1. Only status can be null. The other fields fall back to zero or empty and are then left
 * off the wire.
 */
class RpcResult(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val id: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "calrelin.v1.Status#ADAPTER",
        schemaIndex = 1,
    )
    val status: Status? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val result: ByteString = ByteString.EMPTY,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "execMs",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val exec_ms: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<RpcResult, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RpcResult) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        // status is compared with its own equals, so two null statuses match and a null status
        // never matches a present one.
        if (status != other.status) return false
        if (result != other.result) return false
        if (exec_ms != other.exec_ms) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            // A null status contributes 0 at this step.
            result = result * 37 + (status?.hashCode() ?: 0)
            result = result * 37 + result.hashCode()
            result = result * 37 + exec_ms.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """id=$id"""
        // status is printed only when it is present, so a null status leaves no entry in the text.
        if (status != null) result += """status=$status"""
        result += """result=$result"""
        result += """exec_ms=$exec_ms"""
        return result.joinToString(prefix = "RpcResult{", separator = ", ", postfix = "}")
    }

    fun copy(
        id: Int = this.id,
        status: Status? = this.status,
        result: ByteString = this.result,
        exec_ms: Int = this.exec_ms,
        unknownFields: ByteString = this.unknownFields,
    ): RpcResult = RpcResult(id, status, result, exec_ms, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RpcResult> = object : ProtoAdapter<RpcResult>(
            FieldEncoding.LENGTH_DELIMITED,
            RpcResult::class,
            "type.googleapis.com/calrelin.v1.RpcResult",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/tunnel.proto"
        ) {
            override fun encodedSize(`value`: RpcResult): Int {
                var size = value.unknownFields.size
                if (value.id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.id)
                // status is sized whenever it is non-null, even if every field inside it holds a
                // default. An empty status therefore still costs its key and length, and it is
                // written rather than dropped, unlike an empty result.
                if (value.status != null) size += Status.ADAPTER.encodedSizeWithTag(2, value.status)
                if (value.result != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.result)
                if (value.exec_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.exec_ms)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: RpcResult) {
                if (value.id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.id)
                if (value.status != null) Status.ADAPTER.encodeWithTag(writer, 2, value.status)
                if (value.result != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.result)
                if (value.exec_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.exec_ms)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer prepends, so the fields go in from unknownFields down to tag 1.
            // The final bytes then match the forward encoder's order.
            override fun encode(writer: ReverseProtoWriter, `value`: RpcResult) {
                writer.writeBytes(value.unknownFields)
                if (value.exec_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.exec_ms)
                if (value.result != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.result)
                if (value.status != null) Status.ADAPTER.encodeWithTag(writer, 2, value.status)
                if (value.id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.id)
            }

            override fun decode(reader: ProtoReader): RpcResult {
                var id: Int = 0
                var status: Status? = null
                var result: ByteString = ByteString.EMPTY
                var exec_ms: Int = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.UINT32.decode(reader)
                        // decodeMessageOrMerge receives the status decoded so far, so a repeated
                        // tag 2 can be merged with the earlier value. The scalar fields around it
                        // are simply overwritten instead.
                        2 -> status = decodeMessageOrMerge(Status.ADAPTER, reader, status)
                        3 -> result = ProtoAdapter.BYTES.decode(reader)
                        4 -> exec_ms = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return RpcResult(
                    id = id,
                    status = status,
                    result = result,
                    exec_ms = exec_ms,
                    unknownFields = unknownFields
                )
            }

            // Redaction recurses into status through Status.ADAPTER.redact, so whatever that
            // adapter hides is hidden here too. Unknown fields are dropped, and id, result and
            // exec_ms are kept as they are.
            override fun redact(`value`: RpcResult): RpcResult = value.copy(
                status = value.status?.let(Status.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
