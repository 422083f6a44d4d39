package app.calrelin.vd

import calrelin.relay.v1.PeerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The `device_id`s of the `controller` peers in each peer-state map emitted by [flow]. */
internal class ControllerIdsFlow(
    private val flow: Flow<Map<String, PeerState>>,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Emits a new set for every map, even when unchanged. The role match is exact and
        // case-sensitive, and duplicate ids collapse.
        flow.collect { states ->
            collector.emit(states.values.filter { it.role == "controller" }.map { it.device_id }.toSet())
        }
    }
}
