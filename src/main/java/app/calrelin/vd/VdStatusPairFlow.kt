/*
 * Tags each status with one fixed device; every collect call re-collects the source flow, so
 * nothing is shared or cached.
 */
package app.calrelin.vd

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Pairs [vd] with each status emitted by [flow]. */
internal class VdStatusPairFlow(
    private val flow: Flow<VirtualDevice.VdStatus>,
    private val vd: VirtualDevice,
) : Flow<Pair<VirtualDevice, VirtualDevice.VdStatus>> {
    override suspend fun collect(collector: FlowCollector<Pair<VirtualDevice, VirtualDevice.VdStatus>>) {
        // Each emit suspends until downstream finishes, keeping source order and applying
        // back-pressure.
        flow.collect { status -> collector.emit(vd to status) }
    }
}
