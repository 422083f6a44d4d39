/*
 * RelayError is a proto3 error message carrying a code, a destination string and two unsigned
 * 32-bit numbers, one for a session and one for a retry delay in milliseconds. Its companion
 * ADAPTER follows proto3 implicit presence: a field equal to its default is neither counted nor
 * written, so an all-default message encodes to just its unknown bytes. Decoding starts from those
 * defaults and overwrites whichever tags appear. The nested Code enum maps wire numbers to
 * constants, and a number with no constant is kept as an unknown field instead of failing the
 * decode.
 */
package calrelin.relay.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * session_id and retry_after_ms travel as uint32 but are held in a signed Int, so wire values of
 * 2^31 and above read back as negative numbers.
 */
public class RelayError(
  @field:WireField(
    tag = 1,
    adapter = "calrelin.relay.v1.RelayError${'$'}Code#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val code: Code = Code.CODE_UNSPECIFIED,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val dst: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sessionId",
    schemaIndex = 2,
  )
  public val session_id: Int = 0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "retryAfterMs",
    schemaIndex = 3,
  )
  public val retry_after_ms: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RelayError, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * All four fields and the retained unknown bytes must match for two messages to be equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RelayError) return false
    if (unknownFields != other.unknownFields) return false
    if (code != other.code) return false
    if (dst != other.dst) return false
    if (session_id != other.session_id) return false
    if (retry_after_ms != other.retry_after_ms) return false
    return true
  }

  /**
   * The result is cached and mixed in declaration order, starting from the unknown bytes and
   * multiplying by 37 before each field is added.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + code.hashCode()
      result = result * 37 + dst.hashCode()
      result = result * 37 + session_id.hashCode()
      result = result * 37 + retry_after_ms.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Unlike Presence, every field is listed even at its default, and dst is passed through sanitize
   * before it is printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """code=$code"""
    result += """dst=${sanitize(dst)}"""
    result += """session_id=$session_id"""
    result += """retry_after_ms=$retry_after_ms"""
    return result.joinToString(prefix = "RelayError{", separator = ", ", postfix = "}")
  }

  public fun copy(
    code: Code = this.code,
    dst: String = this.dst,
    session_id: Int = this.session_id,
    retry_after_ms: Int = this.retry_after_ms,
    unknownFields: ByteString = this.unknownFields,
  ): RelayError = RelayError(code, dst, session_id, retry_after_ms, unknownFields)

  /**
   * Each constant's value is its wire number, and CODE_UNSPECIFIED at 0 is the proto3 default.
   */
  public enum class Code(
    override val `value`: Int,
  ) : WireEnum {
    CODE_UNSPECIFIED(0),
    CODE_PEER_OFFLINE(1),
    CODE_PEER_UNKNOWN(2),
    CODE_RATE_LIMITED(3),
    CODE_QUOTA_EXCEEDED(4),
    CODE_FRAME_TOO_LARGE(5),
    CODE_REVOKED(6),
    CODE_SERVER_BUSY(7),
    CODE_BAD_FRAME(8),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<Code> = object : EnumAdapter<Code>(
        Code::class, 
        PROTO_3, 
        CODE_UNSPECIFIED
      ) {
        // Returning null here tells EnumAdapter that the number has no constant, which surfaces
        // during decode as EnumConstantNotFoundException.
        override fun fromValue(`value`: Int): Code? = Code.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): Code? = when (value) {
        0 -> CODE_UNSPECIFIED
        1 -> CODE_PEER_OFFLINE
        2 -> CODE_PEER_UNKNOWN
        3 -> CODE_RATE_LIMITED
        4 -> CODE_QUOTA_EXCEEDED
        5 -> CODE_FRAME_TOO_LARGE
        6 -> CODE_REVOKED
        7 -> CODE_SERVER_BUSY
        8 -> CODE_BAD_FRAME
        else -> null
      }
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RelayError> = object : ProtoAdapter<RelayError>(
      FieldEncoding.LENGTH_DELIMITED, 
      RelayError::class, 
      "type.googleapis.com/calrelin.relay.v1.RelayError", 
      PROTO_3, 
      null, 
      "calrelin/relay/v1/relay.proto"
    ) {
      // Only non-default fields are counted. For example, CODE_RATE_LIMITED alone with no unknown
      // bytes costs one key byte (tag 1, varint) plus one byte for the value 3, which is 2 bytes.
      override fun encodedSize(value: RelayError): Int {
        var size = value.unknownFields.size
        if (value.code != RelayError.Code.CODE_UNSPECIFIED) size +=
            RelayError.Code.ADAPTER.encodedSizeWithTag(1, value.code)
        if (value.dst != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.dst)
        if (value.session_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3,
            value.session_id)
        if (value.retry_after_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4,
            value.retry_after_ms)
        return size
      }

      // These omission checks must mirror encodedSize exactly, because length prefixes are
      // computed from that size.
      override fun encode(writer: ProtoWriter, value: RelayError) {
        if (value.code != RelayError.Code.CODE_UNSPECIFIED) RelayError.Code.ADAPTER.encodeWithTag(
            writer, 1, value.code)
        if (value.dst != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dst)
        if (value.session_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.session_id)
        if (value.retry_after_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4,
            value.retry_after_ms)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written from the highest tag down, after the unknown bytes, so that the
      // reversed buffer matches the forward layout.
      override fun encode(writer: ReverseProtoWriter, value: RelayError) {
        writer.writeBytes(value.unknownFields)
        if (value.retry_after_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4,
            value.retry_after_ms)
        if (value.session_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.session_id)
        if (value.dst != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dst)
        if (value.code != RelayError.Code.CODE_UNSPECIFIED) RelayError.Code.ADAPTER.encodeWithTag(
            writer, 1, value.code)
      }

      // The locals start at proto3 defaults, so absent tags decode to them. If a tag repeats, the
      // last value read wins.
      override fun decode(reader: ProtoReader): RelayError {
        var code: RelayError.Code = RelayError.Code.CODE_UNSPECIFIED
        var dst: String = ""
        var session_id: Int = 0
        var retry_after_ms: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unrecognised code number, such as 9, is stored as a varint unknown field while
            // code keeps its earlier value. Re-encoding then still emits that number.
            1 -> try {
              code = RelayError.Code.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> dst = ProtoAdapter.STRING.decode(reader)
            3 -> session_id = ProtoAdapter.UINT32.decode(reader)
            4 -> retry_after_ms = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RelayError(
          code = code,
          dst = dst,
          session_id = session_id,
          retry_after_ms = retry_after_ms,
          unknownFields = unknownFields
        )
      }

      // Redaction only clears the unknown bytes; code, dst and both numbers are kept as they are.
      override fun redact(value: RelayError): RelayError = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
