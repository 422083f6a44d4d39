/*
 * Serves BLE targets to other peers in the hub role. Targets live in a StateFlow map saved to
 * targets.pb; each holds a GattTarget, whose enqueue every GATT operation on that device goes
 * through, and a hash flow set when a profile is captured. start installs the tunnel's event and
 * RPC handlers and starts a collector that sends the target list to every vd peer whenever
 * membership, connection state or hash changes; it then connects persistent targets. handleRpc
 * picks the operation by method name. Writes and notify changes are captured into ActionStore for
 * recording, and actions replay their steps through the same queue.
 */
package app.calrelin.hub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.SystemClock

import app.calrelin.EventLog
import app.calrelin.ble.BleUtil
import app.calrelin.relay.RelayClient
import app.calrelin.relay.Tunnel

import calrelin.v1.Action
import calrelin.v1.ActionRef
import calrelin.v1.ActionRunResult
import calrelin.v1.ActionStepKind
import calrelin.v1.ConnectionPolicy
import calrelin.v1.DeviceProfile
import calrelin.v1.Event
import calrelin.v1.GattReadParams
import calrelin.v1.GattValue
import calrelin.v1.GattWriteParams
import calrelin.v1.LinkOpenParams
import calrelin.v1.NotifyEvent
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.ScanResultEvent
import calrelin.v1.ScanResults
import calrelin.v1.ScanStartParams
import calrelin.v1.SetNotifyParams
import calrelin.v1.Status
import calrelin.v1.TargetAddParams
import calrelin.v1.TargetInfo
import calrelin.v1.TargetList
import calrelin.v1.TargetRef

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * Rola HUB: cieľové BLE zariadenia, sken, profily, GATT operácie a akcie pre peerov cez tunel.
 */
class HubRuntime(
    private val context: Context,
    private val scope: CoroutineScope,
    private val relay: RelayClient,
    private val tunnel: Tunnel,
) {
    companion object {
        private const val TAG = "hub"
        /**
         * Scan length used when scan.start asks for zero or a negative duration.
         */
        private const val DEFAULT_SCAN_MS = 10_000
    }

    /** Stored fields of one target, its connection and the hash of its last captured profile. */
    private class Target(val info: TargetInfo, val gatt: GattTarget, val hash: MutableStateFlow<ByteString>)

    /**
     * Thrown inside handleRpc so that a missing target or action is answered with CODE_NOT_FOUND.
     */
    private class NotFoundException(message: String) : Exception(message)

    /**
     * Recorded and saved actions; capture calls made after successful GATT operations feed the
     * active recording.
     */
    private val actions = ActionStore(context)
    /**
     * Target list file in app-private storage; every add or remove rewrites it whole.
     */
    private val file = File(context.filesDir, "targets.pb")

    /** Ciele podľa target ID v poradí pridania; každá zmena priradí novú mapu. */
    private val targets = MutableStateFlow(load().associate { it.target_id to newTarget(it) })

    /** Posledný výsledok skenu pre každú adresu. */
    private val scanned = ConcurrentHashMap<String, ScanResult>()
    /**
     * Volatile because the scan callback and the RPC coroutines both read and write it.
     */
    @Volatile private var scanning = false
    /**
     * Timer job that ends the current scan; each startScan replaces it.
     */
    private var scanStop: Job? = null
    /**
     * Collector jobs launched in start; stop cancels and clears them.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * Each result overwrites the entry for its address, so scanned keeps the newest record;
     * nothing here removes entries, so results pile up across scans.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            scanned[result.device.address] = result
        }

        // A failed scan only clears the flag; the timer still fires later, and stopScan then
        // returns early.
        override fun onScanFailed(errorCode: Int) {
            scanning = false
            EventLog.e(TAG, "sken zlyhal ($errorCode)")
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun start() {
        // Only ble gatt.write_cmd events are acted on; every other event is dropped.
        tunnel.eventHandler = { _, event ->
            if (event.module == "ble" && event.type == "gatt.write_cmd") onWriteCmd(event)
        }
        // Replaces the tunnel's RPC handler; Bridge wraps whatever is set here once start returns.
        tunnel.rpcHandler = object : Tunnel.RpcHandler {
            override suspend fun handle(from: String, rpc: Rpc): RpcResult = handleRpc(rpc)
        }
        // Zoznam ide VD peerom pri každej zmene: pridanie, odobratie, pripojenie, nový hash profilu.
        jobs += scope.launch {
            // flatMapLatest switches to a new combine whenever the map changes, and an empty map
            // still emits once so an empty list is sent. The combine lambda's Unit is replaced by
            // a fresh targetList, and distinctUntilChanged drops a list equal to the last one,
            // e.g. after a re-add with the same name and policy.
            targets.flatMapLatest { m ->
                if (m.isEmpty()) flowOf(Unit)
                else combine(m.values.flatMap { listOf(it.gatt.connected, it.hash) }) { }
            }.map { targetList() }
                .distinctUntilChanged()
                .collect { toVdPeers("targets.changed", it.encodeByteString()) }
        }
        // Only persistent targets connect at start; others connect on link.open or when
        // profile.get needs a connection.
        for (t in targets.value.values) if (t.info.policy == ConnectionPolicy.CONNECTION_POLICY_PERSISTENT) connect(t)
    }

    fun stop() {
        // Stops the collectors and the scan and calls disconnect on every target directly rather
        // than through enqueue; the tunnel handlers set in start stay installed.
        jobs.forEach { it.cancel() }
        jobs.clear()
        stopScan()
        targets.value.values.forEach { it.gatt.disconnect() }
    }

    private suspend fun handleRpc(rpc: Rpc): RpcResult {
        // Any module other than ble is refused before the params are decoded.
        if (rpc.module != "ble") return Tunnel.error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, "modul ${rpc.module}")
        // Only NotFoundException and GattException become error results here; other exceptions,
        // such as decoding failures or a null path, are passed on to the caller.
        return try {
            when (rpc.method) {
                "target.list" -> Tunnel.ok(targetList().encodeByteString())
                "target.add" -> Tunnel.ok(addTarget(TargetAddParams.ADAPTER.decode(rpc.params)).encodeByteString())
                "target.remove" -> {
                    removeTarget(target(TargetRef.ADAPTER.decode(rpc.params).target_id))
                    Tunnel.ok()
                }
                "scan.start" -> {
                    // scan.start answers with the results gathered so far right after starting,
                    // not after the scan ends.
                    startScan(ScanStartParams.ADAPTER.decode(rpc.params).duration_ms)
                    Tunnel.ok(scanResults().encodeByteString())
                }
                "scan.results" -> Tunnel.ok(scanResults().encodeByteString())
                "profile.get" -> Tunnel.ok(profile(target(TargetRef.ADAPTER.decode(rpc.params).target_id)).encodeByteString())
                "link.open" -> {
                    val t = target(LinkOpenParams.ADAPTER.decode(rpc.params).target_id)
                    // link.open and link.close wait for their queued operation before answering
                    // ok.
                    t.gatt.enqueue { t.gatt.ensureConnected() }
                    Tunnel.ok()
                }
                "link.close" -> {
                    val t = target(TargetRef.ADAPTER.decode(rpc.params).target_id)
                    t.gatt.enqueue { t.gatt.disconnect() }
                    Tunnel.ok()
                }
                "gatt.read" -> {
                    val p = GattReadParams.ADAPTER.decode(rpc.params)
                    val t = target(p.target_id)
                    // The read goes through the target's queue, and the returned bytes are wrapped
                    // as a GattValue.
                    val value = t.gatt.enqueue { t.gatt.read(p.path!!) }
                    Tunnel.ok(GattValue(value.toByteString()).encodeByteString())
                }
                "gatt.write" -> {
                    val p = GattWriteParams.ADAPTER.decode(rpc.params)
                    // gatt.write honours the request's with_response flag; the write_cmd event
                    // path always writes without a response.
                    write(p, p.with_response)
                    Tunnel.ok()
                }
                "gatt.set_notify" -> {
                    val p = SetNotifyParams.ADAPTER.decode(rpc.params)
                    val t = target(p.target_id)
                    // Capture runs in the same queued block after setNotify returns, so a failing
                    // call records nothing.
                    t.gatt.enqueue {
                        t.gatt.setNotify(p.path!!, p.mode)
                        actions.capture(p.target_id, ActionStepKind.ACTION_STEP_KIND_SET_NOTIFY, p.path, mode = p.mode)
                    }
                    Tunnel.ok()
                }
                "action.record" -> {
                    // Looking up the target first makes an unknown id answer CODE_NOT_FOUND
                    // instead of starting a recording.
                    actions.startRecording(target(TargetRef.ADAPTER.decode(rpc.params).target_id).info.target_id)
                    Tunnel.ok()
                }
                "action.save" -> {
                    // Only the name of the decoded Action is used; a null from stopRecording is
                    // answered with CODE_INVALID.
                    val action = actions.stopRecording(Action.ADAPTER.decode(rpc.params).name, true)
                        ?: return Tunnel.error(rpc.id, Status.Code.CODE_INVALID, "žiadne nahrané kroky")
                    Tunnel.ok(action.encodeByteString())
                }
                "action.cancel" -> {
                    actions.stopRecording("", false)
                    Tunnel.ok()
                }
                "action.list" -> Tunnel.ok(actions.summary().encodeByteString())
                "action.rename" -> {
                    val a = Action.ADAPTER.decode(rpc.params)
                    // rename and delete report false for an unknown id, which the catch below
                    // turns into CODE_NOT_FOUND.
                    if (!actions.rename(a.id, a.name)) throw NotFoundException("akcia ${a.id}")
                    Tunnel.ok()
                }
                "action.delete" -> {
                    val id = ActionRef.ADAPTER.decode(rpc.params).id
                    if (!actions.delete(id)) throw NotFoundException("akcia $id")
                    Tunnel.ok()
                }
                "action.run" -> Tunnel.ok(runAction(ActionRef.ADAPTER.decode(rpc.params).id).encodeByteString())
                else -> Tunnel.error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, "ble.${rpc.method}")
            }
        } catch (e: NotFoundException) {
            Tunnel.error(rpc.id, Status.Code.CODE_NOT_FOUND, e.message.orEmpty())
        } catch (e: GattException) {
            val r = Tunnel.error(rpc.id, Status.Code.CODE_ERROR, e.message.orEmpty())
            // GATT failures carry their platform status in platform_code; it is set only when the
            // error result has a status.
            r.copy(status = r.status?.copy(platform_code = e.status))
        }
    }

    /**
     * Reads the current map snapshot, so a target removed just before is not found.
     */
    private fun target(targetId: String): Target =
        targets.value[targetId] ?: throw NotFoundException("neznámy cieľ $targetId")

    /**
     * Notifications from the device go to all vd peers as gatt.notify, with the target id, path,
     * value and indication flag.
     */
    private fun newTarget(info: TargetInfo) = Target(
        info,
        GattTarget(context, info.address, scope) { path, value, indication ->
            val n = NotifyEvent(info.target_id, path, value.toByteString(), indication)
            toVdPeers("gatt.notify", n.encodeByteString())
        },
        MutableStateFlow(ByteString.EMPTY),
    )

    /**
     * The stored info merged with the live connection state and the latest profile hash.
     */
    private fun info(t: Target): TargetInfo =
        t.info.copy(connected = t.gatt.connected.value, profile_hash = t.hash.value)

    private fun targetList() = TargetList(targets.value.values.map { info(it) })

    private fun addTarget(p: TargetAddParams): TargetInfo {
        // BleUtil derives the id from the address, so adding the same address again updates the
        // existing entry.
        val id = BleUtil.targetIdFor(p.address)
        val old = targets.value[id]
        // The name comes from the last scan record for that address, else the previous name, else
        // empty.
        val info = TargetInfo(
            target_id = id,
            name = scanned[p.address]?.scanRecord?.deviceName ?: old?.info?.name ?: "",
            address = p.address,
            policy = p.policy,
        )
        // A target added again keeps its connection and hash; only name and policy are updated.
        val t = if (old != null) Target(info, old.gatt, old.hash) else newTarget(info)
        // update swaps in a new map, which the list collector reacts to; save then writes the full
        // list.
        targets.update { it + (id to t) }
        save()
        EventLog.i(TAG, "cieľ „${info.name}“ ($id) pridaný")
        // A persistent policy starts a connect on every add, even for a target that already
        // exists.
        if (p.policy == ConnectionPolicy.CONNECTION_POLICY_PERSISTENT) connect(t)
        return info(t)
    }

    private suspend fun removeTarget(t: Target) {
        val id = t.info.target_id
        // The target leaves the map and the file before it is disconnected, so the shorter list is
        // already on its way to peers when disconnect runs.
        targets.update { it - id }
        save()
        // Actions recorded for this target are dropped too.
        actions.removeForTarget(id)
        t.gatt.enqueue { t.gatt.disconnect() }
        EventLog.i(TAG, "cieľ $id odobratý")
    }

    private fun connect(t: Target) {
        scope.launch {
            // Connection failures are only logged; the add or start that triggered them still
            // completes.
            runCatching { t.gatt.enqueue { t.gatt.ensureConnected() } }
                .onFailure { EventLog.w(TAG, "pripojenie ${t.info.address} zlyhalo: ${it.message}") }
        }
    }

    private suspend fun profile(t: Target): DeviceProfile {
        // Connecting if needed and capturing the profile happen inside one queued block on this
        // target.
        val profile = t.gatt.enqueue {
            t.gatt.ensureConnected()
            ProfileCapture.profile(t.info.target_id, scanned[t.info.address], t.gatt.discoveredServices(), t.gatt.mtu)
        }
        // A new hash that differs from the old one makes the collector send a fresh target list to
        // vd peers.
        t.hash.value = profile.hash
        return profile
    }

    /** Zápis sa zachytí do nahrávanej akcie až po úspechu, v poradí fronty cieľa. */
    private suspend fun write(p: GattWriteParams, withResponse: Boolean) {
        val t = target(p.target_id)
        val kind = if (withResponse) ActionStepKind.ACTION_STEP_KIND_WRITE else ActionStepKind.ACTION_STEP_KIND_WRITE_CMD
        t.gatt.enqueue {
            // The value is written as bytes, and the same ByteString is captured with the kind
            // matching the response mode, only after the write succeeds.
            t.gatt.write(p.path!!, p.value_.toByteArray(), withResponse)
            actions.capture(p.target_id, kind, p.path, p.value_)
        }
    }

    private fun onWriteCmd(event: Event) {
        // Event data that does not decode as GattWriteParams is ignored.
        val p = runCatching { GattWriteParams.ADAPTER.decode(event.data_) }.getOrNull() ?: return
        // UNDISPATCHED queues the write before this handler returns, so write commands keep their
        // arrival order.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            runCatching { write(p, false) }
                .onFailure { EventLog.w(TAG, "write_cmd ${p.target_id} zlyhal: ${it.message}") }
        }
    }

    private suspend fun runAction(id: String): ActionRunResult {
        // Steps run in stored order, each after its delay_ms and through the target's queue; a
        // failing step throws and the rest are skipped.
        val action = actions.actions.find { it.id == id } ?: throw NotFoundException("akcia $id")
        val t = target(action.target_id)
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the duration; e.g.
        // three steps with delays 100, 0 and 50 ms report 3 steps and at least 150 ms.
        val t0 = SystemClock.elapsedRealtime()
        EventLog.i(TAG, "spúšťam akciu „${action.name}“ (${action.steps.size} krokov)")
        for (step in action.steps) {
            delay(step.delay_ms.toLong())
            t.gatt.enqueue {
                when (step.kind) {
                    ActionStepKind.ACTION_STEP_KIND_WRITE -> t.gatt.write(step.path!!, step.value_.toByteArray(), true)
                    ActionStepKind.ACTION_STEP_KIND_WRITE_CMD -> t.gatt.write(step.path!!, step.value_.toByteArray(), false)
                    ActionStepKind.ACTION_STEP_KIND_SET_NOTIFY -> t.gatt.setNotify(step.path!!, step.mode)
                }
            }
        }
        return ActionRunResult(action.steps.size, (SystemClock.elapsedRealtime() - t0).toInt())
    }

    private fun startScan(durationMs: Int) {
        // With no adapter or scanner, this throws GattException with status -1, which handleRpc
        // answers with CODE_ERROR.
        val scanner = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner
            ?: throw GattException(-1, "BLE skener nie je dostupný")
        // A new scan cancels the pending timer and restarts the platform scan, so the duration
        // counts from this call.
        scanStop?.cancel()
        if (scanning) scanner.stopScan(scanCallback)
        scanning = true
        scanner.startScan(scanCallback)
        val ms = if (durationMs > 0) durationMs else DEFAULT_SCAN_MS
        EventLog.i(TAG, "skenujem $ms ms")
        scanStop = scope.launch {
            delay(ms.toLong())
            stopScan()
        }
    }

    private fun stopScan() {
        // Cancelling the timer first keeps an older timer from ending a later scan.
        scanStop?.cancel()
        if (!scanning) return
        scanning = false
        // Errors from stopping the platform scan are ignored; the flag is already cleared.
        runCatching { BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback) }
        EventLog.i(TAG, "sken skončil, ${scanned.size} zariadení")
    }

    private fun scanResults() = ScanResults(
        scanning = scanning,
        results = scanned.values.map {
            // Each entry carries the address, the advertised name or empty, the RSSI and the
            // advertising data from ProfileCapture.
            ScanResultEvent(it.device.address, it.scanRecord?.deviceName ?: "", it.rssi, ProfileCapture.advertising(it))
        },
    )

    /** Pošle event všetkým peerom v role vd. */
    private fun toVdPeers(type: String, data: ByteString) {
        // Peers come from the relay's current snapshot; a vd peer that joins afterwards does not
        // receive this event.
        relay.peers.value.values.filter { it.role == "vd" }.forEach {
            tunnel.emit(it.device_id, "ble", type, data)
        }
    }

    /** Chýbajúci alebo nečitateľný súbor dá prázdny zoznam. */
    private fun load(): List<TargetInfo> = runCatching {
        // A missing or undecodable file falls back to an empty list, so the hub starts with no
        // targets.
        TargetList.ADAPTER.decode(file.readBytes()).targets
    }.getOrDefault(emptyList())

    private fun save() {
        // Only the stored info is written, without connection state or hash; a write error is
        // logged, and the in-memory map keeps the change.
        runCatching { file.writeBytes(TargetList(targets.value.values.map { it.info }).encode()) }
            .onFailure { EventLog.e(TAG, "uloženie cieľov zlyhalo", it) }
    }
}
