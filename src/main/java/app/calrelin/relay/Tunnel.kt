/*
 * Carries request/response calls and one-way events between peers over a RelayClient, each message
 * being an encoded Inner inside a DATA envelope. start must run first, because it collects
 * incoming envelopes and relay errors. call waits on a Pending deferred stored under a fresh id,
 * and that call ends in one of three ways. A matching rpc_result completes it, a relay error fails
 * it, or its timeout expires. Incoming rpcs are answered through rpcHandler.
 */
package app.calrelin.relay

import app.calrelin.EventLog
import calrelin.relay.v1.Envelope
import calrelin.relay.v1.EnvelopeType
import calrelin.v1.Event
import calrelin.v1.Inner
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import okio.ByteString

/** Chýbajúci stav sa berie ako OK. */
fun RpcResult.isOk(): Boolean = (status?.code ?: Status.Code.CODE_OK) == Status.Code.CODE_OK

/**
 * RPC a eventy medzi peermi: [Inner] správy v DATA obálkach cez [RelayClient].
 */
class Tunnel(private val relay: RelayClient, private val scope: CoroutineScope) {

    interface RpcHandler {
        suspend fun handle(from: String, rpc: Rpc): RpcResult
    }

    /**
     * Read once for each incoming rpc; while it is null, callers get CODE_NOT_SUPPORTED.
     */
    @Volatile var rpcHandler: RpcHandler? = null
    @Volatile var eventHandler: (String, Event) -> Unit = { _, _ -> }

    /**
     * Every outgoing Inner takes the next value of this one shared counter, whether it carries an
     * rpc, a result or an event, and whatever peer it goes to.
     */
    private val seq = AtomicInteger()
    private val nextId = AtomicInteger()
    private class Pending(val dst: String, val answer: CompletableDeferred<RpcResult>)
    private val pending = ConcurrentHashMap<Int, Pending>()
    private val jobs = mutableListOf<Job>()

    fun start() {
        // Calling start twice without stop does not add a second pair of collectors.
        if (jobs.isNotEmpty()) return
        jobs += scope.launch { relay.incoming.collect { onEnvelope(it) } }
        jobs += scope.launch {
            relay.errors.collect { err ->
                for ((id, p) in pending) if (p.dst == err.dst) {
                    // A relay error for a destination fails all calls waiting on that peer at once
                    // with CODE_UNAVAILABLE, instead of leaving each call to wait for its timeout.
                    pending.remove(id)
                    p.answer.complete(error(id, Status.Code.CODE_UNAVAILABLE, "relay: ${err.code} (${err.dst})"))
                }
            }
        }
    }

    fun stop() {
        // Calls already waiting are not completed here; they end through their own timeout.
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    /** Zavolá RPC na peerovi [dst]; nikdy nehádže, chyba prichádza ako stav výsledku. */
    suspend fun call(
        dst: String,
        module: String,
        method: String,
        params: ByteString,
        timeoutMs: Long = DEFAULT_TIMEOUT_MS,
    ): RpcResult {
        val id = nextId.incrementAndGet()
        val p = Pending(dst, CompletableDeferred())
        // Registered before sending, so that a fast reply cannot arrive for an id that is not yet
        // known.
        pending[id] = p
        try {
            if (!send(dst, Inner(seq = seq.incrementAndGet(), rpc = Rpc(id, module, method, params)))) {
                return error(id, Status.Code.CODE_UNAVAILABLE, "$dst: spojenie nie je aktívne")
            }
            return withTimeoutOrNull(timeoutMs) { p.answer.await() }
                ?: error(id, Status.Code.CODE_TIMEOUT, "$module.$method: bez odpovede do $timeoutMs ms")
        } finally {
            // Runs on every exit path, including cancellation, so a late reply for this id finds
            // no entry and is ignored.
            pending.remove(id)
        }
    }

    fun emit(dst: String, module: String, type: String, data: ByteString) {
        // Fire-and-forget: the code does not check whether the relay accepted the envelope.
        send(dst, Inner(seq = seq.incrementAndGet(), event = Event(module, type, data)))
    }

    private fun send(dst: String, inner: Inner): Boolean = relay.send(
        Envelope(type = EnvelopeType.ENVELOPE_TYPE_DATA, dst = dst, payload = inner.encodeByteString())
    )

    private fun onEnvelope(env: Envelope) {
        if (env.type != EnvelopeType.ENVELOPE_TYPE_DATA) return
        val inner = runCatching { Inner.ADAPTER.decode(env.payload) }.getOrElse {
            EventLog.e(TAG, "neplatná správa od ${env.src}", it)
            return
        }
        val from = env.src
        // One Inner may carry a result, an event and an rpc together, and each part that is
        // present is handled. A result whose id has no pending entry does nothing.
        inner.rpc_result?.let { pending.remove(it.id)?.answer?.complete(it) }
        inner.event?.let { ev ->
            runCatching { eventHandler(from, ev) }.onFailure { EventLog.e(TAG, "event ${ev.type} zlyhal", it) }
        }
        // The rpc is answered in its own coroutine, so a slow handler does not hold up the
        // incoming loop.
        inner.rpc?.let { rpc -> scope.launch { answer(from, rpc) } }
    }

    private suspend fun answer(from: String, rpc: Rpc) {
        val t0 = System.currentTimeMillis()
        val handler = rpcHandler
        val result = try {
            handler?.handle(from, rpc) ?: error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, "${rpc.module}.${rpc.method}")
        } catch (e: Exception) {
            EventLog.e(TAG, "${rpc.method} zlyhalo", e)
            error(rpc.id, Status.Code.CODE_ERROR, e.message ?: e.toString())
        }
        val execMs = (System.currentTimeMillis() - t0).toInt()
        // The result gets the request id and the elapsed time: 120 ms between t0 and here gives
        // exec_ms 120. So handlers may return ok() without setting an id.
        send(from, Inner(seq = seq.incrementAndGet(), rpc_result = result.copy(id = rpc.id, exec_ms = execMs)))
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 15_000L
        private const val TAG = "tunnel"

        fun ok(result: ByteString = ByteString.EMPTY): RpcResult =
            RpcResult(status = Status(code = Status.Code.CODE_OK), result = result)

        fun error(id: Int, code: Status.Code, message: String): RpcResult =
            RpcResult(id = id, status = Status(code = code, message = message))
    }
}
