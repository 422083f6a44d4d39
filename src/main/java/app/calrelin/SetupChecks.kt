/*
 * Builds the list of setup checks the app needs to keep running in the background: permissions,
 * Bluetooth, location on older Android, battery optimization, background restriction and one
 * manufacturer-specific step. The system checks are evaluated live on every call to all. The
 * manufacturer step cannot be verified, so it shows UNKNOWN until markDone stores a flag under its
 * id in the setup_checks preferences. Each check carries an Action: OpenIntent holds fallback
 * intents that launch tries in order, while RequestPermissions carries no data and is left to the
 * caller.
 */
package app.calrelin

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import app.calrelin.ble.BleUtil

/**
 * Diagnostika nastavení potrebných pre beh appky na pozadí.
 * Systémové checky sa overujú programovo; výrobcovské nastavenia overiť
 * nevieme, preto ich ponúkame ako odkazy so stavom UNKNOWN, kým ich užívateľ
 * neoznačí ako hotové.
 */
object SetupChecks {

    /**
     * In all, the system checks only ever get OK or MISSING; UNKNOWN comes only from vendorCheck.
     */
    enum class State { OK, MISSING, UNKNOWN }

    sealed interface Action {
        /**
         * The intents are ordered candidates; launch stops at the first one that starts.
         */
        data class OpenIntent(val intents: List<Intent>, val label: String) : Action
        data object RequestPermissions : Action
    }

    /**
     * The id doubles as the preference key used by markDone and isMarked.
     */
    data class Check(
        val id: String,
        val title: String,
        val description: String,
        val state: State,
        val action: Action,
    )

    /**
     * Keys in this file are check ids and values are booleans.
     */
    private const val PREFS = "setup_checks"

    /**
     * The write goes through apply, so it is asynchronous, and nothing here clears it. Any id is
     * accepted, but all reads back only the vendor id.
     */
    fun markDone(context: Context, id: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(id, true).apply()
    }

    /**
     * A missing key reads as false, which means not yet marked.
     */
    private fun isMarked(context: Context, id: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(id, false)

    /** Aktuálny stav všetkých checkov. */
    fun all(context: Context): List<Check> {
        // The order of the appends below is the order of the returned list.
        val result = mutableListOf<Check>()
        val pkg = context.packageName
        // The package URI points the app details screen at this app; the background check and
        // every vendor fallback share this intent.
        val appDetails = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg"))

        // Povolenia
        result += Check(
            id = "permissions",
            title = "Povolenia Bluetooth a notifikácií",
            description = "Bez nich appka nevie komunikovať so zariadeniami ani bežať na pozadí.",
            state = if (BleUtil.hasPermissions(context)) State.OK else State.MISSING,
            action = Action.RequestPermissions,
        )

        // Bluetooth zapnutý
        val btAdapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        // A null manager or adapter, as on a device without Bluetooth, yields MISSING through the
        // `== true` comparison. The enable request comes first, and the settings screen is the
        // fallback if that request cannot start.
        result += Check(
            id = "bluetooth",
            title = "Bluetooth je zapnutý",
            description = "Hub aj Virtual Device potrebujú zapnutý Bluetooth.",
            state = if (btAdapter?.isEnabled == true) State.OK else State.MISSING,
            action = Action.OpenIntent(
                listOf(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS),
                ),
                label = "Zapnúť",
            ),
        )

        // Lokalita — iba Android ≤ 11 (API 30)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            val locationManager = context.getSystemService(LocationManager::class.java)
            // On API 28–30 this uses the overall location switch. Below API 28 only the GPS
            // provider counts, so network-only location still reports MISSING.
            val locationEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                locationManager.isLocationEnabled
            } else {
                @Suppress("DEPRECATION")
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
            result += Check(
                id = "location",
                title = "Poloha je zapnutá",
                description = "Na tejto verzii Androidu vyžaduje Bluetooth sken zapnutú polohu.",
                state = if (locationEnabled) State.OK else State.MISSING,
                action = Action.OpenIntent(listOf(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)), label = "Zapnúť"),
            )
        }

        // Optimalizácia batérie
        val pm = context.getSystemService(PowerManager::class.java)
        // True means the app is exempt from battery optimization, which maps to OK.
        val ignoringBatteryOpt = pm.isIgnoringBatteryOptimizations(pkg)
        result += Check(
            id = "battery",
            title = "Bez optimalizácie batérie",
            description = "Inak systém appku pri zhasnutom displeji uspí a hub prestane odpovedať.",
            state = if (ignoringBatteryOpt) State.OK else State.MISSING,
            action = Action.OpenIntent(
                listOf(
                    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$pkg")),
                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
                ),
                label = "Povoliť",
            ),
        )

        // Obmedzenie behu na pozadí (Android 9+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val activityManager = context.getSystemService(ActivityManager::class.java)
            // The mapping is inverted here: restricted is MISSING and unrestricted is OK.
            val restricted = activityManager.isBackgroundRestricted
            result += Check(
                id = "background",
                title = "Beh na pozadí nie je obmedzený",
                description = "V nastaveniach appky → Batéria musí byť „Neobmedzené“.",
                state = if (restricted) State.MISSING else State.OK,
                action = Action.OpenIntent(listOf(appDetails), label = "Otvoriť nastavenia"),
            )
        }

        // Výrobcovské vrstvy — stav nevieme overiť; po označení cez markDone sa zobrazí ako OK
        vendorCheck(context, appDetails)?.let { vendor ->
            result += if (isMarked(context, vendor.id)) vendor.copy(state = State.OK) else vendor
        }

        // There are always at least four entries, because every API level is either ≤30 or ≥28.
        // For example, API 29 on a Samsung device gives 3 fixed checks + location + background +
        // vendor = 6.
        return result
    }

    private fun vendorCheck(context: Context, appDetails: Intent): Check? {
        // Matching is by substring on the lowercased manufacturer, and the first branch that
        // matches wins. For example, "HUAWEI" becomes "huawei" and produces vendor_huawei. An
        // unmatched manufacturer returns null, so no vendor row is added.
        val man = Build.MANUFACTURER.lowercase()
        return when {
            // Two Samsung package variants are tried before falling back to the app details
            // screen.
            man.contains("samsung") -> Check(
                id = "vendor_samsung",
                title = "Samsung: nikdy neuspávať",
                description = "Batéria → Obmedzenia používania na pozadí → Nikdy neuspávané aplikácie → pridaj CalreLin. Prípadne v nastaveniach appky → Batéria → Neobmedzené.",
                state = State.UNKNOWN,
                action = Action.OpenIntent(
                    listOf(
                        vendorComponent("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"),
                        vendorComponent("com.samsung.android.sm", "com.samsung.android.sm.battery.ui.BatteryActivity"),
                        appDetails,
                    ),
                    label = "Otvoriť",
                ),
            )
            man.contains("xiaomi") || man.contains("redmi") || man.contains("poco") -> Check(
                id = "vendor_xiaomi",
                title = "Xiaomi: automatické spustenie",
                description = "Povoľ „Automatické spustenie“ a v Šetriči batérie zvoľ „Bez obmedzení“.",
                state = State.UNKNOWN,
                action = Action.OpenIntent(
                    listOf(
                        vendorComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                        appDetails,
                    ),
                    label = "Otvoriť",
                ),
            )
            man.contains("huawei") || man.contains("honor") -> Check(
                id = "vendor_huawei",
                title = "Huawei: spúšťanie aplikácií",
                description = "Vypni „Spravovať automaticky“ pre CalreLin a povoľ automatické spustenie aj beh na pozadí.",
                state = State.UNKNOWN,
                action = Action.OpenIntent(
                    listOf(
                        vendorComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                        appDetails,
                    ),
                    label = "Otvoriť",
                ),
            )
            // No dedicated component is tried for this group; only the app details screen is
            // offered.
            man.contains("oneplus") || man.contains("oppo") || man.contains("realme") -> Check(
                id = "vendor_oplus",
                title = "Batéria: povoliť aktivitu na pozadí",
                description = "V nastaveniach appky → Využitie batérie povoľ aktivitu na pozadí a automatické spustenie.",
                state = State.UNKNOWN,
                action = Action.OpenIntent(listOf(appDetails), label = "Otvoriť"),
            )
            else -> null
        }
    }

    /**
     * This is an explicit component intent. If that package or activity is absent, startActivity
     * throws and launch moves on to the next candidate.
     */
    private fun vendorComponent(pkg: String, cls: String) =
        Intent().setComponent(ComponentName(pkg, cls))

    /** Otvorí prvý intent z kandidátov, ktorý sa podarí spustiť. */
    fun launch(context: Context, action: Action.OpenIntent): Boolean {
        for (intent in action.intents) {
            val launched = try {
                // NEW_TASK allows starting from a non-activity context. addFlags changes the
                // intent object that is held inside the Check.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (_: Throwable) {
                false
            }
            if (launched) return true
        }
        // Returns false when every candidate failed or the list was empty.
        return false
    }
}
