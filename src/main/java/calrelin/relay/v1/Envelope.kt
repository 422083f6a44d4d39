/*
 * Defines an immutable proto3 message holding a type, source and destination strings, a session
 * number, an opaque byte payload and any unknown fields read from the wire. The companion ADAPTER
 * does all the binary work. encodedSize and both encode paths must skip exactly the same
 * default-valued fields so that the computed size matches the bytes written. Tags it does not
 * recognise and unknown type numbers are kept in unknownFields and written back out, so an
 * Envelope that passes through this code keeps fields it cannot read.
 */
package calrelin.relay.v1

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every declared field uses OMIT_IDENTITY, so a default value (UNSPECIFIED, "", 0 or empty bytes)
 * is never written, and an absent tag decodes to that same default. session_id carries an unsigned
 * 32-bit number in an Int, so values above Int.MAX_VALUE appear negative here.
 */
public class Envelope(
  @field:WireField(
    tag = 1,
    adapter = "calrelin.relay.v1.EnvelopeType#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val type: EnvelopeType = EnvelopeType.ENVELOPE_TYPE_UNSPECIFIED,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val src: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val dst: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sessionId",
    schemaIndex = 3,
  )
  public val session_id: Int = 0,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val payload: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError; build instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Envelope) return false
    // Unknown fields count toward equality, so two envelopes whose declared fields match but whose
    // preserved unknown bytes differ are not equal.
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (src != other.src) return false
    if (dst != other.dst) return false
    if (session_id != other.session_id) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // hash that works out to 0 is recomputed on every call; it mixes the same fields that equals
    // compares.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + src.hashCode()
      result = result * 37 + dst.hashCode()
      result = result * 37 + session_id.hashCode()
      result = result * 37 + payload.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """type=$type"""
    result += """src=${sanitize(src)}"""
    result += """dst=${sanitize(dst)}"""
    result += """session_id=$session_id"""
    result += """payload=$payload"""
    return result.joinToString(prefix = "Envelope{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep their current values, including unknownFields, so a copy still re-emits
   * fields it did not recognise.
   */
  public fun copy(
    type: EnvelopeType = this.type,
    src: String = this.src,
    dst: String = this.dst,
    session_id: Int = this.session_id,
    payload: ByteString = this.payload,
    unknownFields: ByteString = this.unknownFields,
  ): Envelope = Envelope(type, src, dst, session_id, payload, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Envelope> = object : ProtoAdapter<Envelope>(
      FieldEncoding.LENGTH_DELIMITED, 
      Envelope::class, 
      "type.googleapis.com/calrelin.relay.v1.Envelope", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/relay/v1/relay.proto"
    ) {
      override fun encodedSize(`value`: Envelope): Int {
        // Starts from the raw unknown-field byte count and then adds each field under the same
        // non-default test that encode uses; an envelope with only type DATA measures 2 bytes, one
        // key byte for tag 1 plus one varint byte for value 2.
        var size = value.unknownFields.size
        if (value.type != EnvelopeType.ENVELOPE_TYPE_UNSPECIFIED) size += EnvelopeType.ADAPTER.encodedSizeWithTag(1, value.type)
        if (value.src != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.src)
        if (value.dst != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.dst)
        if (value.session_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.session_id)
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(5, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Envelope) {
        if (value.type != EnvelopeType.ENVELOPE_TYPE_UNSPECIFIED) EnvelopeType.ADAPTER.encodeWithTag(writer, 1, value.type)
        if (value.src != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.src)
        if (value.dst != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.dst)
        if (value.session_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.session_id)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Envelope) {
        // ReverseProtoWriter fills its buffer from the end, so unknown fields go first and tags
        // run in descending order, giving the same byte layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.payload)
        if (value.session_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.session_id)
        if (value.dst != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.dst)
        if (value.src != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.src)
        if (value.type != EnvelopeType.ENVELOPE_TYPE_UNSPECIFIED) EnvelopeType.ADAPTER.encodeWithTag(writer, 1, value.type)
      }

      override fun decode(reader: ProtoReader): Envelope {
        var type: EnvelopeType = EnvelopeType.ENVELOPE_TYPE_UNSPECIFIED
        var src: String = ""
        var dst: String = ""
        var session_id: Int = 0
        var payload: ByteString = ByteString.EMPTY
        // forEachTag returns whatever bytes were recorded as unknown; a repeated tag overwrites
        // the earlier value, so the last occurrence wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              type = EnvelopeType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // A type number with no matching constant, for example 9, leaves type at UNSPECIFIED
              // and is stored under tag 1 as a varint unknown field, so re-encoding writes the 9
              // back out.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> src = ProtoAdapter.STRING.decode(reader)
            3 -> dst = ProtoAdapter.STRING.decode(reader)
            4 -> session_id = ProtoAdapter.UINT32.decode(reader)
            5 -> payload = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Envelope(
          type = type,
          src = src,
          dst = dst,
          session_id = session_id,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Drops only the unknown fields; every declared field, payload included, is kept unchanged.
      override fun redact(`value`: Envelope): Envelope = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
