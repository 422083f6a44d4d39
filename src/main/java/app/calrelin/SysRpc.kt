/*
 * Answers system RPCs that arrive through the relay tunnel. handles picks out calls for this
 * module, and handle dispatches on the method name. It can build a status snapshot, schedule a
 * service restart or return recent log lines. Any other method is answered with
 * CODE_NOT_SUPPORTED. The snapshot is read fresh on each call from the battery broadcast, the
 * power, Bluetooth, location and connectivity services, and the process uptime. Every success is
 * an encoded message wrapped by Tunnel.ok.
 */
package app.calrelin

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import app.calrelin.relay.RelayClient
import app.calrelin.relay.Tunnel
import calrelin.v1.Rpc
import calrelin.v1.RpcResult
import calrelin.v1.Status
import calrelin.v1.SysLogs
import calrelin.v1.SysLogsParams
import calrelin.v1.SysStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Systémové RPC — stav a údržba hostiteľského zariadenia
 * (`sys.status`, `sys.restart`, `sys.logs`).
 */
object SysRpc {

    fun handles(rpc: Rpc): Boolean = rpc.module == ""

    /**
     * handle runs synchronously and returns its result at once. Only sys.restart does later work,
     * in the scope passed in.
     */
    fun handle(
        context: Context,
        scope: CoroutineScope,
        rpc: Rpc,
        role: Role,
        relayState: RelayClient.State
    ): RpcResult = when (rpc.method) {
        "sys.status" ->
            Tunnel.ok(status(context, role, relayState).encodeByteString())

        // Odpoveď sa vráti hneď, samotný reštart prebehne až po oneskorení.
        "sys.restart" -> {
            EventLog.i("", "reštart služby na požiadanie z portálu")
            // Waiting 800 ms lets the OK reply travel back through the tunnel before
            // Bridge.restart runs. If the scope is cancelled during the delay, the restart never
            // happens.
            scope.launch {
                delay(800)
                Bridge.restart(context)
            }
            Tunnel.ok()
        }

        "sys.logs" -> {
            // Any decode failure, including empty or malformed params, counts as 0, which selects
            // the default below.
            val max = try {
                SysLogsParams.ADAPTER.decode(rpc.params).max_lines
            } catch (e: Throwable) {
                0
            }
            // Examples: 0 or a negative value gives 150, 50 stays 50, and 1000 is capped to 300.
            val maxLines = max.takeIf { it > 0 }?.coerceAtMost(MAX_LOG_LINES) ?: 150
            Tunnel.ok(
                SysLogs(lines = EventLog.lines.value.takeLast(maxLines)).encodeByteString()
            )
        }

        else -> Tunnel.error(rpc.id, Status.Code.CODE_NOT_SUPPORTED, rpc.method)
    }

    private fun status(context: Context, role: Role, relayState: RelayClient.State): SysStatus {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing. If it is null, the reads below fall back to
        // level -1, scale 100 and not plugged.
        val battery = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        val plugged = (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
        // Android hlási teplotu v desatinách stupňa Celzia.
        val temp = (battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f

        val power = context.getSystemService(PowerManager::class.java)
        val bluetooth = context.getSystemService(BluetoothManager::class.java)?.adapter
        val location = context.getSystemService(LocationManager::class.java)
        // isLocationEnabled exists from API 28. Older versions check only the GPS provider. Any
        // exception reports location as off.
        val locationOn = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                location.isLocationEnabled
            } else {
                @Suppress("DEPRECATION")
                location.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
        } catch (e: Throwable) { false }

        val now = SystemClock.elapsedRealtime()
        // processStart comes from the same elapsedRealtime clock, so the difference is the process
        // age. For example, 125400 ms becomes 125 s.
        val uptime = (now - processStart) / 1000
        // elapsedRealtime() beží aj v hĺbkovom spánku.
        val boot = now / 1000

        // battery_percent uses integer math: level 45 with scale 50 gives 90, and an unknown level
        // gives -1. mdm_joined is true only while the relay is CONNECTED.
        return SysStatus(
            version = runCatching {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: "",
            role = role.wire,
            os = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
            model = "${Build.MANUFACTURER} ${Build.MODEL}",
            battery_percent = if (level >= 0) level * 100 / scale else -1,
            battery_charging = plugged,
            temperature_c = temp,
            screen_awake = power.isInteractive,
            idle_mode = power.isDeviceIdleMode,
            idle_exempt = power.isIgnoringBatteryOptimizations(context.packageName),
            bluetooth_on = bluetooth?.isEnabled == true,
            location_on = locationOn,
            network = network(context),
            uptime_s = uptime.toInt(),
            boot_uptime_s = boot.toInt(),
            mdm_joined = relayState == RelayClient.State.CONNECTED
        )
    }

    /**
     * Labels the active network by its transport. The checks run in order, so Ethernet wins when
     * several transports are present. No active network gives "bez siete".
     */
    private fun network(context: Context): String {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return ""
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "bez siete"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ""
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobilné dáta"
            else -> ""
        }
    }

    /**
     * Upper bound on how many log lines sys.logs returns, whatever the caller asks for.
     */
    private const val MAX_LOG_LINES = 300

    /** Čas spustenia procesu (elapsedRealtime), základ pre uptime. */
    private val processStart = android.os.Process.getStartElapsedRealtime()
}
