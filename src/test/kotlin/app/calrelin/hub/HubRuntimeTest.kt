package app.calrelin.hub

import app.calrelin.ble.BleUtil
import app.calrelin.relay.RelayFixture
import app.calrelin.relay.Tunnel
import calrelin.v1.Action
import calrelin.v1.ActionList
import calrelin.v1.ActionRef
import calrelin.v1.ActionRunResult
import calrelin.v1.AttrPath
import calrelin.v1.ConnectionPolicy
import calrelin.v1.DeviceProfile
import calrelin.v1.Event
import calrelin.v1.GattReadParams
import calrelin.v1.GattValue
import calrelin.v1.GattWriteParams
import calrelin.v1.LinkOpenParams
import calrelin.v1.NotifyEvent
import calrelin.v1.NotifyMode
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.ScanResults
import calrelin.v1.ScanStartParams
import calrelin.v1.SetNotifyParams
import calrelin.v1.Status
import calrelin.v1.TargetAddParams
import calrelin.v1.TargetInfo
import calrelin.v1.TargetList
import calrelin.v1.TargetRef
import com.squareup.wire.Message
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.host.FakePeripheral

@RunWith(RobolectricTestRunner::class)
class HubRuntimeTest : RelayFixture() {
    private val app = RuntimeEnvironment.getApplication()
    private val peripheral = FakePeripheral()
    private lateinit var hubPeer: Peer
    private lateinit var vd: Peer
    private lateinit var hub: HubRuntime
    /** Events that reach the VD peer and the controller peer. */
    private val vdEvents = CopyOnWriteArrayList<Event>()
    private val webEvents = CopyOnWriteArrayList<Event>()
    private val id = BleUtil.targetIdFor(FakePeripheral.ADDRESS)
    private val rw = AttrPath(0, 0, -1)
    private val ntf = AttrPath(0, 1, -1)

    @Before
    fun setUp() {
        peripheral.install()
        // Joined as the Bridge joins them: the hub's runtime on its relay client and tunnel.
        hubPeer = peer("hub")
        hub = HubRuntime(app, scope, hubPeer.relay, hubPeer.tunnel).also { it.start() }
        hubPeer.connected()
        vd = peer("vd").connected()
        val web = peer("controller").connected()
        vd.tunnel.eventHandler = { _, e -> vdEvents += e }
        web.tunnel.eventHandler = { _, e -> webEvents += e }
        hubPeer.relay.peers.await { vd.id in it && web.id in it }
    }

    @After
    fun tearDown() {
        hub.stop()
    }

    private fun call(method: String, params: Message<*, *>? = null): RpcResult = runBlocking {
        vd.tunnel.call(hubPeer.id, "ble", method, params?.encodeByteString() ?: ByteString.EMPTY, 5_000)
    }

    /** A call handled by [t]'s own handler, without the relay. */
    private fun local(t: Tunnel, method: String): RpcResult = runBlocking {
        withTimeout(5_000) { t.rpcHandler!!.handle(vd.id, Rpc(7, "ble", method, ByteString.EMPTY)) }
    }

    private fun ok(method: String, params: Message<*, *>? = null): ByteString {
        val r = call(method, params)
        assertEquals(r.status?.message, Status.Code.CODE_OK, r.status?.code)
        return r.result
    }

    private fun events(type: String) = vdEvents.filter { it.type == type }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 3_000
        while (!cond()) {
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun add(policy: ConnectionPolicy = ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND) =
        TargetInfo.ADAPTER.decode(ok("target.add", TargetAddParams(FakePeripheral.ADDRESS, policy)))

    private fun write(path: AttrPath, hex: String) = ok("gatt.write", GattWriteParams(id, path, hex.decodeHex(), true))

    private fun lastTargets() = TargetList.ADAPTER.decode(events("targets.changed").last().data_).targets

    @Test
    fun scanFindsTheDeviceAndStopsItself() {
        val started = ScanResults.ADAPTER.decode(ok("scan.start", ScanStartParams(300)))
        assertTrue(started.scanning)
        val found = started.results.single { it.address == FakePeripheral.ADDRESS }
        assertEquals(FakePeripheral.NAME, found.name)
        assertEquals(FakePeripheral.NAME, found.advertising?.local_name)
        waitFor("scan stopped") { !ScanResults.ADAPTER.decode(ok("scan.results")).scanning }
    }

    @Test
    fun targetsAreAddedListedKeptAndRemovedWithTheirActions() {
        ok("scan.start", ScanStartParams(5_000))
        val info = add(ConnectionPolicy.CONNECTION_POLICY_PERSISTENT)
        assertEquals(id, info.target_id)
        assertEquals(FakePeripheral.NAME, info.name)
        // A persistent target connects by itself, and the VD peer hears of it.
        waitFor("targets.changed connected") { events("targets.changed").isNotEmpty() && lastTargets().singleOrNull()?.connected == true }
        assertTrue(webEvents.isEmpty())
        assertEquals(listOf(id), TargetList.ADAPTER.decode(ok("target.list")).targets.map { it.target_id })

        // Another runtime on the same files (a restart) has the target and connects it again.
        val tunnel2 = Tunnel(hubPeer.relay, scope)
        val hub2 = HubRuntime(app, scope, hubPeer.relay, tunnel2).also { it.start() }
        val kept = TargetList.ADAPTER.decode(local(tunnel2, "target.list").result).targets.single()
        assertEquals(FakePeripheral.ADDRESS to ConnectionPolicy.CONNECTION_POLICY_PERSISTENT, kept.address to kept.policy)
        waitFor("restored target connected") {
            TargetList.ADAPTER.decode(local(tunnel2, "target.list").result).targets.single().connected
        }
        hub2.stop()

        ok("action.record", TargetRef(id))
        write(rw, "01")
        ok("action.save", Action(name = "a"))
        ok("target.remove", TargetRef(id))
        assertEquals(emptyList<TargetInfo>(), TargetList.ADAPTER.decode(ok("target.list")).targets)
        assertEquals(emptyList<Action>(), ActionList.ADAPTER.decode(ok("action.list")).actions)
        waitFor("targets.changed empty") { lastTargets().isEmpty() }
    }

    @Test
    fun profileIsCapturedWithTheSameHashTwice() {
        add()
        val first = DeviceProfile.ADAPTER.decode(ok("profile.get", TargetRef(id)))
        val second = DeviceProfile.ADAPTER.decode(ok("profile.get", TargetRef(id)))
        assertEquals(id, first.target_id)
        assertEquals(listOf(BleUtil.toBytes(FakePeripheral.SERVICE_UUID)), first.services.map { it.uuid })
        assertEquals(listOf(BleUtil.toBytes(BleUtil.CCCD)), first.services[0].characteristics[1].descriptors.map { it.uuid })
        assertEquals(32, first.hash.size)
        assertEquals(first.hash, second.hash)
        assertEquals(first.hash, TargetList.ADAPTER.decode(ok("target.list")).targets.single().profile_hash)
    }

    @Test
    fun linkAndGattReadWriteWriteCommandAndNotify() {
        add()
        ok("link.open", LinkOpenParams(id, 23))
        assertTrue(TargetList.ADAPTER.decode(ok("target.list")).targets.single().connected)
        write(rw, "0102")
        assertEquals("0102", peripheral.value.toByteString().hex())
        assertEquals("0102".decodeHex(), GattValue.ADAPTER.decode(ok("gatt.read", GattReadParams(id, rw))).value_)
        vd.tunnel.emit(hubPeer.id, "ble", "gatt.write_cmd", GattWriteParams(id, rw, "03".decodeHex()).encodeByteString())
        waitFor("write command applied") { peripheral.value.toByteString().hex() == "03" }

        ok("gatt.set_notify", SetNotifyParams(id, ntf, NotifyMode.NOTIFY_MODE_NOTIFY))
        assertEquals(1, peripheral.notify("0a0b"))
        waitFor("gatt.notify") { events("gatt.notify").isNotEmpty() }
        assertEquals(NotifyEvent(id, ntf, "0a0b".decodeHex(), false), NotifyEvent.ADAPTER.decode(events("gatt.notify").single().data_))

        ok("link.close", TargetRef(id))
        assertFalse(TargetList.ADAPTER.decode(ok("target.list")).targets.single().connected)
    }

    @Test
    fun actionsAreRecordedSavedListedRunRenamedAndDeleted() {
        add()
        ok("action.record", TargetRef(id))
        write(rw, "01")
        ok("action.cancel")
        ok("action.record", TargetRef(id))
        write(rw, "11")
        write(rw, "22")
        val saved = Action.ADAPTER.decode(ok("action.save", Action(name = "dva")))
        assertEquals(listOf("11", "22"), saved.steps.map { it.value_.hex() })
        val listed = ActionList.ADAPTER.decode(ok("action.list")).actions.single()
        assertEquals(saved.id to "dva", listed.id to listed.name)

        write(rw, "00")
        val run = ActionRunResult.ADAPTER.decode(ok("action.run", ActionRef(saved.id)))
        assertEquals(2, run.steps_done)
        assertEquals("22", peripheral.value.toByteString().hex())

        ok("action.rename", Action(id = saved.id, name = "iné"))
        assertEquals("iné", ActionList.ADAPTER.decode(ok("action.list")).actions.single().name)
        ok("action.delete", ActionRef(saved.id))
        assertEquals(emptyList<Action>(), ActionList.ADAPTER.decode(ok("action.list")).actions)
        assertEquals(Status.Code.CODE_NOT_FOUND, call("action.run", ActionRef(saved.id)).status?.code)
    }

    @Test
    fun unknownTargetIsNotFound() {
        assertEquals(Status.Code.CODE_NOT_FOUND, call("gatt.read", GattReadParams("nope", rw)).status?.code)
    }

    @Test
    fun unknownMethodIsNotSupported() {
        assertEquals(Status.Code.CODE_NOT_SUPPORTED, call("gatt.frobnicate").status?.code)
    }

    @Test
    fun readOfAMissingPathAnswersAnErrorAtOnce() {
        add()
        val t0 = System.currentTimeMillis()
        val r = call("gatt.read", GattReadParams(id, AttrPath(0, 9, -1)))
        assertEquals(Status.Code.CODE_ERROR, r.status?.code)
        assertTrue(System.currentTimeMillis() - t0 < 2_000)
    }

    @Test
    fun refusedConnectionStatusGoesIntoPlatformCode() {
        add()
        peripheral.connectStatus = 133
        val r = call("profile.get", TargetRef(id))
        assertEquals(Status.Code.CODE_ERROR to 133, r.status?.code to r.status?.platform_code)
    }
}
