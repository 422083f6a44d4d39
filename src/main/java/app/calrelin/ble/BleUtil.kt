/*
 * Gathers stateless BLE helpers: standard UUID constants, conversion of UUIDs to and from 16
 * big-endian bytes, tests for UUIDs built on the Bluetooth SIG base for short display, attribute
 * path keys, property labels, runtime permission lists and checks, and hex and device-id
 * formatting.
 */
package app.calrelin.ble

import android.Manifest
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import calrelin.v1.AttrPath
import java.nio.ByteBuffer
import java.util.UUID
import okio.ByteString
import okio.ByteString.Companion.toByteString

object BleUtil {

    /** Client Characteristic Configuration — zapisuje sa cez write descriptora. */
    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    val GAP_SERVICE: UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
    val GATT_SERVICE: UUID = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb")

    /** Systémové služby GAP a GATT. */
    val SYSTEM_SERVICES: Set<UUID> = setOf(GAP_SERVICE, GATT_SERVICE)

    // Bluetooth SIG base UUID 0000xxxx-0000-1000-8000-00805f9b34fb: byty 8…15 sú
    // presne týchto 8 (big-endian).
    private const val BASE_UUID_LSB = -9223371485494954757L   // 0x800000805f9b34fb
    /**
     * Low 32 bits of the most significant half of every SIG-based UUID; the short number sits in
     * the high 32 bits.
     */
    private const val BASE_UUID_MSB_LOW = 0x1000L

    /**
     * Writes the high half and then the low half, matching textual order, so CCCD becomes 00 00 29
     * 02 00 00 10 00 80 00 00 80 5f 9b 34 fb; toUuid reads them back in the same order.
     */
    fun toBytes(uuid: UUID): ByteString = with(uuid) {
        ByteBuffer.allocate(16)
            .putLong(mostSignificantBits)
            .putLong(leastSignificantBits)
            .array()
            .toByteString()
    }

    fun toUuid(bytes: ByteString): UUID = with(bytes) {
        // Any other length throws IllegalArgumentException before the buffer is read.
        require(size == 16) { "UUID musí mať 16 B, má $size" }
        val bb = ByteBuffer.wrap(toByteArray())
        UUID(bb.long, bb.long)
    }

    /**
     * Example: 0x180D on the base has most significant bits 0x0000180D00001000, so the low word
     * equals 0x1000 and the high word 0x180D fits in 16 bits.
     */
    fun is16Bit(uuid: UUID): Boolean = with(uuid) {
        leastSignificantBits == BASE_UUID_LSB &&
            (mostSignificantBits and 0xffffffffL) == BASE_UUID_MSB_LOW &&
            (mostSignificantBits ushr 32) <= 0xffffL
    }

    /**
     * Same base checks without the 16-bit bound, so every 16-bit UUID also counts as 32-bit.
     */
    fun is32Bit(uuid: UUID): Boolean = with(uuid) {
        leastSignificantBits == BASE_UUID_LSB &&
            (mostSignificantBits and 0xffffffffL) == BASE_UUID_MSB_LOW
    }

    /** Krátky vzhľad v UI: 0x180D pre SIG 16bit, 32bit alebo plný UUID. */
    fun short(uuid: UUID): String = with(uuid) { when {
        // %04X only pads to four digits: 0x180D prints as 0x180D, while a high word of 0x12345678
        // prints all eight digits.
        is32Bit(uuid) -> "0x%04X".format(mostSignificantBits ushr 32)
        else -> toString()
    } }

    /** Kľúč atribútu v rámci jedného zariadenia (index-path). */
    fun key(path: AttrPath): String = with(path) { "$service_index/$char_index/$desc_index" }

    /**
     * Adds one code per set flag in a fixed order; read plus notify gives "RN", and no flags give
     * an empty string.
     */
    fun describeProperties(properties: Int): String = buildList {
        if (properties and BluetoothGattCharacteristic.PROPERTY_READ != 0) add("R")
        if (properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0) add("W")
        if (properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0) add("Wn")
        if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) add("N")
        if (properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0) add("I")
    }.joinToString("")

    fun requiredPermissions(): Array<String> {
        val list = mutableListOf<String>()
        // API 31 and above use the Bluetooth runtime permissions, while older versions need fine
        // location for scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list += Manifest.permission.BLUETOOTH_SCAN
            list += Manifest.permission.BLUETOOTH_CONNECT
            list += Manifest.permission.BLUETOOTH_ADVERTISE
        } else {
            list += Manifest.permission.ACCESS_FINE_LOCATION
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list += Manifest.permission.POST_NOTIFICATIONS
        }
        return list.toTypedArray()
    }

    fun hasPermissions(context: Context): Boolean =
        requiredPermissions().all {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Prints at most max bytes as two lowercase hex digits each; a 40-byte array with the default
     * limit gives 64 hex characters followed by "…(40 B)".
     */
    fun ByteArray.hex(max: Int = 32): String {
        val s = take(max).joinToString("") { "%02x".format(it) }
        return if (size > max) "$s…($size B)" else s
    }

    /** Stabilný identifikátor cieľového zariadenia — MAC bez dvojbodiek, lowercase. */
    fun targetIdFor(address: String): String = address.replace(":", "").lowercase()
}
