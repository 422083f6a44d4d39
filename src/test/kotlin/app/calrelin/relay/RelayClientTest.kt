package app.calrelin.relay

import app.calrelin.relay.RelayClient.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RelayClientTest : RelayFixture() {

    @Test
    fun connectsAndMergesPresenceIntoPeers() {
        val hub = peer("hub").connected()
        val vd = peer("vd").connected()
        // The joiner's list holds both devices; its own entry is left out.
        assertEquals(setOf(hub.id), vd.relay.peers.await { it.isNotEmpty() }.keys)
        assertEquals("vd", hub.relay.peers.await { it.isNotEmpty() }.getValue(vd.id).role)
        vd.relay.stop()
        hub.relay.peers.await { it.isEmpty() }
        assertEquals(2, server.refreshCount.get())
    }

    @Test
    fun reconnectsAfterDropWithCachedToken() {
        val hub = peer("hub").connected()
        server.drop(hub.id)
        hub.relay.state.await { it == State.DISCONNECTED }
        hub.connected()
        assertEquals(1, server.refreshCount.get())
    }

    @Test
    fun rejectedUpgradeFetchesNewToken() {
        val hub = peer("hub").connected()
        server.expireAccessTokens()
        server.drop(hub.id)
        hub.relay.state.await { it == State.DISCONNECTED }
        hub.connected()
        assertEquals(2, server.refreshCount.get())
    }

    @Test
    fun revokedDeviceEndsRevoked() {
        val hub = peer("hub").connected()
        val vd = peer("vd").connected()
        hub.relay.peers.await { vd.id in it }
        server.revoke(vd.id)
        vd.relay.state.await { it == State.REVOKED }
        hub.relay.peers.await { vd.id !in it }
    }
}
