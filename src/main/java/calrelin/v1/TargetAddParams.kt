/*
 * Holds the parameters for adding a target, an address string and a ConnectionPolicy, as an
 * immutable proto3 message, and supplies the ProtoAdapter that converts it to and from protobuf
 * bytes. Encoding skips any field equal to its default (empty address,
 * CONNECTION_POLICY_ON_DEMAND), so a default instance encodes to nothing but its preserved unknown
 * bytes. Decoding starts from those same defaults and overwrites them with the tags it finds. It
 * keeps unrecognized tags and unknown enum numbers in unknownFields, so re-encoding carries them
 * along.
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

/**
 * Every constructor default is the proto3 identity value that the adapter leaves out when
 * encoding, so omitted fields decode back to the same defaults.
 */
class TargetAddParams(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val address: String = "",
  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.ConnectionPolicy#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  val policy: ConnectionPolicy = ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TargetAddParams, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin callers; use copy to derive a changed
   * instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TargetAddParams) return false
    // Unknown bytes take part in equality, so two messages with the same address and policy but
    // different preserved unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (address != other.address) return false
    if (policy != other.policy) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed; a hash that
    // really works out to 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + address.hashCode()
      result = result * 37 + policy.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The address passes through sanitize, while the policy prints through its own toString.
    result += """address=${sanitize(address)}"""
    result += """policy=$policy"""
    return result.joinToString(prefix = "TargetAddParams{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so naming one field keeps the other field and
   * the unknown bytes.
   */
  fun copy(
    address: String = this.address,
    policy: ConnectionPolicy = this.policy,
    unknownFields: ByteString = this.unknownFields,
  ): TargetAddParams = TargetAddParams(address, policy, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TargetAddParams> = object : ProtoAdapter<TargetAddParams>(
      FieldEncoding.LENGTH_DELIMITED, 
      TargetAddParams::class, 
      "type.googleapis.com/calrelin.v1.TargetAddParams", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // Must equal the byte count that encode writes; a default-valued field adds 0. For example,
      // address "ab" with the default policy gives 1 key byte + 1 length byte + 2 bytes = 4, plus
      // unknownFields.size.
      override fun encodedSize(value: TargetAddParams): Int {
        var size = value.unknownFields.size
        if (value.address != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.address)
        if (value.policy != ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) size +=
            ConnectionPolicy.ADAPTER.encodedSizeWithTag(2, value.policy)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TargetAddParams) {
        // Fields go out in ascending tag order, followed by the preserved unknown bytes.
        if (value.address != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.address)
        if (value.policy != ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) ConnectionPolicy.ADAPTER.encodeWithTag(writer, 2, value.policy)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: TargetAddParams) {
        // ReverseProtoWriter fills its buffer from the end, so the steps run in reverse order to
        // produce the same layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.policy != ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) ConnectionPolicy.ADAPTER.encodeWithTag(writer, 2, value.policy)
        if (value.address != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.address)
      }

      override fun decode(reader: ProtoReader): TargetAddParams {
        var address: String = ""
        // Locals start at the proto3 defaults, so absent tags yield defaults; if a tag repeats,
        // the later value overwrites the earlier one.
        var policy: ConnectionPolicy = ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> address = ProtoAdapter.STRING.decode(reader)
            2 -> try {
              policy = ConnectionPolicy.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // A number that ConnectionPolicy does not know is kept as a varint unknown field, so
              // it survives re-encoding, while policy keeps its previous value.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return TargetAddParams(
          address = address,
          policy = policy,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; address and policy are returned unchanged.
      override fun redact(value: TargetAddParams): TargetAddParams = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
