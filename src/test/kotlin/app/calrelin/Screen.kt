package app.calrelin

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** The views on [a]'s screen, depth first. */
fun views(a: Activity): List<View> = views(a.window.decorView)

private fun views(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

fun texts(a: Activity): List<String> = views(a).filterIsInstance<TextView>().map { it.text.toString() }

/** Taps the button labelled [label], as a user does, and runs what the tap posted. */
fun tap(a: Activity, label: String) {
    views(a).filterIsInstance<Button>().first { it.text.toString() == label }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
