/*
 * Holds one BLE advertising record as a proto3 message: parsed fields such as name, service UUIDs,
 * service and manufacturer data sit beside the raw advertising, scan response and address bytes.
 * Instances are built through the constructor or copy. The companion ADAPTER converts them to and
 * from protobuf bytes by tag numbers 1 to 13. Its size, forward-encode, reverse-encode and decode
 * paths must agree on which fields are skipped at their default value. Unrecognised tags and
 * unrecognised address_type numbers are kept in unknownFields, so decoding and re-encoding carries
 * them through.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Advertising payload.
 *
 * `raw_adv` holds the raw advertising bytes. The structured fields
 * (`local_name`, `service_uuids`, etc) are a parsed view of them.
 */
class Advertising(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, jsonName = "localName", schemaIndex = 0)
  val local_name: String = "",
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY, jsonName = "nameComplete", schemaIndex = 1)
  val name_complete: Boolean = false,
  service_uuids: List<ByteString> = emptyList(),
  service_data: List<ServiceData> = emptyList(),
  manufacturer_data: List<ManufacturerData> = emptyList(),
  @field:WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32", jsonName = "txPower", schemaIndex = 5)
  val tx_power: Int? = null,
  @field:WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 6)
  val appearance: Int? = null,
  @field:WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 7)
  val flags: Int = 0,
  @field:WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 8)
  val connectable: Boolean = false,
  /**
   * Raw advertising data bytes.
   */
  @field:WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.OMIT_IDENTITY, jsonName = "rawAdv", schemaIndex = 9)
  val raw_adv: ByteString = ByteString.EMPTY,
  /**
   * Raw scan response bytes.
   */
  @field:WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.OMIT_IDENTITY, jsonName = "rawScanRsp", schemaIndex = 10)
  val raw_scan_rsp: ByteString = ByteString.EMPTY,
  /**
   * Raw BLE address bytes.
   */
  @field:WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 11)
  val address: ByteString = ByteString.EMPTY,
  @field:WireField(tag = 13, adapter = "calrelin.v1.AddressType#ADAPTER", label = WireField.Label.OMIT_IDENTITY, jsonName = "addressType", schemaIndex = 12)
  val address_type: AddressType = AddressType.ADDRESS_TYPE_UNKNOWN,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Advertising, Nothing>(ADAPTER, unknownFields) {
  // Declared in the body so the constructor argument can pass through immutableCopyOf, which
  // detaches the property from any list the caller keeps mutating. With the REPEATED label, each
  // element becomes its own tag-3 entry, and an empty list writes nothing.
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.REPEATED, jsonName = "serviceUuids", schemaIndex = 2)
  val service_uuids: List<ByteString> = immutableCopyOf("service_uuids", service_uuids)

  // Copied the same way as service_uuids; each element is a nested ServiceData message encoded
  // under tag 4.
  @field:WireField(tag = 4, adapter = "calrelin.v1.ServiceData#ADAPTER", label = WireField.Label.REPEATED, jsonName = "serviceData", schemaIndex = 3)
  val service_data: List<ServiceData> = immutableCopyOf("service_data", service_data)

  // Copied the same way; each element is a nested ManufacturerData message under tag 5.
  @field:WireField(tag = 5, adapter = "calrelin.v1.ManufacturerData#ADAPTER", label = WireField.Label.REPEATED, jsonName = "manufacturerData", schemaIndex = 4)
  val manufacturer_data: List<ManufacturerData> = immutableCopyOf("manufacturer_data", manufacturer_data)

  // Hidden from Kotlin callers, who change values through copy instead.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Any call, for example from Java, always fails with AssertionError, because no builder type
  // exists for this class.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Checks unknownFields first and then every field, so two records that differ only in retained
  // unknown bytes are unequal. A null tx_power or appearance is also unequal to an explicit 0.
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Advertising) return false
    if (unknownFields != other.unknownFields) return false
    if (local_name != other.local_name) return false
    if (name_complete != other.name_complete) return false
    if (service_uuids != other.service_uuids) return false
    if (service_data != other.service_data) return false
    if (manufacturer_data != other.manufacturer_data) return false
    if (tx_power != other.tx_power) return false
    if (appearance != other.appearance) return false
    if (flags != other.flags) return false
    if (connectable != other.connectable) return false
    if (raw_adv != other.raw_adv) return false
    if (raw_scan_rsp != other.raw_scan_rsp) return false
    if (address != other.address) return false
    if (address_type != other.address_type) return false
    return true
  }

  // Mixes the fields in the same order as equals, so equal records hash alike.
  public override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, and 0 means "not yet computed". A
    // record whose real hash is 0 is therefore recomputed on every call, which still gives the
    // same value.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + local_name.hashCode()
      result = result * 37 + name_complete.hashCode()
      result = result * 37 + service_uuids.hashCode()
      result = result * 37 + service_data.hashCode()
      result = result * 37 + manufacturer_data.hashCode()
      result = result * 37 + (tx_power?.hashCode() ?: 0)
      result = result * 37 + (appearance?.hashCode() ?: 0)
      result = result * 37 + flags.hashCode()
      result = result * 37 + connectable.hashCode()
      result = result * 37 + raw_adv.hashCode()
      result = result * 37 + raw_scan_rsp.hashCode()
      result = result * 37 + address.hashCode()
      result = result * 37 + address_type.hashCode()
      hashCode = result
    }
    return result
  }

  // local_name goes through sanitize. Lists are shown only when non-empty, and tx_power and
  // appearance only when non-null; all other fields are always printed. For example, a default
  // record begins "Advertising{local_name=, name_complete=false, flags=0, ...".
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """local_name=${sanitize(local_name)}"""
    result += """name_complete=$name_complete"""
    if (service_uuids.isNotEmpty()) result += """service_uuids=$service_uuids"""
    if (service_data.isNotEmpty()) result += """service_data=$service_data"""
    if (manufacturer_data.isNotEmpty()) result += """manufacturer_data=$manufacturer_data"""
    if (tx_power != null) result += """tx_power=$tx_power"""
    if (appearance != null) result += """appearance=$appearance"""
    result += """flags=$flags"""
    result += """connectable=$connectable"""
    result += """raw_adv=$raw_adv"""
    result += """raw_scan_rsp=$raw_scan_rsp"""
    result += """address=$address"""
    result += """address_type=$address_type"""
    return result.joinToString(prefix = "Advertising{", separator = ", ", postfix = "}")
  }

  // Any list passed here goes back through the constructor and is copied again. Omitted arguments
  // keep this record's values, including its unknownFields.
  public fun copy(
    local_name: String = this.local_name,
    name_complete: Boolean = this.name_complete,
    service_uuids: List<ByteString> = this.service_uuids,
    service_data: List<ServiceData> = this.service_data,
    manufacturer_data: List<ManufacturerData> = this.manufacturer_data,
    tx_power: Int? = this.tx_power,
    appearance: Int? = this.appearance,
    flags: Int = this.flags,
    connectable: Boolean = this.connectable,
    raw_adv: ByteString = this.raw_adv,
    raw_scan_rsp: ByteString = this.raw_scan_rsp,
    address: ByteString = this.address,
    address_type: AddressType = this.address_type,
    unknownFields: ByteString = this.unknownFields,
  ): Advertising = Advertising(local_name, name_complete, service_uuids, service_data, manufacturer_data,
      tx_power, appearance, flags, connectable, raw_adv, raw_scan_rsp, address, address_type,
      unknownFields)

  // The adapter is the single codec shared by encode, decode, redact and the Message base class.
  public companion object {
    // Exposed to Java as a static field rather than through a companion getter.
    @JvmField
    public val ADAPTER: ProtoAdapter<Advertising> = object : ProtoAdapter<Advertising>(
      FieldEncoding.LENGTH_DELIMITED, 
      Advertising::class, 
      "type.googleapis.com/calrelin.v1.Advertising", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/ble.proto"
    ) {
      // Must return exactly the byte count that encode writes. Proto3 defaults (empty string,
      // false, 0, empty bytes, ADDRESS_TYPE_UNKNOWN) add nothing. tx_power and appearance have no
      // check: null adds 0 bytes, but an explicit 0 is counted and written. For example,
      // local_name "ab" costs a 1-byte key, a 1-byte length and 2 bytes, so 4 in total.
      public override fun encodedSize(`value`: Advertising): Int {
        var size = value.unknownFields.size
        if (value.local_name != "") size += STRING.encodedSizeWithTag(1, value.local_name)
        if (value.name_complete != false) size += BOOL.encodedSizeWithTag(2, value.name_complete)
        size += BYTES.asRepeated().encodedSizeWithTag(3, value.service_uuids)
        size += ServiceData.ADAPTER.asRepeated().encodedSizeWithTag(4, value.service_data)
        size += ManufacturerData.ADAPTER.asRepeated().encodedSizeWithTag(5, value.manufacturer_data)
        size += INT32.encodedSizeWithTag(6, value.tx_power)
        size += UINT32.encodedSizeWithTag(7, value.appearance)
        // flags is an unsigned varint. For example, flags=300 needs a 1-byte key and 2 varint
        // bytes, so 3 bytes, while 0 costs nothing.
        if (value.flags != 0) size += UINT32.encodedSizeWithTag(8, value.flags)
        if (value.connectable != false) size += BOOL.encodedSizeWithTag(9, value.connectable)
        if (value.raw_adv != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(10, value.raw_adv)
        if (value.raw_scan_rsp != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(11,
            value.raw_scan_rsp)
        if (value.address != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(12, value.address)
        if (value.address_type != AddressType.ADDRESS_TYPE_UNKNOWN) size +=
            AddressType.ADAPTER.encodedSizeWithTag(13, value.address_type)
        return size
      }

      // Writes fields in ascending tag order and appends unknownFields last. The skip conditions
      // here mirror encodedSize.
      public override fun encode(writer: ProtoWriter, `value`: Advertising) {
        if (value.local_name != "") STRING.encodeWithTag(writer, 1, value.local_name)
        if (value.name_complete != false) BOOL.encodeWithTag(writer, 2, value.name_complete)
        BYTES.asRepeated().encodeWithTag(writer, 3, value.service_uuids)
        ServiceData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.service_data)
        ManufacturerData.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.manufacturer_data)
        INT32.encodeWithTag(writer, 6, value.tx_power)
        UINT32.encodeWithTag(writer, 7, value.appearance)
        if (value.flags != 0) UINT32.encodeWithTag(writer, 8, value.flags)
        if (value.connectable != false) BOOL.encodeWithTag(writer, 9, value.connectable)
        if (value.raw_adv != ByteString.EMPTY) BYTES.encodeWithTag(writer, 10, value.raw_adv)
        if (value.raw_scan_rsp != ByteString.EMPTY) BYTES.encodeWithTag(writer, 11, value.raw_scan_rsp)
        if (value.address != ByteString.EMPTY) BYTES.encodeWithTag(writer, 12, value.address)
        if (value.address_type != AddressType.ADDRESS_TYPE_UNKNOWN) AddressType.ADAPTER.encodeWithTag(writer, 13, value.address_type)
        // Any unknown tags kept from a previous decode are copied out unchanged after the known
        // fields.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end backwards. So the calls run in descending
      // tag order and unknownFields is written first, which yields the same byte order as the
      // forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: Advertising) {
        writer.writeBytes(value.unknownFields)
        if (value.address_type != AddressType.ADDRESS_TYPE_UNKNOWN) AddressType.ADAPTER.encodeWithTag(writer, 13, value.address_type)
        if (value.address != ByteString.EMPTY) BYTES.encodeWithTag(writer, 12, value.address)
        if (value.raw_scan_rsp != ByteString.EMPTY) BYTES.encodeWithTag(writer, 11, value.raw_scan_rsp)
        if (value.raw_adv != ByteString.EMPTY) BYTES.encodeWithTag(writer, 10, value.raw_adv)
        if (value.connectable != false) BOOL.encodeWithTag(writer, 9, value.connectable)
        if (value.flags != 0) UINT32.encodeWithTag(writer, 8, value.flags)
        UINT32.encodeWithTag(writer, 7, value.appearance)
        INT32.encodeWithTag(writer, 6, value.tx_power)
        ManufacturerData.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.manufacturer_data)
        ServiceData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.service_data)
        BYTES.asRepeated().encodeWithTag(writer, 3, value.service_uuids)
        if (value.name_complete != false) BOOL.encodeWithTag(writer, 2, value.name_complete)
        if (value.local_name != "") STRING.encodeWithTag(writer, 1, value.local_name)
      }

      // Each local starts at its default, so a tag absent from the input leaves the field at that
      // default. A repeated tag appends one element per occurrence, while a scalar tag seen twice
      // keeps the last value read.
      public override fun decode(reader: ProtoReader): Advertising {
        var local_name: String = ""
        var name_complete: Boolean = false
        val service_uuids = mutableListOf<ByteString>()
        val service_data = mutableListOf<ServiceData>()
        val manufacturer_data = mutableListOf<ManufacturerData>()
        var tx_power: Int? = null
        var appearance: Int? = null
        var flags: Int = 0
        var connectable: Boolean = false
        var raw_adv: ByteString = ByteString.EMPTY
        var raw_scan_rsp: ByteString = ByteString.EMPTY
        var address: ByteString = ByteString.EMPTY
        var address_type: AddressType = AddressType.ADDRESS_TYPE_UNKNOWN
        // forEachTag walks every field key until the message ends and returns the bytes collected
        // for unknown tags.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> local_name = STRING.decode(reader)
            2 -> name_complete = BOOL.decode(reader)
            3 -> service_uuids.add(BYTES.decode(reader))
            4 -> service_data.add(ServiceData.ADAPTER.decode(reader))
            5 -> manufacturer_data.add(ManufacturerData.ADAPTER.decode(reader))
            6 -> tx_power = INT32.decode(reader)
            7 -> appearance = UINT32.decode(reader)
            // UINT32 decodes into a signed Int, so values above Int.MAX_VALUE come out negative,
            // while the encode side writes them back as the same unsigned number.
            8 -> flags = UINT32.decode(reader)
            9 -> connectable = BOOL.decode(reader)
            10 -> raw_adv = BYTES.decode(reader)
            11 -> raw_scan_rsp = BYTES.decode(reader)
            12 -> address = BYTES.decode(reader)
            // An enum number with no matching AddressType constant is not lost. It is stored as a
            // varint unknown field under tag 13, and address_type keeps its previous value, which
            // is the default unless an earlier tag 13 was read.
            13 -> try {
              address_type = AddressType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              // Because it goes into unknownFields, re-encoding emits the number again after the
              // known fields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // Passes the mutable lists built above, which the constructor then copies.
        return Advertising(
          local_name = local_name,
          name_complete = name_complete,
          service_uuids = service_uuids,
          service_data = service_data,
          manufacturer_data = manufacturer_data,
          tx_power = tx_power,
          appearance = appearance,
          flags = flags,
          connectable = connectable,
          raw_adv = raw_adv,
          raw_scan_rsp = raw_scan_rsp,
          address = address,
          address_type = address_type,
          unknownFields = unknownFields
        )
      }

      // Clears unknownFields and redacts each nested ServiceData and ManufacturerData element
      // through its own adapter. Every other field, including the raw advertising, scan response
      // and address bytes, is copied unchanged.
      public override fun redact(`value`: Advertising): Advertising = value.copy(
        service_data = value.service_data.redactElements(ServiceData.ADAPTER),
        manufacturer_data = value.manufacturer_data.redactElements(ManufacturerData.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
