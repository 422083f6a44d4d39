/*
 * Holds an outcome as an immutable Wire proto3 message with three fields: a Code enum, a free-text
 * message and an integer platform_code. The companion ADAPTER sizes, encodes, decodes and redacts
 * it. Every encoder leaves out fields at their default (CODE_OK, empty string, 0), so a plain
 * success encodes to zero bytes apart from any unknown fields. The nested Code enum maps wire
 * numbers 0 to 8 to constants. Its adapter lets the decoder keep numbers outside that range as
 * unknown fields rather than failing.
 */
package calrelin.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import kotlin.jvm.JvmStatic
import okio.ByteString

class Status(
  @field:WireField(
    tag = 1,
    adapter = "calrelin.v1.Status${'$'}Code#ADAPTER",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val code: Code = Code.CODE_OK,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val message: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    jsonName = "platformCode",
    schemaIndex = 2,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val platform_code: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Status, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; use copy to derive modified instances.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes are compared first, so equal visible fields are not enough for equality.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Status) return false
    if (unknownFields != other.unknownFields) return false
    if (code != other.code) return false
    if (message != other.message) return false
    if (platform_code != other.platform_code) return false
    return true
  }

  /**
   * The result is cached in the hashCode field inherited from Message; a hash that comes out as 0
   * is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + code.hashCode()
      result = result * 37 + message.hashCode()
      result = result * 37 + platform_code.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Every field is printed even at its default; message passes through sanitize first.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """code=$code"""
    result += """message=${sanitize(message)}"""
    result += """platform_code=$platform_code"""
    return result.joinToString(prefix = "Status{", separator = ", ", postfix = "}")
  }

  fun copy(
    code: Code = this.code,
    message: String = this.message,
    platform_code: Int = this.platform_code,
    unknownFields: ByteString = this.unknownFields,
  ): Status = Status(code, message, platform_code, unknownFields)

  /**
   * Each constant carries the number written on the wire; the value, not the ordinal, is what
   * encoding and fromValue use.
   */
  enum class Code(
    override val value: Int,
  ) : WireEnum {
    CODE_OK(0),
    CODE_ERROR(1),
    CODE_NOT_FOUND(2),
    CODE_TIMEOUT(3),
    CODE_UNAVAILABLE(4),
    CODE_PERMISSION_DENIED(5),
    CODE_NOT_SUPPORTED(6),
    CODE_BUSY(7),
    CODE_INVALID(8),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Code> = object : EnumAdapter<Code>(
        Code::class, 
        Syntax.PROTO_3,
        CODE_OK
      ) {
        // Delegates to the companion lookup; a null result makes the enum adapter raise
        // EnumConstantNotFoundException during decode.
        override fun fromValue(value: Int): Code? = Code.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): Code? = when (value) {
        0 -> CODE_OK
        1 -> CODE_ERROR
        2 -> CODE_NOT_FOUND
        3 -> CODE_TIMEOUT
        4 -> CODE_UNAVAILABLE
        5 -> CODE_PERMISSION_DENIED
        6 -> CODE_NOT_SUPPORTED
        7 -> CODE_BUSY
        8 -> CODE_INVALID
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Status> = object : ProtoAdapter<Status>(
      FieldEncoding.LENGTH_DELIMITED, 
      Status::class, 
      "type.googleapis.com/calrelin.v1.Status", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/tunnel.proto"
    ) {
      // Skip rules must match both encoders. Example: CODE_NOT_FOUND costs 2 bytes (key 8, value
      // 2). platform_code -1 costs 11 bytes, because INT32 sign-extends negatives to a 10-byte
      // varint.
      override fun encodedSize(value: Status): Int {
        var size = value.unknownFields.size
        if (value.code != Code.CODE_OK) size += Code.ADAPTER.encodedSizeWithTag(1, value.code)
        if (value.message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.message)
        if (value.platform_code != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.platform_code)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Status) {
        if (value.code != Code.CODE_OK) Code.ADAPTER.encodeWithTag(writer, 1, value.code)
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message)
        if (value.platform_code != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.platform_code)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written last to first because the reverse writer prepends, giving the same byte
      // order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Status) {
        writer.writeBytes(value.unknownFields)
        if (value.platform_code != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.platform_code)
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message)
        if (value.code != Code.CODE_OK) Code.ADAPTER.encodeWithTag(writer, 1, value.code)
      }

      override fun decode(reader: ProtoReader): Status {
        var code: Code = Code.CODE_OK
        var message: String = ""
        var platform_code: Int = 0
        // Tags missing from the input keep the defaults set above; a repeated tag overwrites the
        // earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unrecognised code number leaves code at CODE_OK and keeps the raw number as an
            // unknown varint field, so a later encode still carries it.
            1 -> try { code = Code.ADAPTER.decode(reader) } catch (e: ProtoAdapter.EnumConstantNotFoundException) { reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong()) }
            2 -> message = ProtoAdapter.STRING.decode(reader)
            3 -> platform_code = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Status(
          code = code,
          message = message,
          platform_code = platform_code,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only the unknown bytes are removed; code, message and
      // platform_code are copied as they are.
      override fun redact(value: Status): Status = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
