/*
 * Holds one step of a proto3 message with five fields and converts it to and from protobuf bytes
 * through the Wire adapter in its companion. A field equal to its default (WRITE kind, null path,
 * empty bytes, OFF mode, zero delay) is left out of the encoded form. Decode starts from those
 * same defaults, so an omitted field reads back unchanged. Tags the decoder does not know, and
 * enum numbers without a constant, are kept as unknown fields and written back after the known
 * ones, so a round trip keeps them.
 */
package calrelin.v1

import calrelin.v1.ActionStepKind.ACTION_STEP_KIND_WRITE
import calrelin.v1.NotifyMode.NOTIFY_MODE_OFF
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.decodeMessageOrMerge
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * ActionStep is one Bluetooth operation.
 */
public class ActionStep(
  kind: ActionStepKind = ACTION_STEP_KIND_WRITE,
  path: AttrPath? = null,
  value_: ByteString = ByteString.EMPTY,
  mode: NotifyMode = NOTIFY_MODE_OFF,
  delay_ms: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ActionStep, Nothing>(ADAPTER, unknownFields) {
  /**
   * Operation kind.
   */
  @field:WireField(
    tag = 1,
    adapter = "calrelin.v1.ActionStepKind#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  /**
   * Tag 1, and it is not written when the kind is WRITE, because WRITE is value 0, the proto3
   * default.
   */
  public val kind: ActionStepKind = kind

  /**
   * Target path.
   */
  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.AttrPath#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  /**
   * Null means tag 2 is absent; redact passes a non-null path through AttrPath's own redact.
   */
  public val path: AttrPath? = path

  /**
   * Payload of the operation.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    declaredName = "value",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  /**
   * Declared as value in the schema, so the schema field name stays value; an empty ByteString
   * counts as not set and is not written.
   */
  public val value_: ByteString = value_

  /**
   * Mode for SET_NOTIFY.
   */
  @field:WireField(
    tag = 4,
    adapter = "calrelin.v1.NotifyMode#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val mode: NotifyMode = mode

  /**
   * Delay in milliseconds.
   */
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "delayMs",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  /**
   * Encoded as proto uint32 but held in a signed Int, so a value above Int.MAX_VALUE reads back
   * negative; zero is not written.
   */
  public val delay_ms: Int = delay_ms

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, since this class has no builder; use copy to change values instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields count too, so two steps that differ only in kept unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActionStep) return false
    if (unknownFields != other.unknownFields) return false
    if (kind != other.kind) return false
    if (path != other.path) return false
    if (value_ != other.value_) return false
    if (mode != other.mode) return false
    if (delay_ms != other.delay_ms) return false
    return true
  }

  /**
   * Caches the result in the inherited hashCode field. A result that happens to be 0 looks
   * uncomputed, so it is recomputed on each call. Fields are mixed in declaration order with
   * multiplier 37, starting from the unknown-fields hash.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + (path?.hashCode() ?: 0)
      result = result * 37 + value_.hashCode()
      result = result * 37 + mode.hashCode()
      result = result * 37 + delay_ms.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Shows every field except a null path and leaves unknown fields out.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "kind=$kind"
    if (path != null) result += "path=$path"
    result += "value_=$value_"
    result += "mode=$mode"
    result += "delay_ms=$delay_ms"
    return result.joinToString(prefix = "ActionStep{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments take this step's current values, including its unknown fields, and the
   * result is a new instance.
   */
  public fun copy(
    kind: ActionStepKind = this.kind,
    path: AttrPath? = this.path,
    value_: ByteString = this.value_,
    mode: NotifyMode = this.mode,
    delay_ms: Int = this.delay_ms,
    unknownFields: ByteString = this.unknownFields,
  ): ActionStep = ActionStep(kind, path, value_, mode, delay_ms, unknownFields)

  public companion object {
    // LENGTH_DELIMITED because a nested message is written as length-prefixed bytes; the type URL
    // and the proto file path name the schema.
    @JvmField
    public val ADAPTER: ProtoAdapter<ActionStep> = object : ProtoAdapter<ActionStep>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActionStep::class, 
      "type.googleapis.com/calrelin.v1.ActionStep", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // Must agree with encode byte for byte, so it uses the same default-skipping tests plus the
      // raw unknown-field size. For example, with only delay_ms = 300 set, the tag takes 1 byte
      // and the varint 300 takes 2 bytes, giving 3.
      override fun encodedSize(value: ActionStep): Int {
        var size = value.unknownFields.size
        if (value.kind != ACTION_STEP_KIND_WRITE) size +=
            ActionStepKind.ADAPTER.encodedSizeWithTag(1, value.kind)
        if (value.path != null) size += AttrPath.ADAPTER.encodedSizeWithTag(2, value.path)
        if (value.value_ != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(3, value.value_)
        if (value.mode != NOTIFY_MODE_OFF) size += NotifyMode.ADAPTER.encodedSizeWithTag(4,
            value.mode)
        if (value.delay_ms != 0) size += UINT32.encodedSizeWithTag(5, value.delay_ms)
        return size
      }

      // Writes fields in ascending tag order and appends unknown fields last.
      override fun encode(writer: ProtoWriter, value: ActionStep) {
        if (value.kind != ACTION_STEP_KIND_WRITE) ActionStepKind.ADAPTER.encodeWithTag(writer, 1,
            value.kind)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.value_ != ByteString.EMPTY) BYTES.encodeWithTag(writer, 3, value.value_)
        if (value.mode != NOTIFY_MODE_OFF) NotifyMode.ADAPTER.encodeWithTag(writer, 4, value.mode)
        if (value.delay_ms != 0) UINT32.encodeWithTag(writer, 5, value.delay_ms)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end backward, so steps run in the opposite
      // order to the forward encode to yield the same bytes.
      override fun encode(writer: ReverseProtoWriter, value: ActionStep) {
        writer.writeBytes(value.unknownFields)
        if (value.delay_ms != 0) UINT32.encodeWithTag(writer, 5, value.delay_ms)
        if (value.mode != NOTIFY_MODE_OFF) NotifyMode.ADAPTER.encodeWithTag(writer, 4, value.mode)
        if (value.value_ != ByteString.EMPTY) BYTES.encodeWithTag(writer, 3, value.value_)
        if (value.path != null) AttrPath.ADAPTER.encodeWithTag(writer, 2, value.path)
        if (value.kind != ACTION_STEP_KIND_WRITE) ActionStepKind.ADAPTER.encodeWithTag(writer, 1,
            value.kind)
      }

      // A repeated scalar tag overwrites the earlier value, while a repeated tag 2 merges into the
      // path read so far.
      override fun decode(reader: ProtoReader): ActionStep {
        var kind: ActionStepKind = ACTION_STEP_KIND_WRITE
        var path: AttrPath? = null
        var value_: ByteString = ByteString.EMPTY
        var mode: NotifyMode = NOTIFY_MODE_OFF
        var delay_ms: Int = 0
        // forEachTag loops until the message ends and returns the bytes gathered by
        // addUnknownField and readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A number with no ActionStepKind constant leaves kind unchanged and is stored as a
            // varint unknown field, so it survives re-encoding.
            1 -> try {
              kind = ActionStepKind.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> path = decodeMessageOrMerge(AttrPath.ADAPTER, reader, path)
            3 -> value_ = BYTES.decode(reader)
            // Same handling as tag 1, for NotifyMode numbers without a constant.
            4 -> try {
              mode = NotifyMode.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> delay_ms = UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ActionStep(
          kind = kind,
          path = path,
          value_ = value_,
          mode = mode,
          delay_ms = delay_ms,
          unknownFields = unknownFields
        )
      }

      // Clears unknown fields and redacts the nested path, and keeps the other fields as they are.
      override fun redact(value: ActionStep): ActionStep = value.copy(
        path = value.path?.let(AttrPath.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
