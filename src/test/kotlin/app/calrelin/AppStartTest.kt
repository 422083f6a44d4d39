package app.calrelin

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import app.calrelin.relay.DeviceRevokedException
import app.calrelin.relay.RelayClient
import app.calrelin.relay.RelayFixture
import app.calrelin.relay.TokenProvider
import calrelin.v1.Status.Code
import calrelin.v1.SysLogs
import calrelin.v1.SysLogsParams
import calrelin.v1.SysStatus
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** Pairing, unpairing and sys RPCs, from the launcher screen and the Bridge service. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : RelayFixture() {

    private val app = RuntimeEnvironment.getApplication()

    /** Keeps the main looper going until [done] holds (at most 10 s). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun pairFromScreen(qr: String): Activity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        views(a).filterIsInstance<EditText>().first().setText(qr)
        tap(a, "Spárovať")
        return a
    }

    @Test
    fun qrTextPairsAndStartsTheService() {
        pairFromScreen(server.mintCode("hub"))
        until { DevConfig.load(app) != null && shadowOf(app).peekNextStartedService() != null }
        val config = DevConfig.load(app)!!
        assertEquals(server.baseUrl, config.relayUrl)
        assertEquals("hub1", config.hubId)
        assertEquals(Role.HUB, config.role)
        assertEquals(Bridge::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun usedCodeShowsTheServerError() {
        val qr = server.mintCode("hub")
        // A code works once: the relay refuses it the second time.
        runBlocking { Pairing.claim(app, qr) }
        val a = pairFromScreen(qr)
        until { "Pairing code is invalid or already used" in texts(a) }
        assertNull(DevConfig.load(app))
    }

    @Test
    fun unpairTellsTheServerClearsTheConfigAndStopsTheService() {
        val config = pair("hub").also { it.save(app) }
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(a, "Zrušiť spárovanie")
        until { DevConfig.load(app) == null }
        assertEquals(Bridge::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        val refused = runCatching { runBlocking { TokenProvider(config).accessToken() } }.exceptionOrNull()
        assertTrue(refused is DeviceRevokedException)
    }

    @Test
    fun sysRpcsReachTheBridgeAndRestartBringsTheDeviceBack() {
        val config = pair("hub").also { it.save(app) }
        val service = Robolectric.buildService(Bridge::class.java).create().startCommand(0, 1)
        val portal = peer("controller").connected()
        portal.relay.peers.await { config.deviceId in it }
        val call = { module: String, method: String, params: ByteString ->
            runBlocking { portal.tunnel.call(config.deviceId, module, method, params, 10_000) }
        }

        ShadowSystemClock.advanceBy(Duration.ofSeconds(40))
        val status = SysStatus.ADAPTER.decode(call("", "sys.status", ByteString.EMPTY).result)
        assertEquals(Role.HUB.wire, status.role)
        assertTrue("uptime ${status.uptime_s}", status.uptime_s >= 40)
        assertTrue(status.mdm_joined)
        val logs = SysLogs.ADAPTER.decode(call("", "sys.logs", SysLogsParams(max_lines = 5).encodeByteString()).result)
        assertEquals(5, logs.lines.size)
        assertEquals(Code.CODE_NOT_SUPPORTED, call("", "sys.nope", ByteString.EMPTY).status?.code)
        // Any other module goes to the role's runtime.
        assertEquals(Code.CODE_OK, call("ble", "target.list", ByteString.EMPTY).status?.code)

        val before = Bridge.current
        assertEquals(Code.CODE_OK, call("", "sys.restart", ByteString.EMPTY).status?.code)
        until { shadowOf(app).peekNextStartedService()?.action == Bridge.ACTION_RESTART }
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertTrue(Bridge.current !== before)
        Bridge.current!!.relay.state.await { it == RelayClient.State.CONNECTED }
        service.destroy()
    }
}
