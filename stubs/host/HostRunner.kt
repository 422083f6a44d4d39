// Stand-in for the Android system and its user: Robolectric is the host. It starts the app as
// Android does (launcher Activity, then the service the app starts), grants what a user grants,
// keeps the main looper running in real time, prints the EventLog lines, the screen and what the
// app asks of the system (activities to start, permissions), and drives the BLE stand-ins
// (FakePeripherals for the hub, FakeGattClient for the VD's GATT server, behind the custom shadows
// in PeripheralShadows.kt) from command lines that it reads from a file (see README).
package stubs.host

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.calrelin.Bridge
import app.calrelin.DevConfig
import app.calrelin.MainActivity
import app.calrelin.Role
import app.calrelin.ble.BleUtil
import java.io.File
import java.time.Duration
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGattServer::class, ShadowLeAdvertiser::class])
class HostRunner {

    private val app = RuntimeEnvironment.getApplication()
    private var bridge: ServiceController<Bridge>? = null
    private var startId = 0
    private var logsShown = 0
    private lateinit var launcher: ActivityController<MainActivity>
    private lateinit var activity: Activity
    private var permissionsShown: ShadowActivity.PermissionsRequest? = null
    private val peripherals = mutableListOf(FakePeripheral())
    private val client by lazy {
        FakeGattClient(pump = ::tick).apply {
            onNotification = { println("HOST client ${if (it.indication) "indicate" else "notify"} ${it.path} ${FakeGattClient.hex(it.value)}") }
        }
    }
    private var last = System.currentTimeMillis()

    @Test
    fun run() {
        val role = System.getProperty("host.role")?.takeIf { it.isNotEmpty() }?.let { Role.valueOf(it.uppercase()) }
        val commands = File(System.getProperty("host.commands", "target/host.cmd"))
        val seconds = System.getProperty("host.seconds", "600").toLong()
        System.getProperty("host.manufacturer")?.takeIf { it.isNotEmpty() }?.let { ShadowBuild.setManufacturer(it) }
        commands.parentFile?.mkdirs()
        commands.writeText("")
        var commandsRead = 0L

        // What a user grants on the permission dialogs, with Bluetooth on.
        shadowOf(app).grantPermissions(*BleUtil.requiredPermissions())
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        peripherals.forEach { it.install() }
        println("HOST commands file: ${commands.absolutePath}")

        launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = launcher.get()
        System.getProperty("host.qr")?.takeIf { it.isNotEmpty() }?.let { qr ->
            type(qr)
            tap("Spárovať")
        }

        val deadline = System.currentTimeMillis() + seconds * 1000
        last = System.currentTimeMillis()
        var running = true
        while (running && System.currentTimeMillis() < deadline) {
            tick()
            pumpServices(role)
            printLogs()
            if (commands.length() > commandsRead) {
                val text = commands.readBytes().copyOfRange(commandsRead.toInt(), commands.length().toInt())
                commandsRead += text.size
                for (line in String(text).lines().map { it.trim() }.filter { it.isNotEmpty() }) {
                    println("HOST > $line")
                    running = runCatching { command(line) }
                        .onFailure { println("HOST error: ${it.message}") }.getOrDefault(true)
                    printSystem()
                }
            }
            Thread.sleep(50)
        }
        bridge?.destroy()
        printLogs()
    }

    /** Runs the main looper up to now (its clock follows real time) and prints new log lines. */
    private fun tick() {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
        last = now
        printLogs()
        printSystem()
    }

    /** Prints each activity the app asked the system to start and each permission request. */
    private fun printSystem() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val data = intent.data?.let { " $it" } ?: ""
            println("HOST system start ${intent.action ?: intent.component?.flattenToShortString()}$data")
        }
        val request = shadowOf(activity).lastRequestedPermission
        if (request != null && request !== permissionsShown) {
            permissionsShown = request
            println("HOST system asks for permissions ${request.requestedPermissions.joinToString()}")
        }
    }

    /** Plays the part of Android's ActivityManager for the app's service. */
    private fun pumpServices(role: Role?) {
        val sa = shadowOf(app)
        while (true) {
            val intent = sa.nextStartedService ?: break
            // Pairing always yields HUB (blank Role wire values): the stored role is set here.
            if (role != null) DevConfig.load(app)?.takeIf { it.role != role }?.let {
                it.copy(role = role).save(app)
                // As a user reopening the app: the screen shows the stored role.
                launcher.pause().resume()
            }
            val controller = bridge ?: Robolectric.buildService(Bridge::class.java, intent).create().also { bridge = it }
            controller.withIntent(intent).startCommand(0, ++startId)
            Bridge.current?.config?.let { println("HOST device ${it.deviceId} (${it.role}), hub ${it.hubId}") }
        }
        while (sa.nextStoppedService != null) stopBridge()
        bridge?.get()?.let { if (shadowOf(it).isStoppedBySelf) stopBridge() }
    }

    private fun stopBridge() {
        bridge?.destroy()
        bridge = null
    }

    private fun printLogs() {
        val logs = ShadowLog.getLogsForTag("CalreLin")
        while (logsShown < logs.size) println("LOG ${logs[logsShown++].msg}")
    }

    /** Returns false to stop the runner. */
    private fun command(line: String): Boolean {
        val words = line.split(Regex("\\s+"))
        when (words[0]) {
            "quit" -> return false
            "screen" -> println(screen())
            "tap" -> tap(line.removePrefix("tap").trim())
            "type" -> type(line.removePrefix("type").trim())
            "sleep" -> Thread.sleep(words[1].toLong())
            "peripheral" -> when (words.getOrNull(1)) {
                "add" -> FakePeripheral(words[2], words[3], words.getOrNull(4)?.let(UUID::fromString) ?: FakePeripheral.SERVICE_UUID)
                    .also { it.install() }.let { peripherals += it }
                "notify" -> peripherals.forEach { println("HOST peripheral ${it.address} notified ${it.notify(words[2])} connection(s)") }
                else -> peripherals.forEach {
                    println("HOST peripheral ${it.address} „${it.name}“ service ${it.serviceUuid} value ${FakeGattClient.hex(it.value)}")
                }
            }
            "client" -> client(words.drop(1))
            else -> println("HOST unknown command: ${words[0]}")
        }
        return true
    }

    /** The BLE client stand-in's commands; each waits (bounded) for the server's answer. */
    private fun client(args: List<String>) {
        val c = client
        val path = args.getOrNull(1) ?: ""
        fun hex(i: Int) = FakeGattClient.bytes(args[i])
        when (args.getOrNull(0)) {
            "connect" -> {
                c.connect()
                c.services().flatMapIndexed { si, (_, svc) ->
                    svc.characteristics.mapIndexed { ci, ch -> "$si/$ci ${ch.uuid} ${BleUtil.describeProperties(ch.properties)}" }
                }.ifEmpty { listOf("connected, but no GATT server is open") }.forEach { println("HOST client $it") }
            }
            "read" -> println("HOST client read $path: ${c.read(path, args.getOrNull(2)?.toInt() ?: 0)}")
            "write" -> println("HOST client write $path: ${c.write(path, hex(2))}")
            "writecmd" -> c.writeCommand(path, hex(2)).also { println("HOST client writecmd $path sent") }
            "prepare" -> println("HOST client prepare $path at ${args[2]}: ${c.prepare(path, args[2].toInt(), hex(3))}")
            "execute" -> println("HOST client execute: ${c.execute()}")
            "subscribe" -> println("HOST client subscribe $path: ${c.subscribe(path)}")
            "disconnect" -> c.disconnect().also { println("HOST client disconnected") }
            "adv" -> c.advertised().ifEmpty { listOf("nothing") }.forEach { println("HOST client adv $it") }
            else -> println("HOST client commands: connect, read <s/c> [offset], write <s/c> <hex>, writecmd <s/c> <hex>, " +
                "prepare <s/c> <offset> <hex>, execute, subscribe <s/c>, disconnect, adv")
        }
    }

    private fun views(v: View = activity.window.decorView): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Taps the button [label]; a trailing number picks the nth of several with that label. */
    private fun tap(label: String) {
        val nth = label.substringAfterLast(' ').toIntOrNull()
        val text = if (nth != null) label.substringBeforeLast(' ') else label
        val button = views().filterIsInstance<Button>().filter { it.text.toString() == text }.getOrNull((nth ?: 1) - 1)
            ?: error("no button „$label“ on the screen")
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(text: String) {
        val field = views().filterIsInstance<EditText>().firstOrNull() ?: error("no text field on the screen")
        field.setText(text)
    }

    /** The screen as text, one view a line. */
    private fun screen(): String = buildString {
        appendLine("---- screen ----")
        for (v in views()) if (v is TextView && v.isShown) {
            val text = v.text.toString().ifEmpty { (v as? EditText)?.hint?.let { "($it)" } ?: "" }
            if (text.isEmpty()) continue
            when (v) {
                is Button -> appendLine("[ $text ]")
                is EditText -> appendLine("[_${text}_]")
                else -> appendLine(text)
            }
        }
        append("----------------")
    }
}
