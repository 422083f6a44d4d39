/*
 * Records and persists actions, which are sequences of timed steps for one target device.
 * startRecording opens a session, capture appends steps only for that session's target, and
 * stopRecording turns them into an Action appended to the list. The list is replaced as a whole on
 * every change and written in full to one protobuf file.
 */
package app.calrelin.hub

import android.content.Context
import android.os.SystemClock
import app.calrelin.EventLog
import calrelin.v1.Action
import calrelin.v1.ActionList
import calrelin.v1.ActionStep
import calrelin.v1.ActionStepKind
import calrelin.v1.AttrPath
import calrelin.v1.NotifyMode
import java.io.File
import java.util.UUID
import okio.ByteString

/**
 * Akcie — sekvencie krokov (write/čítanie/notify) nahraté pre jedno cieľové zariadenie.
 */
class ActionStore(context: Context) {

    private val file = File(context.filesDir, "actions.pb")
    @Volatile
    var actions: List<Action> = load()
        private set

    private data class Recording(
        val targetId: String,
        val steps: MutableList<ActionStep>,
        var lastAt: Long,
    )

    /**
     * Null means no session is open; a new startRecording replaces an open one and drops its
     * steps.
     */
    @Volatile
    private var recording: Recording? = null

    val recordingTarget: String? get() = recording?.targetId
    val recordedSteps: Int get() = recording?.steps?.size ?: 0

    fun startRecording(targetId: String) {
        recording = Recording(targetId, mutableListOf(), SystemClock.elapsedRealtime())
        EventLog.i(TAG, "nahrávam akciu pre $targetId")
    }

    /**
     * Zachytí krok do aktuálneho nahrávania (tichý no-op, ak nič nenahráva).
     */
    fun capture(
        targetId: String,
        kind: ActionStepKind,
        path: AttrPath,
        value: ByteString = ByteString.EMPTY,
        mode: NotifyMode = NotifyMode.NOTIFY_MODE_OFF,
    ): Boolean {
        val rec = recording ?: return false
        if (rec.targetId != targetId) return false
        val now = SystemClock.elapsedRealtime()
        // The first step waits 0 ms; later ones wait the gap since the previous capture, clamped
        // to 0..3000 ms, so captures at 1000 and 5200 ms give 3000.
        val delay = if (rec.steps.isEmpty()) 0L
                    else (now - rec.lastAt).coerceIn(0L, MAX_STEP_DELAY_MS)
        rec.lastAt = now
        synchronized(rec.steps) {
            // Once 64 steps are stored, captures return false, though lastAt has already moved.
            if (rec.steps.size < MAX_STEPS) {
                rec.steps += ActionStep(kind, path, value, mode, delay.toInt())
                return true
            }
        }
        return false
    }

    /** Ukončí nahrávanie. save=true uloží (a vráti akciu); inak vyhodí nahraté kroky. */
    fun stopRecording(name: String, save: Boolean): Action? {
        val rec = recording ?: return null
        // Cleared first, so the session ends whether or not anything is saved; an empty session
        // with save=true still returns null.
        recording = null
        if (!save || rec.steps.isEmpty()) {
            EventLog.i(TAG, "nahrávanie zrušené (${rec.steps.size} krokov)")
            return null
        }
        // Blank names become "Akcia N", with N one past the current count; names are cut to 40
        // characters and ids to 8.
        val action = Action(
            id = UUID.randomUUID().toString().take(8),
            name = name.ifBlank { "Akcia ${actions.size + 1}" }.take(40),
            target_id = rec.targetId,
            steps = synchronized(rec.steps) { rec.steps.toList() },
            System.currentTimeMillis(),
        )
        actions = actions + action
        save()
        EventLog.i(TAG, "akcia „${action.name}“ uložená (${action.steps.size} krokov)")
        return action
    }

    fun delete(id: String): Boolean {
        val before = actions.size
        actions = actions.filterNot { it.id == id }
        // The file is rewritten only when something was removed.
        if (actions.size != before) save()
        return actions.size != before
    }

    fun rename(id: String, name: String): Boolean {
        var changed = false
        // Every action with that id is renamed.
        actions = actions.map {
            if (it.id == id) {
                changed = true
                it.copy(name = name.take(40))
            } else it
        }
        if (changed) save()
        return changed
    }

    /** Odstráni všetky akcie daného cieľového zariadenia. */
    fun removeForTarget(targetId: String) {
        if (actions.any { it.target_id == targetId }) {
            actions = actions.filterNot { it.target_id == targetId }
            save()
        }
    }

    /** Rovnaký zoznam, ale kroky bez payloadov. */
    fun summary(): ActionList = ActionList(
        actions = actions.map { a -> a.copy(steps = a.steps.map { it.copy(value_ = ByteString.EMPTY) }) },
    )

    /**
     * A missing or undecodable file yields an empty list instead of failing construction.
     */
    private fun load(): List<Action> = runCatching {
        ActionList.ADAPTER.decode(file.readBytes()).actions
    }.getOrDefault(emptyList())

    private fun save() {
        // Write failures are only logged; the in-memory list keeps the change.
        runCatching { file.writeBytes(ActionList(actions = actions).encode()) }
            .onFailure { EventLog.e(TAG, "uloženie akcií zlyhalo", it) }
    }

    companion object {
        const val MAX_STEPS = 64
        const val MAX_STEP_DELAY_MS = 3000L
        private const val TAG = "akcie"
    }
}
