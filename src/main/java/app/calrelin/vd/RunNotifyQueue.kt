package app.calrelin.vd

import kotlinx.coroutines.CompletableDeferred

/** Awaits the status of one queued notification. */
internal suspend fun awaitSent(sent: CompletableDeferred<Int>): Int = sent.await()
