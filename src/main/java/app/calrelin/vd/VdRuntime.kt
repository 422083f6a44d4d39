/*
 * Mirrors device profiles fetched from the hub as local virtual devices and reports their state to
 * controller peers. `start` installs the tunnel's event and RPC handlers and launches collectors
 * that watch the hub peer, the active-device map and the controller list. `emulate` and
 * `stopEmulation` change the active map under `emulationLock`, and the map's keys are saved to
 * SharedPreferences so `restoreEmulation` can replay them once per run. Each change to `_active`
 * or `hubPeer` flows through the pipeline in `start`, which produces a new `VdState` for
 * controllers, while `vd.config` broadcasts its own state directly.
 */
package app.calrelin.vd

import android.content.Context

import app.calrelin.EventLog
import app.calrelin.ble.BleUtil
import app.calrelin.hub.ProfileCapture
import app.calrelin.relay.RelayClient
import app.calrelin.relay.Tunnel
import app.calrelin.relay.isOk

import calrelin.v1.DeviceProfile
import calrelin.v1.NotifyEvent
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.Status
import calrelin.v1.TargetInfo
import calrelin.v1.TargetList
import calrelin.v1.TargetRef
import calrelin.v1.VdAssignParams
import calrelin.v1.VdConfig
import calrelin.v1.VdEmulation
import calrelin.v1.VdState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okio.ByteString

/**
 * Spravuje virtuálne zariadenia, ktoré zrkadlia profily zariadení z huba.
 */
class VdRuntime(
    private val context: Context,
    private val scope: CoroutineScope,
    private val relay: RelayClient,
    private val tunnel: Tunnel,
) {
    companion object {
        private const val TAG = "vd"
    }

    /** ID peera v role hub, alebo null, ak hub nie je online. */
    val hubPeer = HubPeerFlow(relay.peers)
        .stateIn(scope, SharingStarted.Eagerly, null)

    /** Zariadenia dostupné na hube. */
    private val _remoteTargets = MutableStateFlow<List<TargetInfo>>(emptyList())
    val remoteTargets: StateFlow<List<TargetInfo>> = _remoteTargets

    /** Zrkadlené zariadenia podľa target ID. */
    private val _active = MutableStateFlow<Map<String, VirtualDevice>>(emptyMap())
    val active: StateFlow<Map<String, VirtualDevice>> = _active

    /** Zmeny zrkadlenia bežia pod zámkom, aby sa súbežné vd.assign/vd.stop neprepisovali. */
    private val emulationLock = Mutex()

    private val prefs =
        context.getSharedPreferences("vd", Context.MODE_PRIVATE)

    val restoreOnStart: Boolean
        get() = prefs.getBoolean("restore_on_start", true)

    private fun setRestoreOnStart(value: Boolean) {
        prefs.edit().putBoolean("restore_on_start", value).apply()
    }

    /**
     * Stores the active target IDs as one comma-joined string in map order, so keys a and b become
     * "a,b" and restore replays them in that order.
     */
    private fun saveEmulated() {
        prefs.edit().putString(
            "emulated",
            _active.value.keys.joinToString(","),
        ).apply()
    }

    /**
     * Reverses `saveEmulated`; blank pieces, including the one left by a missing value, are
     * filtered out, so nothing saved gives an empty list.
     */
    private fun savedEmulated(): List<String> =
        prefs.getString("emulated", "").orEmpty()
            .split(",").filter { it.isNotBlank() }

    /** Obnova sa skúša len raz za beh. */
    @Volatile private var restoreAttempted = false

    /** Raz za beh obnoví naposledy zrkadlené zariadenia, ak je nastavenie zapnuté
     *  a nič sa ešte nezrkadlí. */
    internal suspend fun restoreEmulation() {
        // Skips the restore if it was already tried, if it is disabled, or if something is already
        // being mirrored.
        if (restoreAttempted || !restoreOnStart || _active.value.isNotEmpty()) return
        // Set before any work, so a failed restore is not retried by later calls in the same run.
        restoreAttempted = true
        val saved = savedEmulated()
        if (saved.isEmpty()) return
        EventLog.i(TAG, "obnovujem zrkadlenie po zapnutí: ${saved.joinToString()}")
        // The first ID replaces whatever runs and later IDs are added, so a saved "a,b" becomes
        // `emulate(a, add=false)` then `emulate(b, add=true)`. `persist=false` leaves the saved
        // list unchanged if some entries fail, and each failure is only logged.
        saved.forEachIndexed { i, targetId ->
            runCatching { emulate(targetId, add = i > 0, persist = false) }
                .onFailure { EventLog.w(TAG, "obnova zrkadlenia $targetId zlyhala: ${it.message}") }
        }
    }

    /**
     * Overwrites the tunnel's `eventHandler` and `rpcHandler`, so events and calls reach only the
     * handlers set by the latest call.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun start() {
        // Eventy a volania od agenta: targets.changed, gatt.notify, rpc.
        tunnel.eventHandler = { _, event ->
            if (event.module == "ble") {
                // Payloads that fail to decode are dropped, notifications reach only a target
                // present in `_active`, and other event types are ignored.
                when (event.type) {
                    "gatt.notify" -> runCatching { NotifyEvent.ADAPTER.decode(event.data_) }
                        .getOrNull()?.let { n -> _active.value[n.target_id]?.onRemoteNotify(n) }
                    "targets.changed" -> runCatching { TargetList.ADAPTER.decode(event.data_) }
                        .getOrNull()?.let { _remoteTargets.value = it.targets }
                }
            }
        }
        tunnel.rpcHandler = object : Tunnel.RpcHandler {
            override suspend fun handle(from: String, rpc: Rpc): RpcResult = handleRpc(from, rpc)
        }
        // Obnova po zapnutí až keď je hub online.
        scope.launch { hubPeer.collect(HubOnlineCollector(this@VdRuntime)) }
        // Pri zmene zrkadlených zariadení, ich stavu alebo huba sa pošle nový stav ovládačom.
        scope.launch {
            // transformLatest resubscribes to the status flows whenever the device map changes. An
            // empty map needs flowOf because combine over no flows never emits, and the hub-online
            // state would otherwise never be sent.
            _active.transformLatest(DeviceStatusesTransform())
                .combine(hubPeer, VdStateCombiner(this@VdRuntime))
                .distinctUntilChanged()
                .collect(StateForwarder(this@VdRuntime))
        }
        // Novo pripojené ovládače dostanú aktuálny stav.
        scope.launch {
            // Pushes state when the set of controller IDs changes; `distinctUntilChanged` skips
            // peer updates that leave that set the same.
            ControllerIdsFlow(relay.peers).distinctUntilChanged().collect(StateBroadcaster(this@VdRuntime))
        }
    }

    /**
     * Stops every active device and clears the map; the tunnel handlers installed by `start` stay
     * in place.
     */
    fun stop() = stopAll()

    /** Z huba vytiahne zoznam zariadení. */
    fun refreshTargets() {
        // Without an online hub, no request is sent.
        val hub = hubPeer.value ?: run {
            EventLog.w(TAG, "hub nie je online")
            return
        }
        scope.launch {
            // Runs asynchronously; `targets.changed` events also write `_remoteTargets`, so the
            // last write wins.
            val result = tunnel.call(hub, "ble", "target.list", ByteString.EMPTY)
            if (result.isOk()) {
                _remoteTargets.value = TargetList.ADAPTER.decode(result.result).targets
                val names = _remoteTargets.value.joinToString { it.name }
                EventLog.i(TAG, "zariadenia na hube: ${names.ifEmpty { "žiadne" }}")
            } else {
                EventLog.e(TAG, "target.list zlyhalo: ${result.status?.message}")
            }
        }
    }

    /**
     * Načíta profil zariadenia z huba a spustí jeho virtuálnu kópiu.
     * `add=true` pridá zrkadlenie k bežiacim, `add=false` nahradí všetky bežiace.
     * `persist` uloží zoznam zrkadlených zariadení pre obnovu po zapnutí.
     */
    suspend fun emulate(targetId: String, add: Boolean = false, persist: Boolean = true): VirtualDevice {
        // Serializuje assign/stop naprieč súbežnými klientami.
        emulationLock.withLock {
            val hub = hubPeer.value ?: throw EmulationException("Hub nie je online.")

            // Už zrkadlené zariadenie sa pri pridaní nereštartuje.
            if (add && targetId in _active.value) return _active.value.getValue(targetId)

            // The profile is fetched before anything running is stopped, so a failed fetch leaves
            // the current mirroring intact.
            val raw = tunnel.call(hub, "ble", "profile.get", TargetRef(targetId).encodeByteString())
            if (!raw.isOk()) throw EmulationException("Profil zariadenia sa nepodarilo načítať: ${raw.status?.message}")
            val profile = DeviceProfile.ADAPTER.decode(raw.result)

            // Uses the non-locking variant because `emulationLock` is already held; kotlinx
            // `Mutex` is not reentrant, so calling `stopEmulation` here would suspend forever.
            if (!add) {
                stopAllLocked()
            } else {
                // Dve zrkadlené zariadenia nesmú ponúkať rovnakú službu.
                val newUuids = profile.services.map { BleUtil.toUuid(it.uuid) }.toSet()
                // Compares normalized service UUIDs. For example, a running device with {X,Y} and
                // a new one with {Y,Z} overlap on Y, and the message names the first overlapping
                // UUID.
                for ((otherId, other) in _active.value) {
                    val overlap = other.profile.services.map { BleUtil.toUuid(it.uuid) }
                        .toSet().intersect(newUuids)
                    if (overlap.isNotEmpty()) {
                        val name = nameOf(other.profile, otherId)
                        throw EmulationException(
                            "Nedá sa zrkadliť súčasne s „$name“: obe zariadenia " +
                                "používajú rovnakú službu ${overlap.first()}. " +
                                "Použi „Zrkadliť“ (prepnutie) alebo ďalší Virtual Device.",
                        )
                    }
                }
            }
            EventLog.i(TAG, "profil: ${ProfileCapture.describe(profile)}")

            // Názov reklamy len u jedného vd zariadenia naraz.
            val advertise = _active.value.values.none { !it.profile.advertising?.local_name.isNullOrEmpty() }
            // `advertise` is true only if no active device has a non-empty local name, and the
            // last argument is true only when nothing else is active.
            val vd = VirtualDevice(context, scope, tunnel, hub, profile, advertise, _active.value.isEmpty())
            try {
                // A device that fails to start is stopped and never enters `_active`, and the
                // cause is rewrapped with a user-facing message.
                vd.start()
            } catch (exc: Exception) {
                vd.stop()
                throw EmulationException("Spustenie virtuálneho zariadenia zlyhalo: ${exc.message}")
            }
            // Assigns a new map instead of mutating one, so the StateFlow emits and the state
            // pipeline in `start` sends a new state.
            _active.value = _active.value + (targetId to vd)
            if (persist) saveEmulated()

            EventLog.i(TAG, "zrkadlím ${_active.value.size} zariadení: ${_active.value.keys.joinToString()}")
            return vd
        }
    }

    /** Chyba zrkadlenia so správou pre používateľa. */
    class EmulationException(message: String) : Exception(message)

    /**
     * A null or empty ID stops everything; an unknown ID leaves the map as it is.
     */
    suspend fun stopEmulation(targetId: String?) {
        emulationLock.withLock {
            if (targetId.isNullOrEmpty()) {
                stopAllLocked()
            } else {
                _active.value[targetId]?.stop()
                _active.value = _active.value - targetId
            }
            // Saved on every stop, so remote stops also change what the next restore brings back.
            saveEmulated()
        }
    }

    /**
     * Stops and clears without taking `emulationLock`.
     */
    fun stopAll() = stopAllLocked()

    private fun stopAllLocked() {
        _active.value.values.forEach { it.stop() }
        _active.value = emptyMap()
    }

    /**
     * Only the "ble" module is served, and each successful reply carries the encoded current
     * `VdState`.
     */
    private suspend fun handleRpc(from: String, rpc: Rpc): RpcResult {
        if (rpc.module != "ble") return Tunnel.error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, "modul ${rpc.module}")
        return when (rpc.method) {
            "vd.status" -> Tunnel.ok(currentState().encodeByteString())
            "vd.assign" -> {
                val params = VdAssignParams.ADAPTER.decode(rpc.params)
                EventLog.i(TAG, "${if (params.add) "pridať zrkadlenie" else "zrkadliť"} ${params.target_id} (od $from)")
                try {
                    // Any exception from `emulate`, including `EmulationException`, becomes a
                    // `CODE_ERROR` carrying its message, and a successful assignment is persisted.
                    emulate(params.target_id, add = params.add)
                    Tunnel.ok(currentState().encodeByteString())
                } catch (exc: Exception) {
                    Tunnel.error(rpc.id, Status.Code.CODE_ERROR, exc.message ?: "zrkadlenie zlyhalo")
                }
            }
            "vd.stop" -> {
                // Missing or undecodable params become a default `TargetRef` whose target_id is
                // empty, which `stopEmulation` treats as stop-all.
                val ref = runCatching { TargetRef.ADAPTER.decode(rpc.params) }
                    .getOrElse { TargetRef() }
                stopEmulation(ref.target_id)
                EventLog.i(TAG, "zrkadlenie zastavené na diaľku: ${ref.target_id.ifEmpty { "všetko" }} (od $from)")
                Tunnel.ok(currentState().encodeByteString())
            }
            "vd.config" -> {
                // Prepne „obnoviť zrkadlenie po zapnutí“ a pošle nový stav všetkým ovládačom.
                val param = VdConfig.ADAPTER.decode(rpc.params)
                setRestoreOnStart(param.restore_on_start)
                EventLog.i(TAG, "obnova zrkadlenia po zapnutí: ${if (param.restore_on_start) "zapnutá" else "vypnutá"} (od $from)")
                val state = currentState()
                // `restoreOnStart` is read from preferences and is not one of the flows watched in
                // `start`, so the new setting would not be sent without this explicit broadcast.
                broadcast(state)
                Tunnel.ok(state.encodeByteString())
            }
            else -> Tunnel.error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, "ble.${rpc.method}")
        }
    }

    /**
     * Falls back from the advertised local name to the hub's target-list name and then to the raw
     * ID; with no local name and a listed name "Scale", the result is "Scale".
     */
    private fun nameOf(profile: DeviceProfile, targetId: String): String =
        profile.advertising?.local_name?.takeIf { it.isNotEmpty() }
            ?: _remoteTargets.value.find { it.target_id == targetId }?.name
            ?: targetId

    internal fun currentState(): VdState =
        stateOf(hubPeer.value != null)

    /** Jednotlivé polia stavu opisujú prvé zrkadlené zariadenie. */
    internal fun stateOf(hubOnline: Boolean): VdState {
        // Builds one `VdEmulation` per active entry in map order from each device's current status
        // snapshot.
        val emulations = _active.value.map { (id, vd) ->
            val status = vd.status.value
            VdEmulation(id, nameOf(vd.profile, id), status.advertising, status.clients.size, status.note)
        }
        // With nothing active, the top-level fields become empty, false or 0, while `hubOnline`
        // and `restoreOnStart` are still filled in.
        val first = emulations.firstOrNull()
        return VdState(
            first?.target_id ?: "",
            first?.name ?: "",
            first?.advertising ?: false,
            first?.clients ?: 0,
            first?.note ?: "",
            hubOnline,
            emulations,
            restoreOnStart,
        )
    }

    /** Pošle stav všetkým ovládačom. */
    internal fun broadcast(state: VdState) {
        val payload = state.encodeByteString()
        // Encodes once and sends to every peer in the current snapshot whose role is "controller".
        relay.peers.value.values.filter { it.role == "controller" }.forEach {
            tunnel.emit(it.device_id, "ble", "vd.state", payload)
        }
    }

}
