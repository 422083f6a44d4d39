/*
 * Holds one unsigned 32-bit duration in milliseconds as an immutable proto3 message, and converts
 * it to and from wire bytes through the companion ADAPTER. Decoding builds a new instance from tag
 * 1 and keeps every other tag as raw unknownFields. Both encode paths write those bytes back out,
 * so tags this class does not know survive a decode-encode round trip. A zero duration is treated
 * as absent: it is neither counted nor written, and a missing tag decodes to zero.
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
import kotlin.DeprecationLevel
import okio.ByteString

public class ScanStartParams(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "durationMs",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val duration_ms: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ScanStartParams, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so a changed value can only be made through copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ScanStartParams) return false
    // Unknown bytes take part in equality, so two messages with the same duration but different
    // unread tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (duration_ms != other.duration_ms) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class, with 0 meaning not yet computed; a hash that really
    // comes out as 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + duration_ms.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """duration_ms=$duration_ms"""
    return result.joinToString(prefix = "ScanStartParams{", separator = ", ", postfix = "}")
  }

  public fun copy(duration_ms: Int = this.duration_ms, unknownFields: ByteString =
      this.unknownFields): ScanStartParams = ScanStartParams(duration_ms, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ScanStartParams> = object :
        ProtoAdapter<ScanStartParams>(
      FieldEncoding.LENGTH_DELIMITED, 
      ScanStartParams::class, 
      "type.googleapis.com/calrelin.v1.ScanStartParams", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      public override fun encodedSize(`value`: ScanStartParams): Int {
        var size = value.unknownFields.size
        // Example: 1000 ms costs one key byte plus a two-byte varint, so 3 bytes are added.
        if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1,
            value.duration_ms)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ScanStartParams): Unit {
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.duration_ms)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ScanStartParams): Unit {
        // The reverse writer fills its buffer from the end, so unknown fields go in first in order
        // to land after tag 1 in the final output.
        writer.writeBytes(value.unknownFields)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.duration_ms)
      }

      public override fun decode(reader: ProtoReader): ScanStartParams {
        var duration_ms: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read wins.
            1 -> duration_ms = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ScanStartParams(
          duration_ms = duration_ms,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are dropped; duration_ms is kept unchanged.
      public override fun redact(`value`: ScanStartParams): ScanStartParams = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
