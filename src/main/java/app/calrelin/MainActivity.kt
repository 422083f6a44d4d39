/*
 * Builds the app's single screen in code and rebuilds it whole on each render. With no saved
 * config it offers a pairing field; otherwise it shows the role, the device id and a relay state
 * line. After that come the setup checks and the event log. A main-thread Runnable refreshes the
 * relay and log texts every second while the activity is resumed. Pairing and unpairing run on an
 * IO scope and post their results back to the main thread before touching views or the service.
 */
package app.calrelin

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.calrelin.ble.BleUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Úvodná obrazovka: párovanie, stav služby, kontrola nastavení a záznam udalostí.
 */
class MainActivity : Activity() {

    /**
     * IO scope for the pairing calls; cancelling it in onDestroy also drops any result not yet
     * posted.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val ui = Handler(Looper.getMainLooper())
    private lateinit var root: LinearLayout
    /**
     * Last pairing error, shown under the pairing form; a successful pairing sets it back to null.
     */
    private var error: String? = null
    /**
     * Null while the pairing form is shown, so updateTexts then skips the relay line.
     */
    private var relayText: TextView? = null
    private var logText: TextView? = null

    /**
     * Reschedules itself every second; onPause removes it, so it runs only between onResume and
     * onPause.
     */
    private val refresh = object : Runnable {
        override fun run() {
            updateTexts()
            ui.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        setContentView(ScrollView(this).apply { addView(root) })
        // Spárované zariadenie po spustení appky hneď rozbehne službu.
        if (DevConfig.load(this) != null) Bridge.start(this)
    }

    override fun onResume() {
        super.onResume()
        render()
        // Posted rather than run, so the first refresh follows render on the next pass of the main
        // loop.
        ui.post(refresh)
    }

    override fun onPause() {
        ui.removeCallbacks(refresh)
        super.onPause()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Any permission result just re-renders so the setup checks show their new state; the request
     * code is not checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        render()
    }

    private fun render() {
        // Each render starts from an empty layout and drops the views of earlier renders,
        // including the old text views.
        root.removeAllViews()
        relayText = null
        val config = DevConfig.load(this)
        if (config == null) {
            header("Spárovanie")
            val qr = EditText(this).apply { hint = "Text QR kódu" }
            root.addView(qr)
            button("Spárovať") { pair(qr.text.toString()) }
            error?.let { root.addView(TextView(this).apply { text = it; setTextColor(0xFFB00020.toInt()) }) }
        } else {
            header("Zariadenie")
            text("Rola: ${config.role}, zariadenie: ${config.deviceId}")
            relayText = text("")
            button("Zrušiť spárovanie") { unpair(config) }
        }
        header("Nastavenia")
        // For each check: title with state, description, an optional action button, and a Hotovo
        // button only while the state is UNKNOWN, which marks the check done and re-renders.
        for (check in SetupChecks.all(this)) {
            text("${check.title} — ${check.state}", bold = true)
            text(check.description)
            when (val action = check.action) {
                is SetupChecks.Action.RequestPermissions ->
                    button("Povoliť") { requestPermissions(BleUtil.requiredPermissions(), REQUEST_PERMISSIONS) }
                is SetupChecks.Action.OpenIntent -> button(action.label) { SetupChecks.launch(this, action) }
            }
            if (check.state == SetupChecks.State.UNKNOWN) {
                button("Hotovo") { SetupChecks.markDone(this, check.id); render() }
            }
        }
        header("Záznam udalostí")
        // Clearing the log updates the texts directly instead of rebuilding the screen.
        button("Vymazať") { EventLog.clear(); updateTexts() }
        logText = text("")
        updateTexts()
    }

    private fun updateTexts() {
        // Shows NOT_RUNNING whenever the service has published no runtime.
        relayText?.text = "Relay: ${Bridge.current?.relay?.state?.value ?: NOT_RUNNING}"
        logText?.text = EventLog.lines.value.joinToString("\n")
    }

    private fun pair(qrText: String) {
        scope.launch {
            val message = try {
                // Claim and save both run on the IO thread; save commits before the posted block
                // starts the service, so bringUp finds the config.
                Pairing.claim(this@MainActivity, qrText).save(this@MainActivity)
                null
            } catch (e: PairingException) {
                e.message
            } catch (e: Exception) {
                "Párovanie zlyhalo: ${e.message}"
            }
            // Back on the main thread, a null message means success and starts the service, while
            // an error is logged; render then shows either the device view or the form with the
            // error.
            ui.post {
                error = message
                if (message == null) Bridge.start(this@MainActivity)
                else EventLog.w(TAG, message)
                render()
            }
        }
    }

    private fun unpair(config: DevConfig) {
        scope.launch {
            // Pairing.unpair runs first; the local config is cleared and the service stopped only
            // after it returns.
            Pairing.unpair(config)
            ui.post {
                DevConfig.clear(this@MainActivity)
                Bridge.stop(this@MainActivity)
                EventLog.i(TAG, "spárovanie zrušené")
                render()
            }
        }
    }

    private fun header(title: String) = text(title, bold = true, size = 20f)

    /**
     * Every helper appends its view to root at once, so the order of calls in render is the order
     * on screen.
     */
    private fun text(value: String, bold: Boolean = false, size: Float = 14f): TextView =
        TextView(this).apply {
            text = value
            textSize = size
            if (bold) setTypeface(typeface, Typeface.BOLD)
            root.addView(this)
        }

    private fun button(label: String, onClick: () -> Unit): Button =
        Button(this).apply {
            text = label
            setOnClickListener(View.OnClickListener { onClick() })
            root.addView(this)
        }

    companion object {
        private const val TAG = "app"
        private const val REQUEST_PERMISSIONS = 1
        private const val NOT_RUNNING = "služba nebeží"
    }
}
