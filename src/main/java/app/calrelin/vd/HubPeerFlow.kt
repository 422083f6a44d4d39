package app.calrelin.vd

import calrelin.relay.v1.PeerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the device id of the first peer acting as hub, or null when there is none.
class HubPeerFlow(
    private val source: Flow<Map<String, PeerState>>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Emits on every source map, even when the hub is unchanged; with several hubs, map
        // iteration order picks one.
        source.collect { peers -> collector.emit(peers.values.firstOrNull { it.role == "hub" }?.device_id) }
    }
}
