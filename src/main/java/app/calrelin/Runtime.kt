package app.calrelin

import app.calrelin.hub.HubRuntime
import app.calrelin.relay.RelayClient
import app.calrelin.vd.VdRuntime

class Runtime(
    val config: DevConfig,
    val relay: RelayClient,
    /** Runtime roly HUB. */
    val hub: HubRuntime?,
    /** Runtime roly VD. */
    val vd: VdRuntime?
)
