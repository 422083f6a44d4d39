/*
 * Turns the phone into a BLE peripheral that mirrors a remote device's GATT profile. start opens a
 * GATT server, registers the profile's services one at a time (waiting for each onServiceAdded
 * status), launches the notification sender and begins advertising. Client reads, writes and CCCD
 * writes arrive in the server callback, are mapped to an AttrPath and forwarded through the tunnel
 * to the hub as gatt.read, gatt.write, gatt.write_cmd or gatt.set_notify; the ATT response goes
 * out when the RPC returns. Target notifications enter through onRemoteNotify and are queued per
 * subscribed client. Per-client state is keyed by device address and dropped on disconnect.
 */
package app.calrelin.vd

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.Build
import android.os.SystemClock

import app.calrelin.EventLog
import app.calrelin.ble.BleUtil
import app.calrelin.relay.Tunnel
import app.calrelin.relay.isOk

import calrelin.v1.Advertising
import calrelin.v1.AttrPath
import calrelin.v1.DeviceProfile
import calrelin.v1.GattReadParams
import calrelin.v1.GattValue
import calrelin.v1.GattWriteParams
import calrelin.v1.NotifyEvent
import calrelin.v1.NotifyMode
import calrelin.v1.RpcResult
import calrelin.v1.SetNotifyParams
import calrelin.v1.Status

import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import okio.ByteString.Companion.toByteString

/**
 * Virtuálne zariadenie: BLE peripheral zrkadliaci profil vzdialeného zariadenia.
 *
 * Spravuje GATT server a každé čítanie/zápis klienta preposiela cez tunel
 * na hub ako príkazy voči cieľovému zariadeniu. Advertising zostavuje `AdvertisingPlan`.
 */
class VirtualDevice(
    private val context: Context,
    private val scope: CoroutineScope,
    internal val tunnel: Tunnel,
    internal val hubDeviceId: String,
    val profile: DeviceProfile,
    private val ownsAdapterName: Boolean = true,
    private val prewarmLink: Boolean = true,
) {

    /**
     * Published state: clients holds the addresses of connected devices, and note holds a
     * human-readable reason when advertising is limited or fails.
     */
    data class VdStatus(val advertising: Boolean = false, val clients: Set<String> = emptySet(), val note: String = "")

    private val manager = context.getSystemService(BluetoothManager::class.java)
    private val adapter = manager.adapter
    /**
     * Sent inside every Gatt*Params and SetNotifyParams so the hub knows which real device to
     * address.
     */
    internal val targetId = profile.target_id

    /**
     * Null before start and after stop; the handlers return or skip their response when it is
     * null.
     */
    private var server: BluetoothGattServer? = null

    // BluetoothGattCharacteristic → AttrPath (callback dostáva len characteristicy)
    private val pathByChar = IdentityHashMap<BluetoothGattCharacteristic, AttrPath>()
    /**
     * Reverse of pathByChar, keyed by BleUtil.key of the characteristic path (desc_index -1);
     * onRemoteNotify uses it to find the local characteristic for an event.
     */
    private val charByPath = HashMap<String, BluetoothGattCharacteristic>()

    private val _status = MutableStateFlow(VdStatus())
    val status: StateFlow<VdStatus> = _status

    /**
     * Keyed by device address; a client is present from STATE_CONNECTED until STATE_DISCONNECTED.
     */
    private val connected = ConcurrentHashMap<String, BluetoothDevice>()
    /**
     * Address → (characteristic path key → mode this client wrote to the CCCD).
     */
    private val subscriptions = ConcurrentHashMap<String, MutableMap<String, NotifyMode>>()
    /**
     * Key is "address|pathKey" and the value is the last successful full read, so Read Blob
     * continuations are served without another hub call.
     */
    private val readCache = ConcurrentHashMap<String, ByteArray>()
    /**
     * Address → prepared-write parts in arrival order, held until onExecuteWrite.
     */
    private val preparedWrites = ConcurrentHashMap<String, MutableList<Pair<AttrPath, ByteArray>>>()
    /**
     * Filled only by onMtuChanged; runNotifyQueue falls back to the default when there is no
     * entry.
     */
    private val mtuByDevice = ConcurrentHashMap<String, Int>()
    /**
     * Unlimited capacity, so trySend in onRemoteNotify never fails for lack of room.
     */
    private val notifyQueue = Channel<PendingNotify>(Channel.UNLIMITED)
    private var notifyJob: Job? = null
    // čakanie na potvrdenie z asynchrónnych callbackov (onServiceAdded, onNotificationSent)
    @Volatile
    private var serviceAdded: CompletableDeferred<Int>? = null
    @Volatile
    private var notifySent: CompletableDeferred<Int>? = null
    // počet opakovaní advertisingu po ADVERTISE_FAILED_DATA_TOO_LARGE
    private var advertiseAttempt = 0
    // pôvodné meno adaptéra – obnovíme pri zastavení (len ak sme ho nastavovali my)
    private var originalName: String? = null

    /**
     * confirm is true when the client chose indications, which the stack sends as acknowledged
     * indications rather than plain notifications.
     */
    private data class PendingNotify(
        val device: BluetoothDevice,
        val ch: BluetoothGattCharacteristic,
        val value: ByteArray,
        val confirm: Boolean,
    )

    // --- Štart / stop ------------------------------------------------------

    suspend fun start() {
        /**
         * A null server aborts start before anything else is set up; services are registered
         * before advertising begins, so the database is in place before a client can find the
         * device.
         */
        val srv = manager.openGattServer(context, callback)
            ?: throw IllegalStateException("openGattServer zlyhalo")
        server = srv
        addServices(srv)
        notifyJob = scope.launch { runNotifyQueue() }
        startAdvertising()
    }

    /**
     * Each platform call is wrapped in runCatching so a failing step does not skip the cleanup
     * after it.
     */
    fun stop() {
        runCatching { adapter.bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback) }
        notifyJob?.cancel()
        connected.values.forEach { dev -> runCatching { server?.cancelConnection(dev) } }
        runCatching { server?.close() }
        server = null
        // ak boli pripojení klienti, zatvoríme spojenie s cieľovým zariadením
        if (connected.isNotEmpty())
            scope.launch { linkClose() }
        // Has to stay after the isNotEmpty check above, otherwise linkClose would never be
        // launched.
        connected.clear()
        // vrátiť meno adaptéra na pôvodné
        originalName?.let { runCatching { adapter.setName(it) } }
        // Cleared so a later start records the adapter's name at that time again.
        originalName = null
        // Resets to the defaults: not advertising, no clients, empty note.
        _status.value = VdStatus()
        EventLog.i(TAG, "virtuálne zariadenie zastavené")
    }

    // Notifikácia z cieľového zariadenia → všetkým klientom, ktorí ju majú zapnutú
    fun onRemoteNotify(event: NotifyEvent) {
        // Events without a path, or for a characteristic not in the profile, are dropped silently.
        val path = event.path ?: return
        val ch = charByPath[BleUtil.key(path)] ?: return
        val value = event.value_.toByteArray()
        // Example: client A subscribed with NOTIFY and B with INDICATE → two queue entries, A with
        // confirm=false and B with confirm=true; a client with OFF or no entry gets nothing.
        for ((address, subs) in subscriptions) {
            val mode = subs[BleUtil.key(path)]
            if (mode == null || mode == NotifyMode.NOTIFY_MODE_OFF) continue
            val device = connected[address] ?: continue
            notifyQueue.trySend(PendingNotify(device, ch, value, mode == NotifyMode.NOTIFY_MODE_INDICATE))
        }
    }

    // --- GATT db z profilu -> Android server ---------------------------------

    private suspend fun addServices(s: BluetoothGattServer) {
        // AttrPath indices are positions in the profile's lists, e.g. the second characteristic of
        // the first service is AttrPath(0, 1, -1); -1 marks the characteristic itself rather than
        // a descriptor.
        profile.services.forEachIndexed { si, svc ->
            val android = BluetoothGattService(
                BleUtil.toUuid(svc.uuid),
                if (svc.primary) BluetoothGattService.SERVICE_TYPE_PRIMARY else BluetoothGattService.SERVICE_TYPE_SECONDARY,
            )
            svc.characteristics.forEachIndexed { ci, ch ->
                val bch = BluetoothGattCharacteristic(BleUtil.toUuid(ch.uuid), ch.properties, ch.permissions)
                val path = AttrPath(si, ci, -1)
                pathByChar[bch] = path
                charByPath[BleUtil.key(path)] = bch
                var hasCccd = false
                // Descriptors are added in profile order, each with read and write permission, so
                // a descriptor's index in the characteristic's list matches its profile index; a
                // CCCD added below comes last and shifts no profile descriptor.
                ch.descriptors.forEach { d ->
                    val du = BleUtil.toUuid(d.uuid)
                    if (du == BleUtil.CCCD) hasCccd = true
                    bch.addDescriptor(BluetoothGattDescriptor(du,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
                }
                // Ak má charakteristika notify/indicate a nemá CCCD, doplníme ho sami.
                val notifiable = (ch.properties and
                    (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0
                if (notifiable && !hasCccd)
                    bch.addDescriptor(BluetoothGattDescriptor(BleUtil.CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
                android.addCharacteristic(bch)
            }
            // A fresh deferred is installed before addService, so onServiceAdded completes the one
            // for this service; services are added strictly one after another, waiting for each
            // callback.
            val deferred = CompletableDeferred<Int>()
            serviceAdded = deferred
            if (!s.addService(android)) throw IllegalStateException("addService ${BleUtil.toUuid(svc.uuid)} zlyhalo")
            // Null on the 5 s timeout, which fails the check below and is reported as status=null.
            val st = withTimeoutOrNull(5000L) { awaitAddedStatus(deferred) }
            if (st != BluetoothGatt.GATT_SUCCESS)
                throw IllegalStateException("služba ${BleUtil.toUuid(svc.uuid)} nepridaná (status=$st)")
        }
        EventLog.i(TAG, "GATT server: ${profile.services.size} služieb, ${charByPath.size} charakteristík")
    }

    // --- Advertising -------------------------------------------------------

    @SuppressLint("MissingPermission")
    private fun startAdvertising(excludeMfg: Boolean = false, excludeServiceData: Boolean = false) {
        // A profile without advertising data still advertises with default Advertising values.
        val adv = profile.advertising ?: Advertising()
        val advertiser = adapter.bluetoothLeAdvertiser
        if (advertiser == null) {
            _status.value = _status.value.copy(note = "Telefón nepodporuje BLE advertising (peripheral režim)")
            EventLog.e(TAG, "bluetoothLeAdvertiser je null: telefón nepodporuje peripheral režim")
            return
        }
        if (!adapter.isMultipleAdvertisementSupported)
            EventLog.w(TAG, "isMultipleAdvertisementSupported = false, advertising nemusí fungovať")

        // meno vysiela len virtuálne zariadenie, ktoré vlastní meno adaptéra
        val effectiveName = if (ownsAdapterName) adv.local_name else ""
        // Only the note changes here; the advertisement itself is built below without a name.
        if (!ownsAdapterName && adv.local_name.isNotEmpty())
            _status.value = _status.value.copy(note = "meno sa nevysiela (meno adaptéra používa iné zrkadlené zariadenie)")

        // vysielané meno sa berie z mena adaptéra, preto ho premenujeme
        if (effectiveName.isNotEmpty() && adapter.name != effectiveName) {
            // Recorded only on the first rename, so a retry after a failed advertise does not
            // overwrite the saved name with our own.
            if (originalName == null) originalName = adapter.name
            // An exception from setName is treated the same as a false return.
            val ok = runCatching { adapter.setName(effectiveName) }.getOrDefault(false)
            EventLog.i(TAG, if (ok) "meno adaptéra nastavené na „$effectiveName“"
                            else "premenovanie adaptéra zlyhalo, meno nebude sedieť")
        }

        // The plan gets the name's UTF-8 byte length, not its character count: "Váha" is 4
        // characters but 5 bytes. The exclude flags come from the retry path in onStartFailure.
        val plan = AdvertisingPlan.build(
            adv, effectiveName.toByteArray(Charsets.UTF_8).size, excludeMfg, excludeServiceData
        )
        if (plan.dropped.isNotEmpty())
            EventLog.w(TAG, "nezmestilo sa do advertisingu: ${plan.dropped.joinToString()}")

        // Connectable advertising is needed so clients can connect to the GATT server.
        val settings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
            .setConnectable(true)
            .build()
        advertiser.startAdvertising(settings, plan.data, plan.scanResponse, advertiseCallback)
    }

    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            // When this device does not own the adapter name, the note explaining the unsent name
            // is kept.
            _status.value = _status.value.copy(advertising = true, note = if (ownsAdapterName) "" else _status.value.note)
            EventLog.i(TAG, "vysielam ako „${profile.advertising?.local_name}“")
        }
        override fun onStartFailure(errorCode: Int) {
            EventLog.e(TAG, "advertising zlyhal: $errorCode")
            // ADVERTISE_FAILED_DATA_TOO_LARGE (1): najprv vynechať service dáta,
            // pri ďalšom pokuse aj manufacturer dáta
            if (errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE && advertiseAttempt < 2) {
                // Trace: first DATA_TOO_LARGE → attempt 1, service data left out; second → attempt
                // 2, manufacturer data left out too; a third failure falls through to the note
                // below.
                advertiseAttempt++
                startAdvertising(excludeMfg = advertiseAttempt >= 2, excludeServiceData = true)
                return
            }
            // Any other code, or DATA_TOO_LARGE after both retries, ends in advertising=false with
            // a note.
            val note = when (errorCode) {
                ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> "telefón nezvláda viac súčasných vysielaní"
                else -> "advertising zlyhal ($errorCode)"
            }
            _status.value = _status.value.copy(advertising = false, note = note)
        }
    }

    // --- GATT server callbacks ---------------------------------------------

    private val callback = object : BluetoothGattServerCallback() {
        // Completes the deferred that addServices is awaiting; a late or repeated call on an
        // already completed deferred has no effect.
        override fun onServiceAdded(status: Int, service: BluetoothGattService) {
            serviceAdded?.complete(status)
        }

        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // Checked before inserting, so it is true only for the client that turns the
                    // count from zero to one.
                    val first = connected.isEmpty()
                    connected[device.address] = device
                    updateClients()
                    EventLog.i(TAG, "klient pripojený: ${device.address}")
                    // pri prvom klientovi vopred otvoríme spojenie s cieľovým zariadením
                    if (first && prewarmLink) scope.launch { linkOpen() }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    connected.remove(device.address)
                    subscriptions.remove(device.address)
                    preparedWrites.remove(device.address)
                    // All per-address state goes on disconnect, so a reconnecting client starts
                    // with no subscriptions, prepared writes, MTU or cached reads.
                    mtuByDevice.remove(device.address)
                    // evict cache VŠETKÝCH readov odpojeného klienta
                    readCache.keys.removeIf { it.startsWith("${device.address}|") }
                    updateClients()
                    EventLog.i(TAG, "klient odpojený: ${device.address}")
                    // s posledným klientom zatvoríme spojenie s cieľovým zariadením
                    if (connected.isEmpty()) scope.launch { linkClose() }
                }
            }
        }

        override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
            // Read by runNotifyQueue to warn when a notification value exceeds what fits.
            mtuByDevice[device.address] = mtu
            EventLog.i(TAG, "MTU klienta ${device.address}: $mtu")
        }

        override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, ch: BluetoothGattCharacteristic) {
            // A characteristic not created from the profile has no path and is answered with
            // attribute-not-found.
            val path = pathByChar[ch] ?: run { server?.sendResponse(device, requestId, ATT_ATTRIBUTE_NOT_FOUND, 0, null); return }
            handleRead(device, requestId, offset, path)
        }

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice, requestId: Int, ch: BluetoothGattCharacteristic,
            prepared: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) {
            val path = pathByChar[ch] ?: run { server?.sendResponse(device, requestId, ATT_ATTRIBUTE_NOT_FOUND, 0, null); return }
            handleWrite(device, requestId, path, prepared, responseNeeded, offset, value)
        }

        override fun onDescriptorReadRequest(
            device: BluetoothDevice, requestId: Int, offset: Int, d: BluetoothGattDescriptor,
        ) {
            // Descriptors are addressed through their parent characteristic's path.
            val chPath = pathByChar[d.characteristic] ?: run {
                server?.sendResponse(device, requestId, ATT_ATTRIBUTE_NOT_FOUND, 0, null); return
            }
            // The CCCD value reflects this client's own subscription, not the aggregate mode set
            // on the target.
            if (d.uuid == BleUtil.CCCD) {
                // CCCD sa obsluhuje lokálne, neposiela sa na hub
                val mode = subscriptions[device.address]?.get(BleUtil.key(chPath)) ?: NotifyMode.NOTIFY_MODE_OFF
                val v = when (mode) {
                    NotifyMode.NOTIFY_MODE_NOTIFY -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    NotifyMode.NOTIFY_MODE_INDICATE -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    else -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                }
                server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, v)
                return
            }
            // The position in the descriptor list becomes desc_index, which matches the profile
            // because of the order used in addServices.
            val descIndex = d.characteristic.descriptors.indexOf(d)
            handleRead(device, requestId, offset, chPath.copy(desc_index = descIndex))
        }

        override fun onDescriptorWriteRequest(
            device: BluetoothDevice, requestId: Int, d: BluetoothGattDescriptor,
            prepared: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) {
            val chPath = pathByChar[d.characteristic] ?: run {
                server?.sendResponse(device, requestId, ATT_ATTRIBUTE_NOT_FOUND, 0, null); return
            }
            // CCCD writes change subscriptions and the target's notify mode instead of being
            // written through as data.
            if (d.uuid == BleUtil.CCCD) {
                handleCccdWrite(device, requestId, chPath, responseNeeded, value)
                return
            }
            val descIndex = d.characteristic.descriptors.indexOf(d)
            handleWrite(device, requestId, chPath.copy(desc_index = descIndex), prepared, responseNeeded, offset, value)
        }

        // klient potvrdí alebo zruší pripravené zápisy
        override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) =
            handleExecute(device, requestId, execute)

        override fun onNotificationSent(device: BluetoothDevice, status: Int) {
            // Ends the wait in runNotifyQueue so the next queued notification can go out.
            notifySent?.complete(status)
        }
    }

    // --- Čítanie / zápis cez tunel -----------------------------------------

    // výsledok RPC → ATT status pre klienta
    private fun rpcStatusToGatt(result: RpcResult): Int {
        // Example: a failed call with platform_code 5 gives ATT status 5; with 0, 300 or no status
        // at all it gives ATT_UNLIKELY_ERROR.
        if (result.isOk()) return BluetoothGatt.GATT_SUCCESS
        val platform = result.status?.platform_code ?: 0
        return if (platform in 1..255) platform else ATT_UNLIKELY_ERROR
    }

    private fun handleRead(device: BluetoothDevice, requestId: Int, offset: Int, path: AttrPath) {
        // Includes the address so clients reading the same attribute keep separate cached values.
        val cacheKey = "${device.address}|${BleUtil.key(path)}"
        val s = server ?: return
        // pokračovanie dlhého čítania (Read Blob) sa obslúži z cache
        if (offset > 0) {
            // Example: cached value of 30 bytes; offset 22 returns bytes 22–29, offset 30 returns
            // an empty array with success, offset 31 or no cache entry gives invalid offset.
            val cached = readCache[cacheKey]
            if (cached != null && offset <= cached.size)
                s.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, cached.copyOfRange(offset, cached.size))
            else
                s.sendResponse(device, requestId, ATT_INVALID_OFFSET, offset, null)
            return
        }
        // Reads at offset 0 always go to the hub and refresh the cache; a failed read sends only
        // its status and leaves the old cached value.
        scope.launch {
            val t0 = SystemClock.elapsedRealtime()
            val result = tunnel.call(hubDeviceId, "ble", "gatt.read",
                GattReadParams(targetId, path).encodeByteString(), OP_TIMEOUT_MS)
            val status = rpcStatusToGatt(result)
            val value = if (result.isOk()) GattValue.ADAPTER.decode(result.result).value_.toByteArray() else null
            if (value != null) readCache[cacheKey] = value
            val shown = if (value != null) with(BleUtil) { value.hex() } else "chyba ${result.status?.message}"
            EventLog.i(TAG, "read ${BleUtil.key(path)} → $shown ${timing(t0, result)}")
            // Rechecks server, since stop may have run while the RPC was pending.
            server?.sendResponse(device, requestId, status, 0, value)
        }
    }

    /**
     * Example: total 120 ms with exec_ms 45 gives "[120 ms = hub 45 + sieť 75]"; the network part
     * is clamped at 0 when exec_ms exceeds the measured total.
     */
    private fun timing(t0: Long, result: RpcResult): String {
        val total = SystemClock.elapsedRealtime() - t0
        val hub = result.exec_ms
        return "[$total ms = hub $hub + sieť ${(total - hub).coerceAtLeast(0L)}]"
    }

    private fun handleWrite(
        device: BluetoothDevice, requestId: Int, path: AttrPath, prepared: Boolean,
        responseNeeded: Boolean, offset: Int, value: ByteArray,
    ) {
        val s = server ?: return
        // A prepared part is only stored, nothing reaches the hub until onExecuteWrite; the
        // response echoes offset and value back to the client.
        if (prepared) {
            preparedWrites.getOrPut(device.address) { mutableListOf() }
                .add(path to value.copyOf())
            if (responseNeeded) s.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
            return
        }
        // zápis bez odpovede sa len odošle
        if (!responseNeeded) {
            // Write Without Response: emitted fire-and-forget, no ATT response and no wait for the
            // hub.
            val params = GattWriteParams(targetId, path, value.toByteString(), false)
            tunnel.emit(hubDeviceId, "ble", "gatt.write_cmd", params.encodeByteString())
            return
        }
        scope.launch {
            val t0 = SystemClock.elapsedRealtime()
            val result = tunnel.call(hubDeviceId, "ble", "gatt.write",
                GattWriteParams(targetId, path, value.toByteString(), true).encodeByteString(), OP_TIMEOUT_MS)
            // The code is used only in the log; the client's status comes from rpcStatusToGatt.
            val code = result.status?.code ?: Status.Code.CODE_OK
            EventLog.i(TAG, "write ${BleUtil.key(path)} ${with(BleUtil) { value.hex() }} → $code ${timing(t0, result)}")
            server?.sendResponse(device, requestId, rpcStatusToGatt(result), 0, null)
        }
    }

    private fun handleExecute(device: BluetoothDevice, requestId: Int, execute: Boolean) {
        // Removed before deciding, so a cancel discards the parts and a repeated execute finds
        // nothing and just succeeds.
        val parts = preparedWrites.remove(device.address) ?: emptyList()
        if (execute && parts.isNotEmpty()) {
            scope.launch {
                // časti toho istého atribútu sa spoja do jedného zápisu
                val merged = LinkedHashMap<String, Pair<AttrPath, ByteArray>>()
                // Example: parts (path A, 18 B), (path B, 4 B), (path A, 10 B) become one 28-byte
                // write to A and one 4-byte write to B, in first-seen order.
                for ((path, bytes) in parts) {
                    val k = BleUtil.key(path)
                    val prev = merged[k]
                    merged[k] = path to (if (prev != null) prev.second + bytes else bytes)
                }
                var status = BluetoothGatt.GATT_SUCCESS
                // Writes run one after another; the first failure stops the rest and its status is
                // what the client gets.
                for ((path, bytes) in merged.values) {
                    val result = tunnel.call(hubDeviceId, "ble", "gatt.write",
                        GattWriteParams(targetId, path, bytes.toByteString(), true).encodeByteString(), OP_TIMEOUT_MS)
                    status = rpcStatusToGatt(result)
                    if (status != BluetoothGatt.GATT_SUCCESS) break
                }
                server?.sendResponse(device, requestId, status, 0, null)
            }
            return
        }
        // Cancel, or execute with no stored parts, is acknowledged at once with success.
        server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null)
    }

    private fun handleCccdWrite(
        device: BluetoothDevice, requestId: Int, charPath: AttrPath, responseNeeded: Boolean, value: ByteArray,
    ) {
        // Any value other than the two enable values, disable or malformed, counts as OFF.
        val mode = when {
            value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) -> NotifyMode.NOTIFY_MODE_INDICATE
            value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) -> NotifyMode.NOTIFY_MODE_NOTIFY
            else -> NotifyMode.NOTIFY_MODE_OFF
        }
        // The new mode is stored before the aggregate is computed, so this client's change counts;
        // clients whose entries were removed on disconnect no longer contribute, and with no
        // entries the result is OFF.
        subscriptions.getOrPut(device.address) { ConcurrentHashMap() }[BleUtil.key(charPath)] = mode
        // na cieľovom zariadení platí najvyšší režim požadovaný ktorýmkoľvek klientom
        val aggregate = subscriptions.values
            .mapNotNull { it[BleUtil.key(charPath)] }
            .maxByOrNull { it.value } ?: NotifyMode.NOTIFY_MODE_OFF
        // The client is answered only after the hub returns, with the hub's result mapped to an
        // ATT status.
        scope.launch {
            val result = tunnel.call(hubDeviceId, "ble", "gatt.set_notify",
                SetNotifyParams(targetId, charPath, aggregate).encodeByteString(), OP_TIMEOUT_MS)
            val code = result.status?.code ?: Status.Code.CODE_OK
            EventLog.i(TAG, "notifikácie ${BleUtil.key(charPath)} → $aggregate ($code)")
            if (responseNeeded)
                server?.sendResponse(device, requestId, rpcStatusToGatt(result), 0, null)
        }
    }

    // Notifikácie sa posielajú po jednej; ďalšia až po onNotificationSent (alebo timeoute).
    @Suppress("DEPRECATION")
    private suspend fun runNotifyQueue() {
        // Runs until the job is cancelled in stop; entries taken while the server is null are
        // dropped.
        for (n in notifyQueue) {
            val s = server ?: continue
            val sent = CompletableDeferred<Int>()
            // Published before notifying so onNotificationSent completes this entry's deferred.
            notifySent = sent
            // The default is the 23-byte ATT MTU, minus the 3-byte notification header: no MTU
            // exchange gives 20 bytes, an MTU of 185 gives 182.
            val maxLen = (mtuByDevice[n.device.address] ?: 23) - 3
            if (n.value.size > maxLen)
                EventLog.w(TAG, "notifikácia ${n.value.size} B > MTU-3 ($maxLen), klient dostane skrátenú hodnotu")
            // From API 33 the value is passed directly and success is a status code; older
            // versions set the value on the shared characteristic object first.
            val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                s.notifyCharacteristicChanged(n.device, n.ch, n.confirm, n.value) == BluetoothStatusCodes.SUCCESS
            } else {
                n.ch.value = n.value
                s.notifyCharacteristicChanged(n.device, n.ch, n.confirm)
            }
            // Waits only when sending started; the 2 s limit keeps a lost callback from stalling
            // the queue.
            if (started) withTimeoutOrNull(2000L) { awaitSent(sent) }
            // Cleared so a late onNotificationSent cannot complete anything until the next entry
            // installs its own deferred.
            notifySent = null
        }
    }

    // --- Stav --------------------------------------------------------------

    private fun updateClients() {
        // Publishes a snapshot copy of the current addresses, not the live key set.
        _status.value = _status.value.copy(clients = connected.keys.toSet())
    }

    companion object {
        /**
         * ATT error codes sent to clients: unknown attribute, offset past the cached value, and
         * the fallback for hub errors without a usable platform code.
         */
        private const val ATT_ATTRIBUTE_NOT_FOUND = 10
        private const val ATT_INVALID_OFFSET = 7
        private const val ATT_UNLIKELY_ERROR = 14
        /**
         * Limit for every tunnel.call made here; the read, write and set_notify handlers send the
         * client the status that rpcStatusToGatt derives from the returned result.
         */
        internal const val OP_TIMEOUT_MS = 20000L
        private const val TAG = "vd"
    }
}
