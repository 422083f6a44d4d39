/*
 * Passes each collected VdState to the runtime's broadcast, so collection waits until broadcast
 * returns.
 */
package app.calrelin.vd

import calrelin.v1.VdState
import kotlinx.coroutines.flow.FlowCollector

internal class StateForwarder(
    private val runtime: VdRuntime
) : FlowCollector<VdState> {
    override suspend fun emit(value: VdState) {
        runtime.broadcast(value)
    }
}
