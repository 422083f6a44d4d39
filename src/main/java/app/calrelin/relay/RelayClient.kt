package app.calrelin.relay

import app.calrelin.DevConfig
import app.calrelin.EventLog

import calrelin.relay.v1.Envelope
import calrelin.relay.v1.EnvelopeType
import calrelin.relay.v1.PeerState
import calrelin.relay.v1.Presence
import calrelin.relay.v1.RelayError

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

/**
 * WebSocket spojenie k relay s autentizáciou cez [TokenProvider] a prijímaním obálok.
 */
class RelayClient(
    private val scope: CoroutineScope,
    private val config: DevConfig,
    appVersion: String = "",
) {
    enum class State { DISCONNECTED, CONNECTING, CONNECTED, REVOKED }

    data class RelayFailure(val error: RelayError)

    private val http = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS) // WS stream, timeout robí heartbeat
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()

    private val tokens = TokenProvider(config, appVersion)

    private val _state = MutableStateFlow(State.DISCONNECTED)
    val state: StateFlow<State> = _state

    /** Online peeri podľa relay (device_id → PeerState), bez vlastného zariadenia. */
    private val _peers = MutableStateFlow<Map<String, PeerState>>(emptyMap())
    val peers: StateFlow<Map<String, PeerState>> = _peers

    private val _incoming = MutableSharedFlow<Envelope>(extraBufferCapacity = 1024)
    val incoming: SharedFlow<Envelope> = _incoming

    private val _errors = MutableSharedFlow<RelayError>(extraBufferCapacity = 64)
    val errors: SharedFlow<RelayError> = _errors

    @Volatile private var socket: WebSocket? = null
    @Volatile private var lastPongAt = 0L
    private var loopJob: Job? = null

    /**
     * Guarded by loopJob, so a second call while a loop is running does nothing; the loop runs in
     * the caller's scope and lives until stop() or scope cancellation.
     */
    fun start() {
        if (loopJob != null) return
        loopJob = scope.launch { runLoop(this) }
    }

    /**
     * Cancelling loopJob also cancels the heartbeat child and interrupts the loop's await, so the
     * loop's own cleanup is skipped; that is why socket, state and peers are reset here.
     */
    fun stop() {
        loopJob?.cancel()
        loopJob = null
        socket?.close(1000, "stop")
        socket = null
        _state.value = State.DISCONNECTED
        _peers.value = emptyMap()
    }

    /** Pošle obálku; false, ak spojenie momentálne nie je aktívne. */
    fun send(envelope: Envelope): Boolean {
        val ws = socket ?: return false
        // The socket is assigned before onOpen fires, so this check keeps sends from going out
        // while the socket is still connecting.
        if (_state.value != State.CONNECTED) return false
        return ws.send(envelope.encodeByteString())
    }

    /**
     * Each iteration fetches a token, opens one socket, waits for it to end and then sleeps before
     * the next attempt; only a revoked device leaves the loop without cancellation.
     */
    private suspend fun runLoop(scope: CoroutineScope) {
        var backoff = INITIAL_BACKOFF_MS
        while (scope.isActive) {
            // Completed by either onClosed or onFailure; complete() ignores later calls, so only
            // the first ending counts.
            val closed = CompletableDeferred<Boolean>() // hodnota = bol socket najprv otvorený
            _state.value = State.CONNECTING
            val token = try {
                tokens.accessToken()
            } catch (e: DeviceRevokedException) {
                EventLog.e(TAG, "zariadenie bolo odobrané v portáli, spoj ho znova novým QR kódom")
                _state.value = State.REVOKED
                return
            } catch (e: Exception) {
                EventLog.e(TAG, "token sa nepodarilo získať", e)
                null
            }

            // A failed token fetch skips jitter and doubles the delay, giving waits of 1, 2, 4, 8,
            // 16, 32, then 60 s capped.
            if (token == null) {
                delay(backoff)
                backoff = minOf(backoff * 2, MAX_BACKOFF_MS)
                continue
            }

            val ws = http.newWebSocket(buildRequest(token), Listener(closed))
            socket = ws
            // Launched in the loop's scope, so it is a child that stop() cancels together with the
            // loop.
            val heartbeat = scope.launch { heartbeat(ws) }
            val opened = closed.await()
            heartbeat.cancel()
            socket = null
            _state.value = State.DISCONNECTED
            _peers.value = emptyMap()
            // After a connection that did open, the wait is about 1 s; repeated failures to open
            // keep doubling it.
            if (opened) backoff = INITIAL_BACKOFF_MS // spojenie stálo → reštart odznova, nie eskalovať

            // Jitter is ±30% of the backoff: at 1 000 ms the delay falls between 700 and 1 300 ms,
            // so many clients don't reconnect in step.
            val jitter = (backoff * 0.3 * (Random.nextDouble() * 2 - 1)).toLong()
            EventLog.w(TAG, "spojenie ukončené, ďalší pokus o ${(backoff + jitter) / 1000.0} s")
            delay(backoff + jitter)
            backoff = minOf(backoff * 2, MAX_BACKOFF_MS)
        }
    }

    /** PING každých 30 s; bez pongu dlhšie ako 65 s sa spojenie ruší. */
    private suspend fun heartbeat(ws: WebSocket) {
        while (true) {
            delay(HEARTBEAT_MS)
            // While still connecting nothing is checked, and the loop just waits another interval.
            if (_state.value != State.CONNECTED) continue
            // The limit is 30 000 × 2 + 5 000 = 65 000 ms, so two missed pongs in a row plus slack
            // end the connection; onOpen resets lastPongAt so the first check passes.
            if (System.currentTimeMillis() - lastPongAt > HEARTBEAT_MS * 2 + 5_000) {
                EventLog.w(TAG, "chýba pong, ruším spojenie")
                // cancel() leads to onFailure, which completes the deferred and lets runLoop
                // reconnect.
                ws.cancel()
                return
            }
            ws.send("ping")
        }
    }

    private fun buildRequest(token: String): Request {
        // Trailing slashes are trimmed so that appending "/v1/ws" never yields a double slash.
        val base = config.relayUrl.trimEnd('/')
            .replaceFirst("ws://", "http://")
            .replaceFirst("wss://", "https://")
        val url = "$base/v1/ws?hub=" + URLEncoder.encode(config.hubId, "UTF-8")
        return Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .header("Sec-WebSocket-Protocol", SUBPROTOCOL)
            .build()
    }

    /**
     * A new listener is created per attempt, so its opened flag describes only that one socket.
     */
    private inner class Listener(
        private val closed: CompletableDeferred<Boolean>,
    ) : WebSocketListener() {

        @Volatile private var opened = false

        override fun onOpen(webSocket: WebSocket, response: Response) {
            opened = true
            lastPongAt = System.currentTimeMillis()
            _state.value = State.CONNECTED
            EventLog.i(TAG, "pripojené k relay (${config.hubId} / ${config.deviceId})")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Only the literal text "pong" counts as a heartbeat reply; other text frames are
            // ignored.
            if (text == "pong") lastPongAt = System.currentTimeMillis()
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val env = try {
                Envelope.ADAPTER.decode(bytes)
            } catch (e: Exception) {
                EventLog.e(TAG, "neplatná obálka", e)
                return
            }
            when (env.type) {
                EnvelopeType.ENVELOPE_TYPE_HANDSHAKE, EnvelopeType.ENVELOPE_TYPE_DATA -> {
                    // With no subscriber the emit succeeds and the envelope is lost; false means
                    // slow subscribers have left all 1024 buffer slots full.
                    if (!_incoming.tryEmit(env)) EventLog.w(TAG, "plná fronta prijatých správ, zahadzujem")
                }
                // Presence updates are merged into the current peer map rather than replacing it.
                EnvelopeType.ENVELOPE_TYPE_PRESENCE -> applyPresence(Presence.ADAPTER.decode(env.payload))
                EnvelopeType.ENVELOPE_TYPE_RELAY_ERROR -> {
                    val err = RelayError.ADAPTER.decode(env.payload)
                    EventLog.w(TAG, "relay chyba ${err.code} (dst=${err.dst})")
                    // The result is ignored, so errors beyond the 64-slot buffer are silently
                    // dropped.
                    _errors.tryEmit(err)
                }
                else -> {}
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            if (code == 4001) { // odobraté v portáli → ďalší pokus dostane nový token
                EventLog.w(TAG, "relay odpojil zariadenie: odobraté v portáli")
                tokens.invalidate()
            }
            // Echoing the close completes the closing handshake, after which onClosed completes
            // the deferred.
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            EventLog.i(TAG, "zatvorené: $code $reason")
            closed.complete(opened)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            EventLog.e(TAG, "chyba spojenia (HTTP ${response?.code ?: "-"})", t)
            // A 401 on the upgrade request means the token was rejected.
            if (response?.code == 401) tokens.invalidate() // ďalší pokus si vyžiada nový token
            closed.complete(opened)
        }
    }

    private fun applyPresence(presence: Presence) {
        // buildMap copies the current map and applies the changes, so the StateFlow receives a new
        // map and emits it.
        _peers.update { current ->
            buildMap {
                putAll(current)
                for (p in presence.peers) {
                    // The device's own entry is skipped, keeping the map to other peers only.
                    if (p.device_id == config.deviceId) continue
                    // An offline entry removes the peer; for example, {a, b} plus presence b
                    // offline, c online gives {a, c}.
                    if (p.online) put(p.device_id, p) else remove(p.device_id)
                }
            }
        }
        val summary = _peers.value.values.joinToString { "${it.device_id}(${it.role})" }
        EventLog.i(TAG, "peeri online: ${summary.ifEmpty { "žiadni" }}")
    }

    companion object {
        const val SUBPROTOCOL = "calrelin.v1"
        /**
         * Ping interval; the 65 s pong timeout in heartbeat is also derived from it.
         */
        private const val HEARTBEAT_MS = 30_000L
        private const val INITIAL_BACKOFF_MS = 1_000L
        private const val MAX_BACKOFF_MS = 60_000L
        private const val TAG = "relay"
    }
}
