package app.calrelin.vd

import calrelin.v1.TargetRef

/** Closes the link to the target via the hub (link.close). */
internal suspend fun VirtualDevice.linkClose() {
    // The reply is discarded, so a failed close is neither checked nor logged.
    tunnel.call(
        hubDeviceId, "ble", "link.close",
        TargetRef(target_id = targetId).encodeByteString(),
        5000L,
    )
}
