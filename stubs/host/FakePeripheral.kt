// Stands in for a real BLE peripheral (the hub's target device) behind Robolectric's Bluetooth
// shadows: found by an LE scan, accepts a GATT connection, and serves one primary service with a
// readable + writable characteristic and a notifying one with a CCCD. No custom shadow is needed:
// ShadowBluetoothDevice's connection interceptor hands each new BluetoothGatt to this class, and
// ShadowBluetoothGatt answers MTU, discovery, reads and writes with synchronous callbacks.
package stubs.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.SystemClock
import app.calrelin.ble.BleUtil
import java.util.UUID
import org.robolectric.Shadows.shadowOf

class FakePeripheral(
    val address: String = ADDRESS,
    val name: String = NAME,
    val serviceUuid: UUID = SERVICE_UUID,
) {

    /** GATT status the next connections end with; anything but GATT_SUCCESS refuses them. */
    @Volatile var connectStatus: Int = BluetoothGatt.GATT_SUCCESS

    private val rw = BluetoothGattCharacteristic(
        RW_UUID,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
    ).apply { value = byteArrayOf(0) }

    private val ntf = BluetoothGattCharacteristic(
        NOTIFY_UUID,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ,
    ).apply {
        value = byteArrayOf(0)
        addDescriptor(BluetoothGattDescriptor(BleUtil.CCCD,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }

    private val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(rw)
        addCharacteristic(ntf)
    }

    /** Current value of the readable + writable characteristic (path 0/0/-1). */
    val value: ByteArray get() = rw.value

    /** Registers the device with the shadows: the LE scanner reports it, connectGatt reaches it. */
    fun install() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).allowCharacteristicNotification(ntf)
            if (connectStatus == BluetoothGatt.GATT_SUCCESS) gatt.connect()
            else shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, connectStatus, BluetoothProfile.STATE_DISCONNECTED)
        }
        // Flags, complete local name, 16-bit service UUID list (little-endian).
        val nameBytes = name.toByteArray()
        val short = (serviceUuid.mostSignificantBits ushr 32).toInt()
        val adv = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes +
            byteArrayOf(3, 0x03, short.toByte(), (short shr 8).toByte())
        val result = ScanResult(device, ScanRecord.parseFromBytes(adv), -50, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /**
     * Sends [bytes] from the notifying characteristic (path 0/1/-1) to every open connection,
     * if its CCCD enables notifications or indications; returns how many connections got it.
     */
    fun notify(bytes: ByteArray): Int {
        val cccd = ntf.getDescriptor(BleUtil.CCCD).value
        if (cccd == null || cccd.none { it.toInt() != 0 }) return 0
        ntf.value = bytes
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        val open = shadowOf(device).bluetoothGatts.filter { shadowOf(it).isConnected && !shadowOf(it).isClosed }
        open.forEach { shadowOf(it).gattCallback.onCharacteristicChanged(it, ntf, bytes) }
        return open.size
    }

    /** [notify] with a hex string such as "0a1b". */
    fun notify(hex: String): Int = notify(FakeGattClient.bytes(hex))

    companion object {
        const val ADDRESS = "AA:BB:CC:DD:EE:01"
        const val NAME = "Fake Sensor"
        val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val RW_UUID: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val NOTIFY_UUID: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
    }
}
