package app.calrelin.hub

import android.content.Context
import app.calrelin.relay.RelayClient
import app.calrelin.relay.Tunnel
import kotlinx.coroutines.CoroutineScope

class HubRuntime(context: Context, scope: CoroutineScope, relay: RelayClient, tunnel: Tunnel) {
    fun start() {}
    fun stop() {}
}
