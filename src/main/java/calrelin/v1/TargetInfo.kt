/*
 * Describes one target, with its id, name, address, connection flag, ConnectionPolicy and a
 * profile_hash byte string, as an immutable proto3 message, together with the ProtoAdapter that
 * reads and writes it. encodedSize and both encode overloads apply the same default checks, so
 * empty strings, false, CONNECTION_POLICY_ON_DEMAND and empty bytes are never written and the
 * computed size matches the written bytes. decode rebuilds an instance by starting from those
 * defaults and overwriting them tag by tag. Unrecognized tags and unknown enum numbers are
 * gathered into unknownFields and written back out after the known fields.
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
 * Constructor defaults are the proto3 identity values, the same values the adapter omits, so a
 * round trip of a default instance yields an equal default instance.
 */
class TargetInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "targetId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val target_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  val name: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  @JvmField
  val address: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  @JvmField
  val connected: Boolean = false,
  @field:WireField(
    tag = 5,
    adapter = "calrelin.v1.ConnectionPolicy#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  @JvmField
  val policy: ConnectionPolicy = ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    jsonName = "profileHash",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  @JvmField
  val profile_hash: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TargetInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin callers; new variants come from copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TargetInfo) return false
    // Comparison starts with the preserved unknown bytes and then checks each declared field in
    // tag order; any difference makes the messages unequal.
    if (unknownFields != other.unknownFields) return false
    if (target_id != other.target_id) return false
    if (name != other.name) return false
    if (address != other.address) return false
    if (connected != other.connected) return false
    if (policy != other.policy) return false
    if (profile_hash != other.profile_hash) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the inherited hashCode field, where 0 marks "not computed"; a combined hash that
    // happens to be 0 is therefore recomputed on each call.
    var result = hashCode
    if (result == 0) {
      // Starts from the unknown bytes and folds in each field with a multiplier of 37, so the
      // field order here affects the resulting value.
      result = unknownFields.hashCode()
      result = result * 37 + target_id.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + address.hashCode()
      result = result * 37 + connected.hashCode()
      result = result * 37 + policy.hashCode()
      result = result * 37 + profile_hash.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The string fields pass through sanitize; connected, policy and profile_hash print through
    // their own toString.
    result += """target_id=${sanitize(target_id)}"""
    result += """name=${sanitize(name)}"""
    result += """address=${sanitize(address)}"""
    result += """connected=$connected"""
    result += """policy=$policy"""
    result += """profile_hash=$profile_hash"""
    return result.joinToString(prefix = "TargetInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so changing one field keeps every other field
   * and the unknown bytes.
   */
  fun copy(
    target_id: String = this.target_id,
    name: String = this.name,
    address: String = this.address,
    connected: Boolean = this.connected,
    policy: ConnectionPolicy = this.policy,
    profile_hash: ByteString = this.profile_hash,
    unknownFields: ByteString = this.unknownFields,
  ): TargetInfo = TargetInfo(target_id, name, address, connected, policy, profile_hash,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TargetInfo> = object : ProtoAdapter<TargetInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      TargetInfo::class, 
      "type.googleapis.com/calrelin.v1.TargetInfo", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // Each non-default field adds its key, any length prefix and its payload. For example,
      // connected = true adds 1 key byte + 1 value byte = 2, and a 32-byte profile_hash adds 1 key
      // byte + 1 length byte + 32 = 34.
      override fun encodedSize(value: TargetInfo): Int {
        var size = value.unknownFields.size
        if (value.target_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.target_id)
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        if (value.address != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.address)
        if (value.connected != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.connected)
        if (value.policy != ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) size +=
            ConnectionPolicy.ADAPTER.encodedSizeWithTag(5, value.policy)
        // ByteString is compared by content, so any non-empty hash is counted even if every byte
        // in it is zero.
        if (value.profile_hash != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(6,
            value.profile_hash)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TargetInfo) {
        // Fields are written in ascending tag order, with the unknown bytes last.
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.address != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.address)
        if (value.connected != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.connected)
        if (value.policy != ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) ConnectionPolicy.ADAPTER.encodeWithTag(writer, 5, value.policy)
        if (value.profile_hash != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.profile_hash)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: TargetInfo) {
        // ReverseProtoWriter builds the output from the end, so unknown bytes come first here and
        // tags run from 6 down to 1, giving the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.profile_hash != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.profile_hash)
        if (value.policy != ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) ConnectionPolicy.ADAPTER.encodeWithTag(writer, 5, value.policy)
        if (value.connected != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.connected)
        if (value.address != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.address)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.target_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.target_id)
      }

      override fun decode(reader: ProtoReader): TargetInfo {
        // The locals start at the proto3 defaults, so any tag missing from the input leaves its
        // default; a repeated tag keeps its last value.
        var target_id: String = ""
        var name: String = ""
        var address: String = ""
        var connected: Boolean = false
        var policy: ConnectionPolicy = ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND
        var profile_hash: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> target_id = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            3 -> address = ProtoAdapter.STRING.decode(reader)
            4 -> connected = ProtoAdapter.BOOL.decode(reader)
            5 -> try {
              policy = ConnectionPolicy.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // If ConnectionPolicy has no constant for the number, decoding of that field fails;
              // the raw number is stored as a varint unknown field, so it is written back on
              // re-encode, and policy keeps its earlier value.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // The hash bytes are taken as they are; their length and content are not checked here.
            6 -> profile_hash = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TargetInfo(
          target_id = target_id,
          name = name,
          address = address,
          connected = connected,
          policy = policy,
          profile_hash = profile_hash,
          unknownFields = unknownFields
        )
      }

      // Strips only the unknown bytes; every declared field, including address and profile_hash,
      // is kept as it is.
      override fun redact(value: TargetInfo): TargetInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
