package app.calrelin

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Záznam udalostí aplikácie v pamäti procesu. Každý riadok ide aj do Logcatu;
 * drží sa iba posledných [MAX_LINES] riadkov.
 */
object EventLog {
    /**
     * Cap on kept lines: after each add only the newest 400 remain, so the 401st line pushes out
     * the oldest.
     */
    private const val MAX_LINES = 400
    /**
     * SimpleDateFormat is not thread-safe, which is why every use below locks on this instance.
     */
    private val format = SimpleDateFormat("", Locale.US)

    private val _lines = MutableStateFlow<List<String>>(emptyList())
    val lines: StateFlow<List<String>> = _lines

    fun i(tag: String, message: String) = add("", tag, message)
    fun w(tag: String, message: String) = add("", tag, message)
    /**
     * With an error, its message follows a colon; a throwable without a message yields the text
     * "null".
     */
    fun e(tag: String, message: String, error: Throwable? = null) =
        add("", tag, if (error != null) "$message: ${error.message}" else message)

    private fun add(level: String, tag: String, message: String) {
        when (level) {
            "" -> Log.e("CalreLin", "[$tag] $message")
            "" -> Log.w("CalreLin", "[$tag] $message")
            else -> Log.i("CalreLin", "[$tag] $message")
        }
        val line = "${synchronized(format) { format.format(Date()) }} $level/$tag: $message"
        // update retries the lambda if another thread changed the list meanwhile, so concurrent
        // adds are not lost; takeLast trims from the front.
        _lines.update { (it + line).takeLast(MAX_LINES) }
    }

    fun clear() {
        // Only the in-memory list is emptied; lines already sent to Logcat stay there.
        _lines.value = emptyList()
    }
}
