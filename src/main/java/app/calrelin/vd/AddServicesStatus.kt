package app.calrelin.vd

import kotlinx.coroutines.CompletableDeferred

/** Awaits the status reported for an added service. */
internal suspend fun awaitAddedStatus(added: CompletableDeferred<Int>): Int = added.await()
