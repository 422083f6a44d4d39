/*
 * Holds one control-plane message whose payload is one of three nested messages, plus the
 * ProtoAdapter that converts it to and from protobuf bytes. Every instance, whether built by a
 * caller, by copy or by decode, passes the init check, so it never carries more than one payload.
 * The adapter hands each payload to that type's own ADAPTER under tags 1 to 3 and keeps
 * unrecognised tags as raw unknown fields, which redact then drops.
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
import com.squareup.wire.`internal`.countNonNull
import com.squareup.wire.`internal`.decodeMessageOrMerge
import okio.ByteString

/**
 * The control plane envelope. At most one of the fields of the `kind`
 * oneof is set.
 */
public class Control(
  @field:WireField(
    tag = 1,
    adapter = "calrelin.relay.v1.Entitlements#ADAPTER",
    oneofName = "kind",
  )
  public val entitlements: Entitlements? = null,
  @field:WireField(
    tag = 2,
    adapter = "calrelin.relay.v1.Kick#ADAPTER",
    oneofName = "kind",
  )
  public val kick: Kick? = null,
  @field:WireField(
    tag = 3,
    adapter = "calrelin.relay.v1.NonSensitiveConfig#ADAPTER",
    oneofName = "kind",
  )
  public val config: NonSensitiveConfig? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Control, Nothing>(ADAPTER, unknownFields) {
  /**
   * Two or three payloads fail with IllegalArgumentException. All null is allowed and gives an
   * empty Control.
   */
  init {
    require(countNonNull(entitlements, kick, config) <= 1) {
      "At most one of entitlements, kick, config may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields count toward equality, so two messages with the same payload but different
   * unrecognised bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Control) return false
    if (unknownFields != other.unknownFields) return false
    if (entitlements != other.entitlements) return false
    if (kick != other.kick) return false
    if (config != other.config) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
    // message whose hash works out to 0 is therefore recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + entitlements.hashCode()
      result = result * 37 + kick.hashCode()
      result = result * 37 + config.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Only the set payload is listed, so a Control with none prints as Control{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (entitlements != null) result += """entitlements=$entitlements"""
    if (kick != null) result += """kick=$kick"""
    if (config != null) result += """config=$config"""
    return result.joinToString(prefix = "Control{", separator = ", ", postfix = "}")
  }

  /**
   * The result runs the init check again, so passing a kick while the copied message has
   * entitlements throws unless entitlements is also set to null.
   */
  public fun copy(
    entitlements: Entitlements? = this.entitlements,
    kick: Kick? = this.kick,
    config: NonSensitiveConfig? = this.config,
    unknownFields: ByteString = this.unknownFields,
  ): Control = Control(entitlements, kick, config, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Control> = object : ProtoAdapter<Control>(
      FieldEncoding.LENGTH_DELIMITED, 
      Control::class, 
      "type.googleapis.com/calrelin.relay.v1.Control", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/relay/v1/relay.proto"
    ) {
      // A null payload adds nothing, so the size is the unknown bytes plus at most one tagged,
      // length-prefixed payload. This must match what encode writes.
      override fun encodedSize(`value`: Control): Int {
        var size = value.unknownFields.size
        size += Entitlements.ADAPTER.encodedSizeWithTag(1, value.entitlements)
        size += Kick.ADAPTER.encodedSizeWithTag(2, value.kick)
        size += NonSensitiveConfig.ADAPTER.encodedSizeWithTag(3, value.config)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Control) {
        Entitlements.ADAPTER.encodeWithTag(writer, 1, value.entitlements)
        Kick.ADAPTER.encodeWithTag(writer, 2, value.kick)
        NonSensitiveConfig.ADAPTER.encodeWithTag(writer, 3, value.config)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing unknown fields first and tag
      // 1 last produces the forward order: tags 1, 2, 3, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: Control) {
        writer.writeBytes(value.unknownFields)
        NonSensitiveConfig.ADAPTER.encodeWithTag(writer, 3, value.config)
        Kick.ADAPTER.encodeWithTag(writer, 2, value.kick)
        Entitlements.ADAPTER.encodeWithTag(writer, 1, value.entitlements)
      }

      override fun decode(reader: ProtoReader): Control {
        var entitlements: Entitlements? = null
        var kick: Kick? = null
        var config: NonSensitiveConfig? = null
        // Records which oneof member was read last, with 0 meaning none; the last member on the
        // wire wins.
        var kind_tag = 0
        // A repeated field of the same kind is merged; a different kind replaces it.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> {
              // For input tags 1, 2, 1, the second tag 1 arrives with kind_tag 2, so the earlier
              // entitlements are discarded and decoded afresh. Two tag-1 records in a row are
              // merged instead.
              if (kind_tag != 1) entitlements = null
              entitlements = decodeMessageOrMerge(Entitlements.ADAPTER, reader, entitlements)
              kind_tag = 1
            }
            2 -> {
              if (kind_tag != 2) kick = null
              kick = decodeMessageOrMerge(Kick.ADAPTER, reader, kick)
              kind_tag = 2
            }
            3 -> {
              if (kind_tag != 3) config = null
              config = decodeMessageOrMerge(NonSensitiveConfig.ADAPTER, reader, config)
              kind_tag = 3
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // Members read before a switch can still hold values, such as kick in the 1, 2, 1 case.
        // Keeping only the member named by kind_tag stops the init check from failing.
        return Control(
          entitlements = if (kind_tag == 1) entitlements else null,
          kick = if (kind_tag == 2) kick else null,
          config = if (kind_tag == 3) config else null,
          unknownFields = unknownFields
        )
      }

      // Each set payload is redacted by its own adapter and the unknown bytes are cleared, so the
      // result keeps no unrecognised data.
      override fun redact(`value`: Control): Control = value.copy(
        entitlements = value.entitlements?.let(Entitlements.ADAPTER::redact),
        kick = value.kick?.let(Kick.ADAPTER::redact),
        config = value.config?.let(NonSensitiveConfig.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
