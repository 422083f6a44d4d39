package app.calrelin.relay

import calrelin.v1.Event
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.Status.Code
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TunnelTest : RelayFixture() {

    private fun handler(block: suspend (String, Rpc) -> RpcResult) = object : Tunnel.RpcHandler {
        override suspend fun handle(from: String, rpc: Rpc) = block(from, rpc)
    }

    @Test
    fun rpcAndEventTravelBetweenPeers() = runBlocking {
        val portal = peer("controller").connected()
        val hub = peer("hub").connected()
        var seen: Pair<String, Rpc>? = null
        hub.tunnel.rpcHandler = handler { from, rpc -> seen = from to rpc; delay(50); Tunnel.ok(rpc.params) }
        val events = CompletableDeferred<Pair<String, Event>>()
        portal.tunnel.eventHandler = { from, ev -> events.complete(from to ev) }

        val res = portal.tunnel.call(hub.id, "ble", "target.list", "p".encodeUtf8(), 5_000)
        assertEquals(Code.CODE_OK, res.status?.code)
        assertEquals("p".encodeUtf8(), res.result)
        assertEquals(portal.id, seen!!.first)
        assertEquals(seen!!.second.id, res.id)
        assertTrue(res.exec_ms >= 50)

        hub.tunnel.emit(portal.id, "ble", "targets.changed", "t".encodeUtf8())
        assertEquals(hub.id to Event("ble", "targets.changed", "t".encodeUtf8()), withTimeout(5_000) { events.await() })
    }

    @Test
    fun unansweredRpcTimesOut() = runBlocking {
        val portal = peer("controller").connected()
        val hub = peer("hub").connected()
        hub.tunnel.rpcHandler = handler { _, _ -> awaitCancellation() }
        val res = withTimeout(5_000) { portal.tunnel.call(hub.id, "ble", "target.list", "".encodeUtf8(), 300) }
        assertEquals(Code.CODE_TIMEOUT, res.status?.code)
    }

    @Test
    fun absentPeerIsUnavailableAtOnce() = runBlocking {
        val portal = peer("controller").connected()
        val t0 = System.currentTimeMillis()
        val res = portal.tunnel.call("gone", "ble", "target.list", "".encodeUtf8(), 10_000)
        assertEquals(Code.CODE_UNAVAILABLE, res.status?.code)
        assertTrue(System.currentTimeMillis() - t0 < 5_000)
    }

    @Test
    fun missingOrFailingHandlerAnswersWithError() = runBlocking {
        val portal = peer("controller").connected()
        val hub = peer("hub").connected()
        val none = portal.tunnel.call(hub.id, "ble", "nope", "".encodeUtf8(), 5_000)
        assertEquals(Code.CODE_NOT_SUPPORTED, none.status?.code)
        hub.tunnel.rpcHandler = handler { _, _ -> error("boom") }
        val failed = portal.tunnel.call(hub.id, "ble", "target.list", "".encodeUtf8(), 5_000)
        assertEquals(Code.CODE_ERROR, failed.status?.code)
        assertEquals("boom", failed.status?.message)
    }

    @Test
    fun callWithoutConnectionIsUnavailable() = runBlocking {
        val tunnel = Tunnel(RelayClient(scope, pair("controller")), scope)
        val res = tunnel.call("any", "ble", "target.list", "".encodeUtf8(), 10_000)
        assertEquals(Code.CODE_UNAVAILABLE, res.status?.code)
    }
}
