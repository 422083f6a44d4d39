package app.calrelin.vd

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.os.Looper
import app.calrelin.ble.BleUtil
import app.calrelin.hub.HubRuntime
import app.calrelin.relay.RelayFixture
import calrelin.v1.RpcResult
import calrelin.v1.ScanStartParams
import calrelin.v1.Status.Code
import calrelin.v1.TargetAddParams
import calrelin.v1.TargetRef
import calrelin.v1.VdAssignParams
import calrelin.v1.VdConfig
import calrelin.v1.VdState
import com.squareup.wire.Message
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.FakeGattClient
import stubs.host.FakeGattClient.Companion.bytes
import stubs.host.FakeGattClient.Companion.hex
import stubs.host.FakePeripheral
import stubs.host.ShadowGattServer
import stubs.host.ShadowLeAdvertiser

/** Relay stand-in, a hub peer with the BLE peripheral stand-in, a VD peer and a controller peer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGattServer::class, ShadowLeAdvertiser::class])
class VdRuntimeTest : RelayFixture() {
    private val app = RuntimeEnvironment.getApplication()
    private val peripheral = FakePeripheral()
    private val id = BleUtil.targetIdFor(FakePeripheral.ADDRESS)
    private lateinit var hub: Peer
    private lateinit var web: Peer
    private lateinit var vd: Peer
    private lateinit var runtime: VdRuntime
    private val states = CopyOnWriteArrayList<VdState>()

    @Before
    fun setUp() {
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        peripheral.install()
        hub = peer("hub").connected()
        HubRuntime(app, scope, hub.relay, hub.tunnel).start()
        web = peer("controller").connected()
        web.tunnel.eventHandler = { _, e -> if (e.type == "vd.state") states += VdState.ADAPTER.decode(e.data_) }
        ok(hub, "scan.start", ScanStartParams(300))
        ok(hub, "target.add", TargetAddParams(FakePeripheral.ADDRESS))
        startVd()
    }

    @After
    fun stopVd() {
        if (::runtime.isInitialized) runtime.stop()
        ShadowGattServer.reset()
        ShadowLeAdvertiser.reset()
    }

    /** A VD peer and its runtime, as after the app starts; it waits until the hub is seen. */
    private fun startVd() {
        vd = peer("vd")
        runtime = VdRuntime(app, scope, vd.relay, vd.tunnel).also { it.start() }
        vd.connected()
        runtime.hubPeer.await { it == hub.id }
    }

    private fun call(to: Peer, method: String, params: Message<*, *>? = null): RpcResult = runBlocking {
        web.tunnel.call(to.id, "ble", method, params?.encodeByteString() ?: ByteString.EMPTY, 20_000)
    }

    private fun ok(to: Peer, method: String, params: Message<*, *>? = null): ByteString =
        call(to, method, params).also { assertEquals(it.status?.message, Code.CODE_OK, it.status?.code) }.result

    private fun vdCall(method: String, params: Message<*, *>? = null) = VdState.ADAPTER.decode(ok(vd, method, params))

    /** What Android's main thread would run meanwhile. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun assignMirrorsTheTargetAdvertisesItsNameAndTellsControllers() {
        val assigned = vdCall("vd.assign", VdAssignParams(id))
        assertEquals(FakePeripheral.NAME to true, assigned.name to assigned.advertising)
        waitFor("advertising state to the controller") { states.lastOrNull()?.advertising == true }
        val state = vdCall("vd.status")
        assertEquals(listOf(id to FakePeripheral.NAME), state.emulations.map { it.target_id to it.name })
        assertTrue(state.hub_online)
        assertEquals(FakePeripheral.NAME, BluetoothAdapter.getDefaultAdapter().name)
        val adv = ShadowLeAdvertiser.running.values.single()
        assertEquals(listOf(FakePeripheral.SERVICE_UUID), adv.data.serviceUuids.map { it.uuid })
        assertTrue(adv.scanResponse!!.includeDeviceName)
        assertEquals(state, states.last())
    }

    @Test
    fun gattClientReadsWritesPreparesAndGetsNotifications() {
        vdCall("vd.assign", VdAssignParams(id))
        val client = FakeGattClient(pump = ::idle).apply { connect() }
        waitFor("client counted") { vdCall("vd.status").clients == 1 }
        assertEquals("0 00", client.read("0/0").let { "${it.status} ${hex(it.value!!)}" })
        assertEquals(0, client.write("0/0", bytes("0102")).status)
        assertEquals("0102", hex(peripheral.value))
        assertEquals("0102", hex(client.read("0/0").value!!))
        // Read Blob: the continuation comes from the cache, past its end is an invalid offset (7).
        assertEquals("02", hex(client.read("0/0", 1).value!!))
        assertEquals(7, client.read("0/0", 3).status)
        client.writeCommand("0/0", bytes("03"))
        waitFor("write command applied") { hex(peripheral.value) == "03" }
        assertEquals(0, client.prepare("0/0", 0, bytes("04")).status)
        assertEquals(0, client.prepare("0/0", 1, bytes("05")).status)
        assertEquals(0, client.execute().status)
        assertEquals("0405", hex(peripheral.value))

        assertEquals(0, client.subscribe("0/1").status)
        peripheral.notify("0a0b")
        waitFor("notification delivered") { client.notifications.any { it.path == "0/1" && hex(it.value) == "0a0b" } }
    }

    @Test
    fun stopAndConfigChangeTheStateAndRestartRestoresOnlyWhenOn() {
        vdCall("vd.assign", VdAssignParams(id))
        runtime.stop()
        startVd()
        waitFor("restored after restart") { runtime.active.value.keys == setOf(id) }

        assertEquals(false, vdCall("vd.config", VdConfig(restore_on_start = false)).restore_on_start)
        waitFor("config state to the controller") { states.lastOrNull()?.restore_on_start == false }
        val stopped = vdCall("vd.stop", TargetRef(id))
        assertEquals(emptyList<Any>(), stopped.emulations)
        assertTrue(ShadowGattServer.open.isEmpty() && ShadowLeAdvertiser.running.isEmpty())
        vdCall("vd.assign", VdAssignParams(id))
        runtime.stop()
        startVd()
        waitFor("targets refreshed") { runtime.remoteTargets.value.isNotEmpty() }
        assertEquals(emptyMap<String, VirtualDevice>(), runtime.active.value)
    }

    @Test
    fun addingATargetWithTheSameServiceIsRefused() {
        vdCall("vd.assign", VdAssignParams(id))
        val other = FakePeripheral("AA:BB:CC:DD:EE:02", "Other").apply { install() }
        ok(hub, "target.add", TargetAddParams(other.address))
        val r = call(vd, "vd.assign", VdAssignParams(BleUtil.targetIdFor(other.address), add = true))
        assertEquals(Code.CODE_ERROR, r.status?.code)
        assertTrue(r.status!!.message, r.status!!.message.contains("rovnakú službu"))
        assertEquals(listOf(id), vdCall("vd.status").emulations.map { it.target_id })
    }

    @Test
    fun assignWithTheHubOfflineIsAnError() {
        hub.relay.stop()
        runtime.hubPeer.await { it == null }
        val r = call(vd, "vd.assign", VdAssignParams(id))
        assertEquals(Code.CODE_ERROR to "Hub nie je online.", r.status?.code to r.status?.message)
    }

    @Test
    fun aFailedHubReadReachesTheClientAsItsAttStatus() {
        vdCall("vd.assign", VdAssignParams(id))
        val client = FakeGattClient(pump = ::idle).apply { connect() }
        peripheral.connectStatus = 133
        ok(hub, "link.close", TargetRef(id))
        assertEquals(133, client.read("0/0").status)
    }
}
