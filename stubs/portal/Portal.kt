// Stands in for the web portal: a command-line relay peer with role `controller` that prints QR
// texts, lists online peers, sends one RPC, watches events and revokes devices.
package stubs.portal

import calrelin.relay.v1.Envelope
import calrelin.relay.v1.EnvelopeType
import calrelin.relay.v1.Presence
import calrelin.relay.v1.RelayError
import calrelin.v1.Action
import calrelin.v1.ActionList
import calrelin.v1.ActionRef
import calrelin.v1.ActionRunResult
import calrelin.v1.AttrPath
import calrelin.v1.ConnectionPolicy
import calrelin.v1.DeviceProfile
import calrelin.v1.GattReadParams
import calrelin.v1.GattValue
import calrelin.v1.GattWriteParams
import calrelin.v1.Inner
import calrelin.v1.LinkOpenParams
import calrelin.v1.NotifyEvent
import calrelin.v1.NotifyMode
import calrelin.v1.Rpc
import calrelin.v1.ScanResults
import calrelin.v1.ScanStartParams
import calrelin.v1.SetNotifyParams
import calrelin.v1.SysLogs
import calrelin.v1.SysLogsParams
import calrelin.v1.SysStatus
import calrelin.v1.TargetAddParams
import calrelin.v1.TargetInfo
import calrelin.v1.TargetList
import calrelin.v1.TargetRef
import calrelin.v1.VdAssignParams
import calrelin.v1.VdConfig
import calrelin.v1.VdState
import com.squareup.wire.ProtoAdapter
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import org.json.JSONObject

private const val USAGE = """usage: Portal [--relay URL] [--hub ID] [--id FILE] [--timeout MS] COMMAND
  qr <hub|vd|controller>                 print a pairing QR text
  peers                                  list online peers
  rpc <deviceId> <module> <method> [k=v] one RPC (module "" or - for sys.*, ble otherwise); k = params field
  watch <seconds>                        print events and presence changes
  revoke <deviceId>                      revoke a device"""

class Portal(private val relayUrl: String, private val hub: String, private val idFile: File) {
    private val http = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    private var identity: JSONObject? = null

    /** POSTs JSON to a path of the relay, or to a full URL (a pairing code). */
    fun post(path: String, body: JSONObject): Pair<Int, JSONObject> {
        val request = Request.Builder().url(if (path.startsWith("http")) path else relayUrl.trimEnd('/') + path)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { resp ->
            resp.code to runCatching { JSONObject(resp.body.string()) }.getOrElse { JSONObject() }
        }
    }

    private fun checked(r: Pair<Int, JSONObject>): JSONObject =
        if (r.first in 200..299) r.second else error("HTTP ${r.first}: ${r.second.optString("error")}")

    fun qr(role: String): String = checked(post("/v1/admin/code", JSONObject().put("role", role).put("hub", hub))).getString("qr")

    fun revoke(deviceId: String) = checked(post("/v1/admin/revoke", JSONObject().put("deviceId", deviceId)))

    /** Own controller identity: cached in [idFile], or minted and claimed anew. */
    private fun pair(fresh: Boolean): JSONObject {
        if (!fresh && idFile.exists()) {
            val cached = JSONObject(idFile.readText())
            if (cached.optString("relay") == relayUrl && cached.optString("hub") == hub) return cached
        }
        val code = JSONObject(qr("controller")).getString("")
        val claim = checked(post("$code/v1/pair/claim", JSONObject().put("code", code)))
        val id = JSONObject().put("relay", relayUrl).put("hub", hub)
            .put("deviceId", claim.getString("deviceId")).put("refreshToken", claim.getString("refreshToken"))
        idFile.absoluteFile.parentFile?.mkdirs()
        idFile.writeText(id.toString())
        return id
    }

    private fun accessToken(): String {
        identity = pair(false)
        var r = post("/v1/token/refresh", JSONObject().put("refreshToken", identity!!.getString("refreshToken")))
        if (r.first == 401) { // relay restarted or portal revoked: pair again
            identity = pair(true)
            r = post("/v1/token/refresh", JSONObject().put("refreshToken", identity!!.getString("refreshToken")))
        }
        return checked(r).getString("accessToken")
    }

    val deviceId: String get() = identity!!.getString("deviceId")

    /** Relay socket; received envelopes queue up in [incoming]. */
    inner class Link : WebSocketListener() {
        val incoming = LinkedBlockingQueue<Envelope>()
        private val opened = CountDownLatch(1)
        @Volatile private var failure: String? = null
        @Volatile private var closing = false
        private val ws: WebSocket = http.newWebSocket(
            Request.Builder().url(relayUrl.trimEnd('/') + "/v1/ws?hub=$hub")
                .header("Authorization", "Bearer ${accessToken()}")
                .header("Sec-WebSocket-Protocol", "calrelin.v1").build(),
            this,
        )

        init {
            if (!opened.await(10, TimeUnit.SECONDS)) error("relay: no connection")
            failure?.let { error(it) }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) = opened.countDown()
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            incoming += Envelope.ADAPTER.decode(bytes)
        }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            if (!closing) println("relay closed the socket: $code $reason")
            webSocket.close(code, reason)
        }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            failure = "relay: ${response?.code ?: "-"} ${t.message}"
            opened.countDown()
        }

        fun send(env: Envelope) = ws.send(env.encodeByteString())
        fun poll(untilMs: Long): Envelope? =
            incoming.poll(maxOf(0, untilMs - System.currentTimeMillis()), TimeUnit.MILLISECONDS)
        fun close() {
            closing = true
            ws.close(1000, "bye")
        }
    }

    fun peers(): List<String> {
        val link = Link()
        try {
            val env = generateSequence { link.poll(System.currentTimeMillis() + 3_000) }
                .firstOrNull { it.type == EnvelopeType.ENVELOPE_TYPE_PRESENCE } ?: return emptyList()
            return Presence.ADAPTER.decode(env.payload).peers
                .filter { it.online && it.device_id != deviceId }.map { "${it.device_id}  ${it.role}" }
        } finally {
            link.close()
        }
    }

    fun rpc(dst: String, module: String, method: String, args: List<String>, timeoutMs: Long): List<String> {
        val params = params(method, args.associate { it.substringBefore('=') to it.substringAfter('=', "") })
        val link = Link()
        try {
            link.send(Envelope(
                type = EnvelopeType.ENVELOPE_TYPE_DATA, dst = dst,
                payload = Inner(seq = 1, rpc = Rpc(1, module, method, params)).encodeByteString(),
            ))
            val until = System.currentTimeMillis() + timeoutMs
            while (true) {
                val env = link.poll(until) ?: return listOf("timeout: no answer in $timeoutMs ms")
                if (env.type == EnvelopeType.ENVELOPE_TYPE_RELAY_ERROR) {
                    val err = RelayError.ADAPTER.decode(env.payload)
                    return listOf("relay error ${err.code} (dst=${err.dst})")
                }
                if (env.type != EnvelopeType.ENVELOPE_TYPE_DATA || env.src != dst) continue
                val res = Inner.ADAPTER.decode(env.payload).rpc_result?.takeIf { it.id == 1 } ?: continue
                val status = res.status
                return listOf(
                    "status: ${status?.code ?: "CODE_OK"} message='${status?.message.orEmpty()}' platform_code=${status?.platform_code ?: 0}",
                    "id: ${res.id} exec_ms: ${res.exec_ms}",
                    "result: " + decode(resultAdapter(method), res.result),
                )
            }
        } finally {
            link.close()
        }
    }

    fun watch(seconds: Long, out: (String) -> Unit) {
        val link = Link()
        try {
            val until = System.currentTimeMillis() + seconds * 1000
            while (true) {
                val env = link.poll(until) ?: break
                when (env.type) {
                    EnvelopeType.ENVELOPE_TYPE_PRESENCE -> Presence.ADAPTER.decode(env.payload).peers.forEach {
                        out("presence ${it.device_id} ${it.role} ${if (it.online) "online" else "offline"}")
                    }
                    EnvelopeType.ENVELOPE_TYPE_DATA -> Inner.ADAPTER.decode(env.payload).event?.let {
                        out("event from ${env.src}: ${it.module} ${it.type} ${decode(eventAdapter(it.type), it.data_)}")
                    }
                    else -> out("${env.type} from ${env.src}")
                }
            }
        } finally {
            link.close()
        }
    }

    companion object {
        fun resultAdapter(method: String): ProtoAdapter<*>? = when {
            method == "sys.status" -> SysStatus.ADAPTER
            method == "sys.logs" -> SysLogs.ADAPTER
            method == "target.list" -> TargetList.ADAPTER
            method == "target.add" -> TargetInfo.ADAPTER
            method.startsWith("scan.") -> ScanResults.ADAPTER
            method == "profile.get" -> DeviceProfile.ADAPTER
            method == "gatt.read" -> GattValue.ADAPTER
            method == "action.save" -> Action.ADAPTER
            method == "action.list" -> ActionList.ADAPTER
            method == "action.run" -> ActionRunResult.ADAPTER
            method.startsWith("vd.") -> VdState.ADAPTER
            else -> null
        }

        fun eventAdapter(type: String): ProtoAdapter<*>? = when (type) {
            "targets.changed" -> TargetList.ADAPTER
            "gatt.notify" -> NotifyEvent.ADAPTER
            "vd.state" -> VdState.ADAPTER
            "gatt.write_cmd" -> GattWriteParams.ADAPTER
            else -> null
        }

        fun decode(adapter: ProtoAdapter<*>?, bytes: ByteString): String = when {
            bytes.size == 0 && adapter == null -> "(none)"
            adapter == null -> "hex ${bytes.hex()}"
            else -> runCatching { adapter.decode(bytes).toString() }.getOrElse { "undecodable (${it.message}) hex ${bytes.hex()}" }
        }

        /** `s/c[/d]`; without d the characteristic itself (desc_index -1). */
        private fun path(s: String?): AttrPath? = s?.split('/')?.map { it.trim().toInt() }?.let {
            AttrPath(it[0], it.getOrElse(1) { 0 }, it.getOrElse(2) { -1 })
        }

        /** Maps `field=value` pairs onto the params message of [method]. */
        fun params(method: String, p: Map<String, String>): ByteString {
            val target = p["target_id"].orEmpty()
            val msg = when (method) {
                "sys.logs" -> SysLogsParams(max_lines = p["max_lines"]?.toInt() ?: 0)
                "target.add" -> TargetAddParams(
                    address = p["address"].orEmpty(),
                    policy = p["policy"]?.let { v ->
                        ConnectionPolicy.entries.first { it.name.endsWith(v.uppercase()) }
                    } ?: ConnectionPolicy.CONNECTION_POLICY_ON_DEMAND,
                )
                "target.remove", "profile.get", "link.close", "action.record", "vd.stop" -> TargetRef(target)
                "scan.start" -> ScanStartParams(duration_ms = p["duration_ms"]?.toInt() ?: 0)
                "link.open" -> LinkOpenParams(target, p["client_mtu"]?.toInt() ?: 0)
                "gatt.read" -> GattReadParams(target, path(p["path"]))
                "gatt.write" -> GattWriteParams(
                    target, path(p["path"]), p["value"].orEmpty().removePrefix("0x").decodeHex(),
                    p["with_response"].toBoolean(),
                )
                "gatt.set_notify" -> SetNotifyParams(
                    target, path(p["path"]),
                    p["mode"]?.let { v -> NotifyMode.entries.first { it.name.endsWith(v.uppercase()) } }
                        ?: NotifyMode.NOTIFY_MODE_OFF,
                )
                "action.save", "action.rename" -> Action(id = p["id"].orEmpty(), name = p["name"].orEmpty())
                "action.delete", "action.run" -> ActionRef(p["id"].orEmpty())
                "vd.assign" -> VdAssignParams(target, p["add"].toBoolean())
                "vd.config" -> VdConfig(p["restore_on_start"].toBoolean())
                else -> null
            }
            return msg?.encodeByteString() ?: ByteString.EMPTY
        }
    }
}

fun main(argv: Array<String>) {
    // exec:java hands an empty -Dexec.arguments item over as null.
    val args = argv.map { java.util.Objects.toString(it, "") }
    val opts = HashMap<String, String>()
    val rest = ArrayList<String>()
    var i = 0
    while (i < args.size) {
        if (args[i].startsWith("--") && i + 1 < args.size) { opts[args[i].removePrefix("--")] = args[i + 1]; i += 2 }
        else rest += args[i++]
    }
    val hub = opts["hub"] ?: "hub1"
    val portal = Portal(
        opts["relay"] ?: "http://127.0.0.1:8080", hub, File(opts["id"] ?: "target/portal-$hub.json"),
    )
    try {
        when (rest.getOrNull(0)) {
            "qr" -> println(portal.qr(rest.getOrElse(1) { "hub" }))
            "peers" -> portal.peers().ifEmpty { listOf("(no peers online)") }.forEach(::println)
            "rpc" -> {
                if (rest.size < 4) error(USAGE)
                portal.rpc(rest[1], rest[2].removePrefix("-"), rest[3], rest.drop(4), opts["timeout"]?.toLong() ?: 15_000).forEach(::println)
            }
            "watch" -> portal.watch(rest.getOrElse(1) { "30" }.toLong()) { println(it) }
            "revoke" -> println(portal.revoke(rest.getOrElse(1) { error(USAGE) }))
            else -> error(USAGE)
        }
    } catch (e: Exception) {
        System.err.println(e.message)
        exitProcess(1)
    }
    exitProcess(0)
}
