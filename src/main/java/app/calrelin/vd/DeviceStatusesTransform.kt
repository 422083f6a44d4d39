/*
 * Meant for a flatMapLatest-style transform: each device map it receives becomes one combined
 * flow, whose lists it emits into the collector.
 */
package app.calrelin.vd

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// Combines the status flows of all devices into a list of device/status pairs.
internal class DeviceStatusesTransform : suspend (
    FlowCollector<List<Pair<VirtualDevice, VirtualDevice.VdStatus>>>,
    Map<String, VirtualDevice>
) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<List<Pair<VirtualDevice, VirtualDevice.VdStatus>>>,
        devices: Map<String, VirtualDevice>
    ) {
        // An empty map gets a single empty list because combine over no flows completes without
        // emitting; list order follows the map's value order.
        val flow = if (devices.isEmpty()) flowOf(emptyList()) else combine(devices.values.map { device -> VdStatusPairFlow(device.status, device) }) { it.toList() }
        collector.emitAll(flow)
    }
}
