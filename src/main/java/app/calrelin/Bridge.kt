/*
 * Runs a foreground service that builds the device runtime from the saved DevConfig and tears it
 * down again. onStartCommand tears down first on a restart intent, then builds only when the
 * companion's current is null, so repeated start requests leave a running runtime in place.
 * bringUp creates one coroutine scope shared by the relay client, the tunnel and the role runtime
 * (HUB or VD). It wraps the tunnel's RPC handler so system RPCs are answered here, then starts the
 * tunnel and the relay and publishes a Runtime in current. tearDown clears current before stopping
 * the parts and cancels the scope last.
 */
package app.calrelin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.calrelin.hub.HubRuntime
import app.calrelin.relay.RelayClient
import app.calrelin.relay.Tunnel
import app.calrelin.vd.VdRuntime
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Služba na popredí: podľa uloženej [DevConfig] drží spojenie s relay, tunel a runtime roly.
 */
class Bridge : Service() {

    /**
     * Scope of the running runtime; bringUp sets it, and tearDown cancels and clears it.
     */
    private var scope: CoroutineScope? = null

    /**
     * Binding is not offered; clients reach the service only through start intents and the
     * companion's current.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart intent drops the running runtime first, so the check below builds a fresh one
        // from the config as it is stored now.
        if (intent?.action == ACTION_RESTART) tearDown()
        if (current == null) bringUp()
        // START_STICKY makes the system recreate the service after it is killed and call this
        // again with a null intent, which skips the restart branch.
        return START_STICKY
    }

    override fun onDestroy() {
        // tearDown returns at once when nothing runs, so destroying a service that never built a
        // runtime just finishes.
        tearDown()
        super.onDestroy()
    }

    private fun bringUp() {
        // Without a saved config the service stops itself before startForeground, and current
        // stays null.
        val config = DevConfig.load(this) ?: run {
            EventLog.w(TAG, "zariadenie nie je spárované, služba končí")
            stopSelf()
            return
        }
        startForeground(NOTIFICATION_ID, notification(config))
        // SupervisorJob keeps one failing child coroutine from cancelling the others in the shared
        // scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        this.scope = scope
        // A missing version name becomes an empty string rather than failing bringUp.
        val version = runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull() ?: ""
        val relay = RelayClient(scope, config, version)
        val tunnel = Tunnel(relay, scope)
        // Only the runtime for the configured role is created; the other stays null, and tearDown
        // stops whichever exists.
        val hub = if (config.role == Role.HUB) HubRuntime(this, scope, relay, tunnel) else null
        val vd = if (config.role == Role.VD) VdRuntime(this, scope, relay, tunnel) else null
        // Role runtimes start before the wrapper below is built: HubRuntime.start installs its own
        // tunnel.rpcHandler, which the wrapper captures as roleHandler and falls back to.
        hub?.start()
        vd?.start()
        // Systémové RPC obsluhuje služba, ostatné runtime roly.
        val roleHandler = tunnel.rpcHandler
        // RPCs that SysRpc claims get the config's role and the current relay state; others go to
        // the role handler, and with none the caller gets CODE_NOT_SUPPORTED naming module.method,
        // e.g. "ble.scan.start".
        tunnel.rpcHandler = object : Tunnel.RpcHandler {
            override suspend fun handle(from: String, rpc: Rpc): RpcResult =
                if (SysRpc.handles(rpc)) SysRpc.handle(this@Bridge, scope, rpc, config.role, relay.state.value)
                else roleHandler?.handle(from, rpc)
                    ?: Tunnel.error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, "${rpc.module}.${rpc.method}")
        }
        // All handlers are installed before the tunnel and then the relay are started.
        tunnel.start()
        relay.start()
        // current is published only after everything has started; MainActivity reads its relay
        // state once a second.
        current = Runtime(config, relay, hub, vd)
        EventLog.i(TAG, "služba beží ako ${config.role} (${config.deviceId})")
    }

    private fun tearDown() {
        // With nothing running this returns at once, so repeated calls do nothing.
        val rt = current ?: return
        // current is cleared before the parts are stopped, so readers stop seeing this runtime
        // right away.
        current = null
        rt.hub?.stop()
        rt.vd?.stop()
        rt.relay.stop()
        // The scope is cancelled only after the role runtimes and the relay have had their own
        // stop calls, ending any coroutines still running in it.
        scope?.cancel()
        scope = null
        EventLog.i(TAG, "služba zastavená")
    }

    private fun notification(config: DevConfig): Notification {
        // The channel is created on every build; NotificationManager accepts an existing channel
        // id again.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("${config.role} · ${config.deviceId}")
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val TAG = "bridge"
        private const val CHANNEL = "bridge"
        private const val NOTIFICATION_ID = 1
        /**
         * Intent action that makes onStartCommand tear down before building.
         */
        const val ACTION_RESTART = "app.calrelin.RESTART"

        /** Bežiaci runtime služby, alebo null. */
        @Volatile
        var current: Runtime? = null
            /**
             * Only the service writes it; everyone else only reads it.
             */
            private set

        /**
         * Starts the service or delivers another start to it; if a runtime is already current,
         * nothing is rebuilt.
         */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, Bridge::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, Bridge::class.java))
        }

        /** Zastaví a znova spustí runtime s aktuálnou konfiguráciou. */
        fun restart(context: Context) {
            context.startForegroundService(Intent(context, Bridge::class.java).setAction(ACTION_RESTART))
        }
    }
}
