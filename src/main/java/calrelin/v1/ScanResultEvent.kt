/*
 * Models one scan result with an address, a name, a signal strength and an optional advertising
 * submessage, and turns it into protobuf bytes and back through the ADAPTER companion. When sizing
 * and encoding, any field still at its proto3 default (empty string, zero or null) is skipped, so
 * decoding bytes that lack a field gives the same default back. Tags that decode does not know are
 * kept in unknownFields and written back out on encode, so they survive a round trip. The hash is
 * computed once and stored in the base class.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class ScanResultEvent(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val address: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val name: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val rssi: Int = 0,
    @field:WireField(
        tag = 4,
        adapter = "calrelin.v1.Advertising#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val advertising: Advertising? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ScanResultEvent, Nothing>(ADAPTER, unknownFields) {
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
        if (other !is ScanResultEvent) return false
        // unknownFields is compared too, so two events with the same visible fields are still
        // unequal if they kept different unknown bytes.
        if (unknownFields != other.unknownFields) return false
        if (address != other.address) return false
        if (name != other.name) return false
        if (rssi != other.rssi) return false
        if (advertising != other.advertising) return false
        return true
    }

    override fun hashCode(): Int {
        // A stored value of 0 means the hash has not been computed yet, so a hash that really
        // comes out as 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + address.hashCode()
            result = result * 37 + name.hashCode()
            result = result * 37 + rssi.hashCode()
            result = result * 37 + (advertising?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The strings go through sanitize while rssi is printed raw, and unknownFields never
        // appear in the output.
        result += """address=${sanitize(address)}"""
        result += """name=${sanitize(name)}"""
        result += """rssi=$rssi"""
        if (advertising != null) result += """advertising=$advertising"""
        return result.joinToString(prefix = "ScanResultEvent{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out keeps the current value, including unknownFields, so the new instance
     * still re-emits those bytes.
     */
    fun copy(
        address: String = this.address,
        name: String = this.name,
        rssi: Int = this.rssi,
        advertising: Advertising? = this.advertising,
        unknownFields: ByteString = this.unknownFields,
    ): ScanResultEvent = ScanResultEvent(address, name, rssi, advertising, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ScanResultEvent> = object : ProtoAdapter<ScanResultEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            ScanResultEvent::class,
            "type.googleapis.com/calrelin.v1.ScanResultEvent",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/ble.proto"
        ) {
            // This must match exactly what encode writes. For example, address "ab" alone costs
            // one key byte, one length byte and two data bytes, so 4.
            override fun encodedSize(`value`: ScanResultEvent): Int {
                var size = value.unknownFields.size
                if (value.address != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.address)
                if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                // Under INT32 varint rules a negative rssi takes 10 bytes plus 1 key byte, so 11,
                // while 0 costs nothing.
                if (value.rssi != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.rssi)
                if (value.advertising != null) size += Advertising.ADAPTER.encodedSizeWithTag(4, value.advertising)
                return size
            }

            // Known fields go out in ascending tag order, and the kept unknown bytes come last.
            override fun encode(writer: ProtoWriter, `value`: ScanResultEvent) {
                if (value.address != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.address)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.rssi != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.rssi)
                if (value.advertising != null) Advertising.ADAPTER.encodeWithTag(writer, 4, value.advertising)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so these steps run in the opposite
            // order to produce the same layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: ScanResultEvent) {
                writer.writeBytes(value.unknownFields)
                if (value.advertising != null) Advertising.ADAPTER.encodeWithTag(writer, 4, value.advertising)
                if (value.rssi != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.rssi)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.address != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.address)
            }

            // Every field starts at its proto3 default, so a field missing from the input keeps
            // that default. For scalar tags that repeat, the last value wins.
            override fun decode(reader: ProtoReader): ScanResultEvent {
                var address: String = ""
                var name: String = ""
                var rssi: Int = 0
                var advertising: Advertising? = null
                // forEachTag collects the raw bytes of each field passed to readUnknownField and
                // returns them as unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> address = ProtoAdapter.STRING.decode(reader)
                        2 -> name = ProtoAdapter.STRING.decode(reader)
                        3 -> rssi = ProtoAdapter.INT32.decode(reader)
                        // A repeated occurrence is merged into the already decoded message.
                        4 -> advertising = decodeMessageOrMerge(Advertising.ADAPTER, reader, advertising)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ScanResultEvent(
                    address = address,
                    name = name,
                    rssi = rssi,
                    advertising = advertising,
                    unknownFields = unknownFields
                )
            }

            // Address, name and rssi are kept as they are, advertising goes through its own
            // adapter's redact, and unknown bytes are dropped.
            override fun redact(`value`: ScanResultEvent): ScanResultEvent = value.copy(
                advertising = value.advertising?.let(Advertising.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
