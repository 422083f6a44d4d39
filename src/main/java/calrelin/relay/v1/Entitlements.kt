/*
 * Holds an account's plan name, module list and two numeric limits as a protobuf message, with an
 * adapter that sizes, writes, reads and redacts it. Scalars follow proto3 rules: a default value
 * (empty plan, zero limit) is never written, and an absent field decodes to that default, so zero
 * and absent cannot be told apart. encodedSize and both encode methods apply the same default
 * checks, which keeps the computed size equal to the bytes written.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Entitlements of an account: plan, enabled modules and usage limits.
 */
public class Entitlements(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val plan: String = "",
  modules: List<String> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "maxFramesPerSec",
  )
  public val max_frames_per_sec: Int = 0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "maxBytesPerMonth",
  )
  public val max_bytes_per_month: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Entitlements, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
  )
  /**
   * The constructor argument goes through immutableCopyOf under the name modules before it is
   * stored, which is why this field is declared in the body and not in the constructor.
   */
  public val modules: List<String> = immutableCopyOf("modules", modules)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes are compared too, so a decoded message carrying extra fields differs from one
   * built with the same declared values.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Entitlements) return false
    if (unknownFields != other.unknownFields) return false
    if (plan != other.plan) return false
    if (modules != other.modules) return false
    if (max_frames_per_sec != other.max_frames_per_sec) return false
    if (max_bytes_per_month != other.max_bytes_per_month) return false
    return true
  }

  /**
   * Uses the same cache as Control: 0 in the inherited hashCode means not computed, and a hash
   * that works out to 0 is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plan.hashCode()
      result = result * 37 + modules.hashCode()
      result = result * 37 + max_frames_per_sec.hashCode()
      result = result * 37 + max_bytes_per_month.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plan=${sanitize(plan)}"""
    // modules is left out when empty, while the other three fields are always shown even at their
    // defaults. Strings pass through sanitize first.
    if (modules.isNotEmpty()) result += """modules=${sanitize(modules)}"""
    result += """max_frames_per_sec=$max_frames_per_sec"""
    result += """max_bytes_per_month=$max_bytes_per_month"""
    return result.joinToString(prefix = "Entitlements{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument goes back through the constructor, so the modules of the copy are wrapped by
   * immutableCopyOf again.
   */
  public fun copy(
    plan: String = this.plan,
    modules: List<String> = this.modules,
    max_frames_per_sec: Int = this.max_frames_per_sec,
    max_bytes_per_month: Long = this.max_bytes_per_month,
    unknownFields: ByteString = this.unknownFields,
  ): Entitlements = Entitlements(plan, modules, max_frames_per_sec, max_bytes_per_month,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Entitlements> = object : ProtoAdapter<Entitlements>(
      FieldEncoding.LENGTH_DELIMITED, 
      Entitlements::class, 
      "type.googleapis.com/calrelin.relay.v1.Entitlements", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/relay/v1/relay.proto"
    ) {
      override fun encodedSize(`value`: Entitlements): Int {
        var size = value.unknownFields.size
        // An empty plan costs 0 bytes. A plan of "pro" costs 5: one tag byte, one length byte and
        // three bytes of text.
        if (value.plan != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plan)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.modules)
        if (value.max_frames_per_sec != 0) size +=
            ProtoAdapter.UINT32.encodedSizeWithTag(3, value.max_frames_per_sec)
        if (value.max_bytes_per_month != 0L) size +=
            ProtoAdapter.UINT64.encodedSizeWithTag(4, value.max_bytes_per_month)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Entitlements) {
        if (value.plan != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plan)
        // Each module is written as its own tag-2 length-delimited record in list order, and an
        // empty list writes nothing.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.modules)
        if (value.max_frames_per_sec != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3,
            value.max_frames_per_sec)
        if (value.max_bytes_per_month != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4,
            value.max_bytes_per_month)
        writer.writeBytes(value.unknownFields)
      }

      // The writer fills from the end, so the resulting order is plan, modules, frames, bytes,
      // then unknown fields, the same as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: Entitlements) {
        writer.writeBytes(value.unknownFields)
        if (value.max_bytes_per_month != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4,
            value.max_bytes_per_month)
        if (value.max_frames_per_sec != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3,
            value.max_frames_per_sec)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.modules)
        if (value.plan != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plan)
      }

      override fun decode(reader: ProtoReader): Entitlements {
        var plan: String = ""
        val modules = mutableListOf<String>()
        var max_frames_per_sec: Int = 0
        var max_bytes_per_month: Long = 0L
        // A scalar tag that appears more than once keeps the last value read.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> plan = ProtoAdapter.STRING.decode(reader)
            // Each tag-2 record appends one entry, so records "a" then "b" decode to [a, b], even
            // if other tags come between them.
            2 -> modules.add(ProtoAdapter.STRING.decode(reader))
            // The UINT32 value is held in a signed Int, so a wire value of 3000000000 reads back
            // as -1294967296.
            3 -> max_frames_per_sec = ProtoAdapter.UINT32.decode(reader)
            // The UINT64 value is held in a signed Long, so wire values above Long.MAX_VALUE read
            // back as negative.
            4 -> max_bytes_per_month = ProtoAdapter.UINT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Entitlements(
          plan = plan,
          modules = modules,
          max_frames_per_sec = max_frames_per_sec,
          max_bytes_per_month = max_bytes_per_month,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are cleared; plan, modules and both limits are kept unchanged.
      override fun redact(`value`: Entitlements): Entitlements = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
