package app.calrelin.relay

import app.calrelin.DevConfig
import app.calrelin.Pairing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import stubs.relay.RelayServer

/** The relay stand-in on a free port, and peers paired with it through [Pairing.claim]. */
abstract class RelayFixture {
    lateinit var server: RelayServer
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val peers = mutableListOf<Peer>()

    class Peer(val config: DevConfig, val relay: RelayClient, val tunnel: Tunnel) {
        val id get() = config.deviceId
    }

    @Before fun startRelay() { server = RelayServer.start(port = 0) }

    @After fun stopRelay() {
        peers.forEach { it.tunnel.stop(); it.relay.stop() }
        scope.cancel()
        server.stop()
    }

    fun pair(role: String): DevConfig =
        runBlocking { Pairing.claim(RuntimeEnvironment.getApplication(), server.mintCode(role)) }

    /** A paired peer, its Tunnel started ahead of its RelayClient, not yet waited for. */
    fun peer(role: String): Peer {
        val config = pair(role)
        val relay = RelayClient(scope, config)
        return Peer(config, relay, Tunnel(relay, scope)).also { peers += it; it.tunnel.start(); relay.start() }
    }

    fun <T> StateFlow<T>.await(ms: Long = 10_000, test: (T) -> Boolean): T =
        runBlocking { withTimeout(ms) { first(test) } }

    /** Connected as the client sees it and registered as the relay sees it. */
    fun Peer.connected() = apply {
        relay.state.await { it == RelayClient.State.CONNECTED }
        runBlocking { withTimeout(10_000) { while (!server.online(id)) delay(10) } }
    }
}
