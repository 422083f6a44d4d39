// Stands in for the relay server (pairing, token refresh, WebSocket routing of Envelopes, Presence):
// a small in-memory server on 127.0.0.1, HTTP and WebSocket on one port (Javalin).
package stubs.relay

import calrelin.relay.v1.Envelope
import calrelin.relay.v1.EnvelopeType
import calrelin.relay.v1.PeerState
import calrelin.relay.v1.Presence
import calrelin.relay.v1.RelayError
import io.javalin.Javalin
import io.javalin.http.Context
import io.javalin.http.UnauthorizedResponse
import io.javalin.websocket.WsContext
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

class RelayServer private constructor(private val accessTtlSec: Long) {

    private class Device(
        val id: String,
        val role: String,
        val hub: String,
        val name: String,
        val refreshToken: String,
    ) {
        @Volatile var revoked = false
        var ws: WsContext? = null
        var since = 0L
    }

    private class Code(val role: String, val hub: String)

    private val lock = Any()
    private val codes = HashMap<String, Code>()
    private val devices = HashMap<String, Device>()
    private val accessTokens = HashMap<String, Pair<Device, Long>>()
    private val counter = AtomicInteger()
    private val rnd = SecureRandom()
    private lateinit var app: Javalin

    /** Number of successful /v1/token/refresh answers (tests check the client's cache with it). */
    val refreshCount = AtomicInteger()
    lateinit var baseUrl: String
        private set

    private fun random(bytes: Int = 12): String =
        ByteArray(bytes).also(rnd::nextBytes).toByteString().hex()

    /** Mints a one-time pairing code and returns its QR text. */
    fun mintCode(role: String, hub: String = DEFAULT_HUB): String {
        require(role in ROLES) { "unknown role $role (hub, vd, controller)" }
        val value = "$baseUrl/p/${random()}"
        synchronized(lock) { codes[value] = Code(role, hub) }
        return JSONObject().put("", value).toString().replace("\\/", "/")
    }

    /** Revokes a device: its socket is closed with 4001, refresh answers 401. */
    fun revoke(deviceId: String): Boolean {
        val dev = synchronized(lock) { devices[deviceId] } ?: return false
        dev.revoked = true
        synchronized(lock) { accessTokens.values.removeIf { it.first === dev } }
        dev.ws?.closeSession(4001, "revoked")
        return true
    }

    /** Whether the device's socket is registered (the client sees its open a little earlier). */
    fun online(deviceId: String): Boolean = synchronized(lock) { devices[deviceId]?.ws != null }

    /** Test hook: closes a device's socket as a relay restart would. */
    fun drop(deviceId: String): Boolean {
        val ws = synchronized(lock) { devices[deviceId]?.ws } ?: return false
        ws.closeSession(1012, "relay restart")
        return true
    }

    /** Test hook: forgets all access tokens, so the next upgrade with a cached one gets 401. */
    fun expireAccessTokens() = synchronized(lock) { accessTokens.clear() }

    fun stop() {
        app.stop()
    }

    private fun start(port: Int): RelayServer {
        app = Javalin.create { cfg ->
            cfg.showJavalinBanner = false
            cfg.startupWatcherEnabled = false
            // The client pings every 30 s; Jetty's default idle timeout is as long.
            cfg.jetty.modifyWebSocketServletFactory { it.idleTimeout = Duration.ofMinutes(5) }
        }
        app.post("/v1/admin/code") { ctx ->
            val body = JSONObject(ctx.body().ifEmpty { "{}" })
            val role = body.optString("role")
            if (role !in ROLES) return@post ctx.fail(400, "unknown role '$role' (hub, vd, controller)")
            ctx.ok(JSONObject().put("qr", mintCode(role, body.optString("hub").ifEmpty { DEFAULT_HUB })))
        }
        app.post("/v1/admin/revoke") { ctx ->
            val id = JSONObject(ctx.body().ifEmpty { "{}" }).optString("deviceId")
            if (revoke(id)) ctx.ok(JSONObject().put("revoked", id)) else ctx.fail(404, "unknown device $id")
        }
        app.post("/p/{key}/v1/pair/claim") { ctx -> claim(ctx, "$baseUrl/p/${ctx.pathParam("key")}") }
        app.post("/v1/pair/claim") { ctx -> claim(ctx, null) }
        app.post("/v1/token/refresh") { ctx ->
            val refresh = JSONObject(ctx.body().ifEmpty { "{}" }).optString("refreshToken")
            val dev = synchronized(lock) { devices.values.firstOrNull { it.refreshToken == refresh } }
            if (dev == null || dev.revoked) return@post ctx.fail(401, "device revoked or unknown")
            val token = random()
            synchronized(lock) { accessTokens[token] = dev to System.currentTimeMillis() + accessTtlSec * 1000 }
            refreshCount.incrementAndGet()
            ctx.ok(JSONObject().put("accessToken", token).put("expiresIn", accessTtlSec))
        }
        app.post("/v1/device/unpair") { ctx ->
            val refresh = JSONObject(ctx.body().ifEmpty { "{}" }).optString("refreshToken")
            val dev = synchronized(lock) { devices.values.firstOrNull { it.refreshToken == refresh } }
                ?: return@post ctx.fail(404, "unknown refresh token")
            revoke(dev.id)
            ctx.ok(JSONObject().put("unpaired", dev.id))
        }
        app.wsBeforeUpgrade("/v1/ws") { ctx ->
            val dev = deviceFor(ctx.header("Authorization"))
            if (dev == null || dev.hub != ctx.queryParam("hub")) throw UnauthorizedResponse("invalid token")
            ctx.header("Sec-WebSocket-Protocol", SUBPROTOCOL)
        }
        app.ws("/v1/ws") { ws ->
            ws.onConnect { ctx ->
                val dev = deviceFor(ctx.header("Authorization"))
                if (dev == null) return@onConnect ctx.closeSession(4001, "revoked")
                ctx.attribute("device", dev)
                val online = synchronized(lock) {
                    dev.ws = ctx
                    dev.since = System.currentTimeMillis()
                    devices.values.filter { it.hub == dev.hub && it.ws != null }
                }
                broadcast(dev, dev.state(true))
                ctx.sendEnvelope(presence(online.map { it.state(true) }))
            }
            ws.onMessage { ctx -> if (ctx.message() == "ping") ctx.send("pong") }
            ws.onBinaryMessage { ctx ->
                val dev = ctx.attribute<Device>("device") ?: return@onBinaryMessage
                val env = runCatching {
                    Envelope.ADAPTER.decode(ctx.data().copyOfRange(ctx.offset(), ctx.offset() + ctx.length()))
                }.getOrNull() ?: return@onBinaryMessage ctx.sendEnvelope(
                    error(RelayError(code = RelayError.Code.CODE_BAD_FRAME))
                )
                val peer = synchronized(lock) { devices[env.dst]?.takeIf { it.hub == dev.hub }?.ws }
                if (peer == null) {
                    ctx.sendEnvelope(error(RelayError(code = RelayError.Code.CODE_PEER_OFFLINE, dst = env.dst)))
                } else {
                    peer.sendEnvelope(env.copy(src = dev.id))
                }
            }
            ws.onClose { ctx ->
                val dev = ctx.attribute<Device>("device") ?: return@onClose
                val left = synchronized(lock) { (dev.ws?.session === ctx.session).also { if (it) dev.ws = null } }
                if (left) broadcast(dev, dev.state(false))
            }
        }
        app.start("127.0.0.1", port)
        baseUrl = "http://127.0.0.1:${app.port()}"
        return this
    }

    private fun claim(ctx: Context, expected: String?) {
        val body = JSONObject(ctx.body().ifEmpty { "{}" })
        val value = body.optString("code")
        val code = synchronized(lock) {
            if (expected != null && value != expected) null else codes.remove(value)
        } ?: return ctx.fail(400, "Pairing code is invalid or already used")
        val n = counter.incrementAndGet()
        val dev = Device(random(4), code.role, code.hub, "${code.role}$n", random())
        synchronized(lock) { devices[dev.id] = dev }
        ctx.ok(
            JSONObject()
                .put("", dev.hub)
                .put("deviceId", dev.id)
                .put("role", "")
                .put("refreshToken", dev.refreshToken)
                .put("apiUrl", baseUrl)
                .put("name", dev.name)
        )
    }

    private fun deviceFor(authorization: String?): Device? {
        val token = authorization?.removePrefix("Bearer ")?.trim() ?: return null
        return synchronized(lock) {
            accessTokens[token]?.takeIf { it.second > System.currentTimeMillis() && !it.first.revoked }?.first
        }
    }

    private fun broadcast(from: Device, state: PeerState) {
        val others = synchronized(lock) {
            devices.values.filter { it !== from && it.hub == from.hub }.mapNotNull { it.ws }
        }
        val env = presence(listOf(state))
        others.forEach { it.sendEnvelope(env) }
    }

    private fun Device.state(online: Boolean) = PeerState(device_id = id, role = role, online = online, since_ms = since)

    private fun presence(peers: List<PeerState>) =
        Envelope(type = EnvelopeType.ENVELOPE_TYPE_PRESENCE, payload = Presence(peers = peers).encodeByteString())

    private fun error(err: RelayError) =
        Envelope(type = EnvelopeType.ENVELOPE_TYPE_RELAY_ERROR, payload = err.encodeByteString())

    private fun WsContext.sendEnvelope(env: Envelope) {
        // One send at a time per socket; a socket closing meanwhile just misses the frame.
        runCatching { synchronized(this) { send(ByteBuffer.wrap(env.encode())) } }
    }

    private fun Context.ok(json: JSONObject) {
        contentType("application/json").result(json.toString())
    }

    private fun Context.fail(status: Int, message: String) {
        status(status).contentType("application/json").result(JSONObject().put("error", message).toString())
    }

    companion object {
        const val DEFAULT_HUB = "hub1"
        const val SUBPROTOCOL = "calrelin.v1"
        private val ROLES = setOf("hub", "vd", "controller")

        /** Starts a relay on 127.0.0.1; port 0 picks a free port. */
        fun start(port: Int = 0, accessTtlSec: Long = 900): RelayServer = RelayServer(accessTtlSec).start(port)
    }
}

/** `RelayServer [port] [accessTtlSec]`: runs until killed. */
fun main(args: Array<String>) {
    val relay = RelayServer.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.toLong() ?: 900)
    println("relay listening on ${relay.baseUrl}")
    println("mint a code: curl -s -X POST ${relay.baseUrl}/v1/admin/code -d '{\"role\":\"hub\",\"hub\":\"hub1\"}'")
    Thread.currentThread().join()
}
