/*
 * Broadcasts the runtime's current state each time a string set is emitted; the set's contents are
 * ignored.
 */
package app.calrelin.vd

import kotlinx.coroutines.flow.FlowCollector

internal class StateBroadcaster(private val runtime: VdRuntime) :
    FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        runtime.broadcast(runtime.currentState())
    }
}
