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

class Event(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val module: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val type: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        declaredName = "data",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val data_: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Event, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Event) return false
        if (unknownFields != other.unknownFields) return false
        if (module != other.module) return false
        if (type != other.type) return false
        if (data_ != other.data_) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + module.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + data_.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """module=${sanitize(module)}"""
        result += """type=${sanitize(type)}"""
        result += """data_=$data_"""
        return result.joinToString(prefix = "Event{", separator = ", ", postfix = "}")
    }

    fun copy(
        module: String = this.module,
        type: String = this.type,
        data_: ByteString = this.data_,
        unknownFields: ByteString = this.unknownFields,
    ): Event = Event(module, type, data_, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Event> = object : ProtoAdapter<Event>(
            FieldEncoding.LENGTH_DELIMITED,
            Event::class,
            "type.googleapis.com/calrelin.v1.Event",
            Syntax.PROTO_3,
            null,
            "calrelin/v1/tunnel.proto"
        ) {
            override fun encodedSize(`value`: Event): Int {
                var size = value.unknownFields.size
                if (value.module != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.module)
                if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.type)
                if (value.data_ != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.data_)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: Event) {
                if (value.module != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.module)
                if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
                if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.data_)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: Event) {
                writer.writeBytes(value.unknownFields)
                if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.data_)
                if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
                if (value.module != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.module)
            }

            override fun decode(reader: ProtoReader): Event {
                var module: String = ""
                var type: String = ""
                var data_: ByteString = ByteString.EMPTY
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> module = ProtoAdapter.STRING.decode(reader)
                        2 -> type = ProtoAdapter.STRING.decode(reader)
                        3 -> data_ = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Event(
                    module = module,
                    type = type,
                    data_ = data_,
                    unknownFields = unknownFields
                )
            }

            override fun redact(`value`: Event): Event = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
