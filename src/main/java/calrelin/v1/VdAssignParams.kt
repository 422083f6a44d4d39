/*
 * Carries a target identifier and an add flag as a proto3 message, read and written through the
 * companion ADAPTER. Both fields follow proto3 defaults: an empty id and a false flag are left out
 * of the bytes, so decoding cannot tell them apart from missing fields. encodedSize, both encode
 * methods and decode must all use tags 1 and 2 and the same skip rules. Unknown bytes kept from
 * decoding are written after the known fields.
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

class VdAssignParams(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "targetId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val target_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val add: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<VdAssignParams, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is VdAssignParams) return false
        if (unknownFields != other.unknownFields) return false
        // The identifier is checked before the flag, but unknown bytes are checked first of all,
        // so instances decoded from different extra data never compare equal.
        if (target_id != other.target_id) return false
        if (add != other.add) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + target_id.hashCode()
            // Kotlin Boolean hashes as 1231 for true and 1237 for false, so flipping add changes
            // the result by 6 before caching.
            result = result * 37 + add.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """target_id=${sanitize(target_id)}"""
        // Both fields are printed even at their defaults, and only the string goes through
        // sanitize.
        result += """add=$add"""
        return result.joinToString(prefix = "VdAssignParams{", separator = ", ", postfix = "}")
    }

    fun copy(
        target_id: String = this.target_id,
        add: Boolean = this.add,
        unknownFields: ByteString = this.unknownFields,
    ): VdAssignParams = VdAssignParams(target_id, add, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<VdAssignParams> = object : ProtoAdapter<VdAssignParams>(
            FieldEncoding.LENGTH_DELIMITED,
            VdAssignParams::class,
            "type.googleapis.com/calrelin.v1.VdAssignParams",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            override fun encodedSize(`value`: VdAssignParams): Int {
                var size = value.unknownFields.size
                if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
                // A true flag costs 2 bytes, one tag byte and one varint byte, while false costs
                // none. With id "abc" and add true, the total is 5 + 2 = 7 bytes plus any unknown
                // bytes.
                if (value.add != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.add)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: VdAssignParams) {
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
                if (value.add != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.add)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: VdAssignParams) {
                writer.writeBytes(value.unknownFields)
                // Tags are written in descending order because the reverse writer prepends.
                // Writing 2 and then 1 reads back as 1 then 2, the same as the forward encode.
                if (value.add != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.add)
                if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
            }

            override fun decode(reader: ProtoReader): VdAssignParams {
                var target_id: String = ""
                var add: Boolean = false
                // Fields may arrive in any order. Each tag found overwrites its local variable,
                // and a missing tag keeps the default set above.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> target_id = ProtoAdapter.STRING.decode(reader)
                        2 -> add = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return VdAssignParams(
                    target_id = target_id,
                    add = add,
                    unknownFields = unknownFields
                )
            }

            // Neither field is marked for redaction, so the copy differs only in having no unknown
            // bytes.
            override fun redact(`value`: VdAssignParams): VdAssignParams = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
