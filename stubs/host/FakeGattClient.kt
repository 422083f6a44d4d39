// Stands in for a phone (a BLE central) that connects to the VD's GATT server: it connects, reads
// (also at an offset, as Read Blob does), writes with and without response, prepares and executes
// writes, subscribes through the CCCD and collects the notifications the server sends. It talks to
// the app's BluetoothGattServerCallback the way the Bluetooth stack does; ShadowGattServer hands it
// the server's responses and notifications. Paths are "service/characteristic" indexes in the
// services of all open servers, in the order they were added, or a characteristic UUID.
package stubs.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import app.calrelin.ble.BleUtil
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import org.robolectric.shadow.api.Shadow

/** [pump] runs while a request waits for its answer (the host runner keeps the main looper going). */
class FakeGattClient(address: String = ADDRESS, private val pump: () -> Unit = {}) {

    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    class Response(val status: Int, val offset: Int, val value: ByteArray?) {
        override fun toString() = "status $status offset $offset value ${value?.let { hex(it).ifEmpty { "(empty)" } } ?: "-"}"
    }

    class Notification(val path: String, val value: ByteArray, val indication: Boolean)

    /** Every notification and indication received, in order. */
    val notifications = CopyOnWriteArrayList<Notification>()
    @Volatile var onNotification: (Notification) -> Unit = {}

    private val ids = AtomicInteger()
    private val pending = ConcurrentHashMap<Int, CompletableFuture<Response>>()
    /** Servers that hold prepared writes of this client, for the Execute Write. */
    private val prepared = LinkedHashSet<BluetoothGattServer>()

    private fun shadow(s: BluetoothGattServer): ShadowGattServer = Shadow.extract(s)
    private fun callback(s: BluetoothGattServer): BluetoothGattServerCallback = shadow(s).gattServerCallback

    /** The GATT database as discovered: the services of every open server, in order. */
    fun services(): List<Pair<BluetoothGattServer, BluetoothGattService>> =
        ShadowGattServer.open.flatMap { s -> shadow(s).added.map { s to it } }

    fun find(path: String): Pair<BluetoothGattServer, BluetoothGattCharacteristic> {
        val all = services()
        if ('/' in path) {
            val (si, ci) = path.split('/').map { it.toInt() }
            return all[si].let { (s, svc) -> s to svc.characteristics[ci] }
        }
        val uuid = UUID.fromString(path)
        return all.firstNotNullOf { (s, svc) -> svc.characteristics.find { it.uuid == uuid }?.let { s to it } }
    }

    private fun pathOf(ch: BluetoothGattCharacteristic): String {
        val si = services().indexOfFirst { it.second === ch.service }
        return "$si/${ch.service.characteristics.indexOf(ch)}"
    }

    fun connect() {
        ShadowGattServer.client = this
        ShadowGattServer.open.forEach { shadow(it).notifyConnection(device) }
    }

    fun disconnect() {
        ShadowGattServer.open.forEach { shadow(it).notifyDisconnection(device) }
        prepared.clear()
    }

    fun read(path: String, offset: Int = 0): Response = request(path) { s, id, ch ->
        callback(s).onCharacteristicReadRequest(device, id, offset, ch)
    }

    fun write(path: String, value: ByteArray): Response = request(path) { s, id, ch ->
        callback(s).onCharacteristicWriteRequest(device, id, ch, false, true, 0, value)
    }

    /** Write Command: the server sends no response. */
    fun writeCommand(path: String, value: ByteArray) {
        val (s, ch) = find(path)
        callback(s).onCharacteristicWriteRequest(device, ids.incrementAndGet(), ch, false, false, 0, value)
    }

    fun prepare(path: String, offset: Int, value: ByteArray): Response = request(path) { s, id, ch ->
        prepared += s
        callback(s).onCharacteristicWriteRequest(device, id, ch, true, true, offset, value)
    }

    /** Execute (or cancel) the prepared writes; the first status that is not success wins. */
    fun execute(execute: Boolean = true): Response {
        val servers = prepared.toList().ifEmpty { ShadowGattServer.open.take(1) }
        prepared.clear()
        val answers = servers.map { s -> await { id -> callback(s).onExecuteWrite(device, id, execute) } }
        return answers.firstOrNull { it.status != BluetoothGatt.GATT_SUCCESS } ?: answers.last()
    }

    fun subscribe(path: String, value: ByteArray = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE): Response =
        request(path) { s, id, ch ->
            callback(s).onDescriptorWriteRequest(device, id, ch.getDescriptor(BleUtil.CCCD), false, true, 0, value)
        }

    private fun request(path: String, send: (BluetoothGattServer, Int, BluetoothGattCharacteristic) -> Unit): Response {
        val (s, ch) = find(path)
        return await { id -> send(s, id, ch) }
    }

    private fun await(send: (Int) -> Unit): Response {
        val id = ids.incrementAndGet()
        val answer = CompletableFuture<Response>().also { pending[id] = it }
        send(id)
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            pump()
            runCatching { return answer.get(10, TimeUnit.MILLISECONDS) }
        }
        pending.remove(id)
        error("no response to request $id in $TIMEOUT_MS ms")
    }

    internal fun onResponse(device: BluetoothDevice, requestId: Int, status: Int, offset: Int, value: ByteArray?) {
        if (device.address == this.device.address) pending.remove(requestId)?.complete(Response(status, offset, value?.copyOf()))
    }

    internal fun onNotification(server: BluetoothGattServer, ch: BluetoothGattCharacteristic, indication: Boolean, value: ByteArray) {
        val n = Notification(pathOf(ch), value.copyOf(), indication)
        notifications += n
        onNotification(n)
        callback(server).onNotificationSent(device, BluetoothGatt.GATT_SUCCESS)
    }

    /** What is advertised now, one line each; the name is the adapter's, when a packet includes it. */
    fun advertised(): List<String> = ShadowLeAdvertiser.running.values.map { a ->
        val name = if (a.data.includeDeviceName || a.scanResponse?.includeDeviceName == true)
            "„${BluetoothAdapter.getDefaultAdapter().name}“" else "(no name)"
        "$name data ${a.data} scan response ${a.scanResponse}"
    }

    companion object {
        const val ADDRESS = "11:22:33:44:55:66"
        const val TIMEOUT_MS = 20_000L

        fun hex(bytes: ByteArray) = bytes.toByteString().hex()
        fun bytes(hex: String) = hex.decodeHex().toByteArray()
    }
}
