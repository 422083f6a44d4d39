package app.calrelin

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.calrelin.ble.BleUtil
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Setup checks and the event log, as the user sees them on the launcher Activity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun setupChecksListStatesAndLaunchTheirActions() {
        val a = launch()
        assertTrue(texts(a).contains("Povolenia Bluetooth a notifikácií — MISSING"))
        assertTrue(texts(a).contains("Bluetooth je zapnutý — MISSING"))

        tap(a, "Povoliť")
        assertArrayEquals(BleUtil.requiredPermissions(), shadowOf(a).lastRequestedPermission.requestedPermissions)
        tap(a, "Zapnúť")
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).nextStartedActivity.action)
    }

    @Test
    fun vendorCheckIsMarkedDone() {
        ShadowBuild.setManufacturer("samsung")
        val a = launch()
        assertTrue(texts(a).contains("Samsung: nikdy neuspávať — UNKNOWN"))
        tap(a, "Hotovo")
        assertTrue(texts(a).contains("Samsung: nikdy neuspávať — OK"))
    }

    @Test
    fun eventLogIsShownAndCleared() {
        EventLog.clear()
        val a = launch()
        EventLog.i("test", "prvý riadok")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(texts(a).any { it.contains("/test: prvý riadok") })

        tap(a, "Vymazať")
        assertTrue(EventLog.lines.value.isEmpty())
        assertTrue(texts(a).none { it.contains("prvý riadok") })
    }
}
