// Stands in for the parts of the Android Bluetooth stack's peripheral side (GATT server and LE
// advertiser) that Robolectric's shadows leave out: a service added to a GATT server is reported
// with onServiceAdded, a response or notification a server sends reaches the BLE client stand-in
// (FakeGattClient), and an advertiser answers at once and keeps what it sends visible. Enable them with
// @Config(shadows = [ShadowGattServer::class, ShadowLeAdvertiser::class]).
package stubs.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothGattServer
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(BluetoothGattServer::class)
class ShadowGattServer : ShadowBluetoothGattServer() {
    @RealObject private lateinit var server: BluetoothGattServer

    /** The services in the order they were added (Robolectric's shadow keeps them in a set). */
    val added = CopyOnWriteArrayList<BluetoothGattService>()

    @Implementation
    override fun addService(service: BluetoothGattService): Boolean {
        super.addService(service)
        added += service
        if (server !in open) open += server
        gattServerCallback?.onServiceAdded(BluetoothGatt.GATT_SUCCESS, service)
        return true
    }

    @Implementation
    override fun close() {
        super.close()
        open -= server
    }

    @Implementation
    override fun sendResponse(device: BluetoothDevice, requestId: Int, status: Int, offset: Int, value: ByteArray?): Boolean {
        super.sendResponse(device, requestId, status, offset, value)
        client?.onResponse(device, requestId, status, offset, value)
        return true
    }

    @Implementation
    protected fun notifyCharacteristicChanged(
        device: BluetoothDevice, ch: BluetoothGattCharacteristic, confirm: Boolean, value: ByteArray,
    ): Int {
        val c = client?.takeIf { it.device.address == device.address && isConnectedToDevice(device) }
            ?: return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED
        c.onNotification(server, ch, confirm, value)
        return BluetoothStatusCodes.SUCCESS
    }

    companion object {
        /** GATT servers with services, in the order they were opened. */
        val open = CopyOnWriteArrayList<BluetoothGattServer>()
        /** The client that the servers answer. */
        @Volatile var client: FakeGattClient? = null

        /** Robolectric runs no resetters of custom shadows: tests call this themselves. */
        fun reset() {
            open.clear()
            client = null
        }
    }
}

@Implements(BluetoothLeAdvertiser::class)
class ShadowLeAdvertiser : ShadowBluetoothLeAdvertiser() {
    @RealObject private lateinit var advertiser: BluetoothLeAdvertiser

    class Advertisement(val data: AdvertiseData, val scanResponse: AdvertiseData?)

    /**
     * Answers at once, as a controller with a free advertising slot does: the legacy packets take
     * 31 bytes each (sized by the platform's own count), a larger one is refused as too large.
     */
    @Implementation
    protected fun startAdvertising(settings: AdvertiseSettings, data: AdvertiseData, scanResponse: AdvertiseData?, callback: AdvertiseCallback) {
        check(BluetoothAdapter.getDefaultAdapter().isEnabled) { "BT Adapter is not turned ON" }
        val real = reflector(AdvertiserReflector::class.java, advertiser)
        if (real.totalBytes(data, settings.isConnectable) > LEGACY_BYTES ||
            (scanResponse != null && real.totalBytes(scanResponse, false) > LEGACY_BYTES)
        ) {
            callback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE)
            return
        }
        running[callback] = Advertisement(data, scanResponse)
        callback.onStartSuccess(settings)
    }

    @Implementation
    protected fun stopAdvertising(callback: AdvertiseCallback) {
        running.remove(callback)
    }

    @ForType(BluetoothLeAdvertiser::class)
    interface AdvertiserReflector {
        fun totalBytes(data: AdvertiseData, isFlagsIncluded: Boolean): Int
    }

    companion object {
        private const val LEGACY_BYTES = 31

        /** What is being advertised now, one entry per started advertisement. */
        val running = ConcurrentHashMap<AdvertiseCallback, Advertisement>()

        fun reset() = running.clear()
    }
}
