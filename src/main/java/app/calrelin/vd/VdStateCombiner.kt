/*
 * Builds a VdState from the runtime; the device/status list goes unused and only hub presence is
 * passed on.
 */
package app.calrelin.vd

import calrelin.v1.VdState

internal class VdStateCombiner(
    private val runtime: VdRuntime
) : suspend (List<Pair<VirtualDevice, VirtualDevice.VdStatus>>, String?) -> VdState {
    override suspend fun invoke(
        list: List<Pair<VirtualDevice, VirtualDevice.VdStatus>>,
        hub: String?
    ): VdState {
        return runtime.stateOf(hub != null)
    }
}
