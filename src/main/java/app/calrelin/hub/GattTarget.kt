/*
 * Keeps one BLE GATT connection to a peripheral address, connecting on demand and running reads,
 * writes and notification setup one at a time. Callers wrap work in enqueue, whose single consumer
 * coroutine runs each queued block to completion before the next. Each request arms one waiter
 * (CompletableDeferred) before starting an Android GATT call, and the matching
 * BluetoothGattCallback method completes it with the status. A disconnect completes every waiter
 * with -1 and queues a close on the same channel. Requested notification modes are remembered and
 * replayed after each successful connect, and incoming values are routed to onNotification by
 * characteristic identity.
 */
package app.calrelin.hub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import app.calrelin.EventLog
import app.calrelin.ble.BleUtil
import calrelin.v1.AttrPath
import calrelin.v1.NotifyMode
import java.util.Collections
import java.util.IdentityHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Jedno pripojenie k jednému periférnemu BLE zariadeniu.
 *
 *  - Všetky operácie sú SERIALIZOVANÉ cez kanál `ops` (jedna naraz),
 *    volajúci ich posiela cez [enqueue].
 *  - Pripojenie a discovery prebieha až pri potrebe v [ensureConnected].
 *  - Notifikácie z periférie sa odovzdávajú cez [onNotification].
 */
class GattTarget(
  private val context: Context,
  val address: String,
  private val scope: CoroutineScope,
  private val onNotification: (AttrPath, ByteArray, Boolean) -> Unit,
) {

  private var gatt: BluetoothGatt? = null
  private var services: List<BluetoothGattService> = emptyList()
  /**
   * Identity map so a notification is resolved only when the callback passes the same
   * characteristic instance that indexServices stored; it is rebuilt on each discovery and cleared
   * on close.
   */
  private val pathByChar = Collections.synchronizedMap(IdentityHashMap<BluetoothGattCharacteristic, AttrPath>())
  /**
   * Starts at 23 and changes only on a successful onMtuChanged; closeGatt does not reset it.
   */
  var mtu: Int = 23
    private set

  /**
   * Keyed by BleUtil.key(path), holding the notify subscriptions to replay after a reconnect;
   * LinkedHashMap replays them in first-request order, since updating an existing key keeps its
   * position.
   */
  private val desiredNotify = Collections.synchronizedMap(LinkedHashMap<String, Pair<AttrPath, NotifyMode>>())

  private val _connected = MutableStateFlow(false)
  val connected: StateFlow<Boolean> = _connected
  fun discoveredServices(): List<BluetoothGattService> = services

  /**
   * UNLIMITED capacity, so send never suspends, including from the disconnect callback path.
   */
  private val ops = Channel<suspend () -> Unit>(Channel.UNLIMITED)

  init {
    scope.launch {
      // Catching here keeps the consumer loop alive when a directly sent op, such as the queued
      // closeGatt, throws.
      for (op in ops) try { op() } catch (e: Exception) { EventLog.e(TAG, "operácia zlyhala", e) }
    }
  }

  /** Pošli suspend operáciu do serializovanej fronty a počkaj na výsledok. */
  suspend fun <T> enqueue(block: suspend () -> T): T {
    val d = CompletableDeferred<T>()
    ops.send {
      // Any failure of the block is passed to the caller through the deferred rather than to the
      // loop's catch.
      try { d.complete(block()) } catch (e: Throwable) { d.completeExceptionally(e) }
    }
    return d.await()
  }

  /** Zaisti aktívne GATT pripojenie + discovery. */
  suspend fun ensureConnected() {
    // Reuses the connection only when a handle exists, the callback reported connected and
    // discovery found services.
    if (gatt != null && _connected.value && services.isNotEmpty()) return
    // Clears stale state and fails any pending op with -1 before a new attempt.
    closeGatt()
    val adapter = BluetoothAdapter.getDefaultAdapter()
      ?: throw GattException(-1, "Bluetooth nie je dostupný")
    val device = adapter.getRemoteDevice(address)
    EventLog.i(TAG, "pripájam $address")
    val cDeferred = CompletableDeferred<Int>()
    // The waiter is armed before connectGatt so an early callback can still complete it.
    connectWaiter = cDeferred
    val g = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
      ?: throw GattException(-1, "connectGatt vrátil null")
    gatt = g
    // A timeout yields null, which fails the status check below and is reported as status -1.
    val status = withTimeoutOrNull(CONNECT_TIMEOUT_MS) { cDeferred.await() }
    if (status != BluetoothGatt.GATT_SUCCESS) {
      closeGatt()
      throw GattException(status ?: -1, "pripojenie k $address zlyhalo (status=$status)")
    }
    // MTU
    val mDeferred = CompletableDeferred<Int>()
    mtuWaiter = mDeferred
    // A false return from requestMtu skips the wait; a timeout or failed MTU result is ignored and
    // mtu keeps its previous value.
    if (g.requestMtu(517)) withTimeoutOrNull(5_000) { mDeferred.await() }
    // discovery
    val dDeferred = CompletableDeferred<Int>()
    discoverWaiter = dDeferred
    if (!g.discoverServices()) throw GattException(-1, "discoverServices zlyhalo")
    val dStatus = withTimeoutOrNull(15_000) { dDeferred.await() }
    if (dStatus != BluetoothGatt.GATT_SUCCESS) { closeGatt(); throw GattException(dStatus ?: -1, "discovery zlyhalo") }
    indexServices(g)
    EventLog.i(TAG, "pripojené $address, MTU $mtu, ${services.size} služieb")
    // obnov odoberanie notifikácií (po reconnecte)
    for ((path, mode) in desiredNotify.values.toList()) {
      try {
        applyNotify(path, mode)
      } catch (e: Throwable) {
        EventLog.w(TAG, "obnovenie notifikácie ${BleUtil.key(path)} zlyhalo: ${e.message}")
      }
    }
  }

  suspend fun read(path: AttrPath): ByteArray {
    ensureConnected()
    val g = gatt!!
    val deferred = CompletableDeferred<Pair<Int, ByteArray?>>()
    opWaiter = deferred
    // A negative desc_index addresses the characteristic itself, matching the -1 that
    // indexServices assigns.
    val started = if (path.desc_index < 0) {
      g.readCharacteristic(characteristic(path))
    } else {
      g.readDescriptor(descriptor(path))
    }
    if (!started) throw GattException(-1, "read ${BleUtil.key(path)} sa nespustil")
    val (status, value) = awaitOp(deferred)
    if (status != BluetoothGatt.GATT_SUCCESS) throw GattException(status, "read ${BleUtil.key(path)} status=$status")
    // A null value from the callback becomes an empty array.
    return value ?: ByteArray(0)
  }

  suspend fun write(path: AttrPath, value: ByteArray, withResponse: Boolean) {
    ensureConnected()
    val g = gatt!!
    val deferred = CompletableDeferred<Pair<Int, ByteArray?>>()
    opWaiter = deferred
    val started: Boolean
    if (path.desc_index < 0) {
      val ch = characteristic(path)
      // withResponse true maps to WRITE_TYPE_DEFAULT, otherwise WRITE_TYPE_NO_RESPONSE.
      val wt = if (withResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
               else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
      // From API 33 the write call returns a status code, so only GATT_SUCCESS counts as started;
      // older APIs carry the value and write type on the characteristic object and return a
      // boolean.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        started = g.writeCharacteristic(ch, value, wt) == BluetoothGatt.GATT_SUCCESS
      } else {
        @Suppress("DEPRECATION")
        ch.writeType = wt
        @Suppress("DEPRECATION")
        ch.value = value
        @Suppress("DEPRECATION")
        started = g.writeCharacteristic(ch)
      }
    } else {
      val d = descriptor(path)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        started = g.writeDescriptor(d, value) == BluetoothGatt.GATT_SUCCESS
      } else {
        @Suppress("DEPRECATION")
        d.value = value
        @Suppress("DEPRECATION")
        started = g.writeDescriptor(d)
      }
    }
    if (!started) throw GattException(-1, "write ${BleUtil.key(path)} sa nespustil")
    val (status, _) = awaitOp(deferred)
    if (status != BluetoothGatt.GATT_SUCCESS) throw GattException(status, "write ${BleUtil.key(path)} status=$status")
  }

  /** Zapni/vypni odoberanie notifikácií pre atribút. */
  suspend fun setNotify(path: AttrPath, mode: NotifyMode) {
    val k = BleUtil.key(path)
    // The desired mode is recorded before connecting, so even if this call fails, the next
    // successful ensureConnected replays it; OFF removes the entry.
    if (mode == NotifyMode.NOTIFY_MODE_OFF) desiredNotify.remove(k) else desiredNotify[k] = path to mode
    ensureConnected()
    applyNotify(path, mode)
  }

  fun disconnect() {
    if (gatt != null) EventLog.i(TAG, "odpájam $address")
    closeGatt()
  }

  private suspend fun applyNotify(path: AttrPath, mode: NotifyMode) {
    val g = gatt ?: throw GattException(-1, "nepripojené")
    val ch = characteristic(path)
    val enable = mode != NotifyMode.NOTIFY_MODE_OFF
    // Local enable or disable comes first; the CCCD write below tells the peripheral.
    if (!g.setCharacteristicNotification(ch, enable)) {
      throw GattException(-1, "setCharacteristicNotification zlyhalo")
    }
    // Without a CCCD only the local setting changes.
    val cccd = ch.getDescriptor(BleUtil.CCCD) ?: return // bez CCCD nie je čo zapisovať — nie je to chyba
    // NOTIFY and INDICATE pick their enable values; OFF and any other mode write the disable
    // value.
    val value = when (mode) {
      NotifyMode.NOTIFY_MODE_NOTIFY -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
      NotifyMode.NOTIFY_MODE_INDICATE -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
      else -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
    }
    val deferred = CompletableDeferred<Pair<Int, ByteArray?>>()
    opWaiter = deferred
    val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      g.writeDescriptor(cccd, value) == BluetoothGatt.GATT_SUCCESS
    } else {
      @Suppress("DEPRECATION")
      cccd.value = value
      @Suppress("DEPRECATION")
      g.writeDescriptor(cccd)
    }
    if (!started) throw GattException(-1, "zápis CCCD sa nespustil")
    val (status, _) = awaitOp(deferred)
    if (status != BluetoothGatt.GATT_SUCCESS) throw GattException(status, "zápis CCCD status=$status")
  }

  /**
   * The finally clears the single waiter slot even when withTimeout throws, so a late callback
   * finds no waiter.
   */
  private suspend fun awaitOp(d: CompletableDeferred<Pair<Int, ByteArray?>>): Pair<Int, ByteArray?> =
    try { withTimeout(OP_TIMEOUT_MS) { d.await() } } finally { opWaiter = null }

  // ---- interné ----

  @Volatile private var connectWaiter: CompletableDeferred<Int>? = null
  @Volatile private var discoverWaiter: CompletableDeferred<Int>? = null
  @Volatile private var mtuWaiter: CompletableDeferred<Int>? = null
  @Volatile private var opWaiter: CompletableDeferred<Pair<Int, ByteArray?>>? = null

  private fun indexServices(g: BluetoothGatt) {
    // Indices are positions in the filtered list: if the raw list holds a system service at 0 and
    // a custom one at 1, the custom service gets service_index 0.
    services = g.services.filter { !BleUtil.SYSTEM_SERVICES.contains(it.uuid) }
    pathByChar.clear()
    services.forEachIndexed { si, svc ->
      svc.characteristics.forEachIndexed { ci, ch ->
        pathByChar[ch] = AttrPath(si, ci, -1)
      }
    }
  }

  private fun characteristic(path: AttrPath): BluetoothGattCharacteristic {
    // Out-of-range service or characteristic indices both end in GattException rather than an
    // index error.
    val svc = services.getOrNull(path.service_index)
    return svc?.characteristics?.getOrNull(path.char_index)
      ?: throw GattException(-1, "neznáma cesta ${BleUtil.key(path)}")
  }

  private fun descriptor(path: AttrPath): BluetoothGattDescriptor {
    val ch = characteristic(path)
    return ch.descriptors.getOrNull(path.desc_index)
      ?: throw GattException(-1, "neznámy deskriptor ${BleUtil.key(path)}")
  }

  internal fun closeGatt() {
    // Each call is wrapped separately so a failing disconnect still lets close run.
    gatt?.let { runCatching { it.disconnect() }; runCatching { it.close() } }
    gatt = null
    services = emptyList()
    pathByChar.clear()
    _connected.value = false
    // A pending op sees status -1, so its read, write or CCCD write throws GattException.
    opWaiter?.complete(-1 to null); opWaiter = null
  }

  private fun onCharacteristicValue(ch: BluetoothGattCharacteristic, value: ByteArray) {
    // Values from characteristics not indexed in the current discovery are dropped.
    val path = pathByChar[ch] ?: return
    val mode = desiredNotify[BleUtil.key(path)]?.second
    // The indication flag comes from the requested mode, not from what the peripheral sent.
    onNotification(path, value, mode == NotifyMode.NOTIFY_MODE_INDICATE)
  }

  private val callback = object : BluetoothGattCallback() {
    override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
      // Counts as connected only when both the state and the status succeed.
      if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
        _connected.value = true
        connectWaiter?.complete(status)
      } else {
        val wasConnected = _connected.value
        _connected.value = false
        // A disconnect reported with status GATT_SUCCESS is turned into -1, so ensureConnected
        // still sees the attempt as failed.
        connectWaiter?.complete(if (status != BluetoothGatt.GATT_SUCCESS) status else -1)
        discoverWaiter?.complete(-1)
        mtuWaiter?.complete(-1)
        opWaiter?.complete(-1 to null)
        if (wasConnected) EventLog.w(TAG, "$address odpojené (status=$status)")
        // zatvorenie GATT zaraď do fronty ops — neblokuj callback
        scope.launch { ops.send { if (!_connected.value) closeGatt() } }
      }
    }

    override fun onMtuChanged(g: BluetoothGatt, newMtu: Int, status: Int) {
      // A failed MTU exchange keeps the previous mtu, but the waiter is still released with that
      // status.
      if (status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu
      mtuWaiter?.complete(status)
    }

    override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
      discoverWaiter?.complete(status)
    }

    override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
      opWaiter?.complete(status to value)
    }

    @Deprecated("API < 33")
    override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
      // The legacy overload acts only below API 33, where the value-carrying overload is not the
      // one delivering the result.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        opWaiter?.complete(status to ch.value)
      }
    }

    override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
      opWaiter?.complete(status to null)
    }

    override fun onDescriptorRead(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int, value: ByteArray) {
      opWaiter?.complete(status to value)
    }

    @Deprecated("API < 33")
    override fun onDescriptorRead(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        opWaiter?.complete(status to d.value)
      }
    }

    override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
      // CCCD writes from applyNotify also complete here, since they go through the same waiter.
      opWaiter?.complete(status to null)
    }

    override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray) {
      onCharacteristicValue(ch, value)
    }

    @Deprecated("API < 33")
    override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic) {
      // API < 33: hodnota je v ch.value
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        @Suppress("DEPRECATION")
        onCharacteristicValue(ch, ch.value ?: ByteArray(0))
      }
    }
  }

  companion object {
    private const val TAG = "gatt"
    /**
     * Also bounds how long ensureConnected waits for the connection callback.
     */
    private const val CONNECT_TIMEOUT_MS = 15_000L
    /**
     * Applies to each read, write or CCCD write after it has started.
     */
    private const val OP_TIMEOUT_MS = 15_000L
  }
}
