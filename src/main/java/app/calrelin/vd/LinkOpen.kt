package app.calrelin.vd

import app.calrelin.EventLog
import calrelin.v1.LinkOpenParams
import calrelin.v1.Status

/** Opens a link to the target via the hub (link.open) and logs the result. */
internal suspend fun VirtualDevice.linkOpen() {
    val r = tunnel.call(
        hubDeviceId, "ble", "link.open",
        LinkOpenParams(targetId, 23)
            .encodeByteString(),
        VirtualDevice.OP_TIMEOUT_MS,
    )
    // A reply without a status is logged as CODE_OK; the result is not returned.
    EventLog.i("vd", "link.open → ${r.status?.code ?: Status.Code.CODE_OK} ${r.status?.message.orEmpty()}")
}
