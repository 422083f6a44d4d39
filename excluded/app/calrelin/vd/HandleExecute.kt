/*
 * Turns a batch of prepared-write fragments into one long write per attribute through the hub
 * tunnel. Fragments are grouped by their BleUtil key and joined in arrival order. Each group gets
 * one call with a 20-second timeout, and the GATT server gets one reply after every group is done.
 */
package app.calrelin.vd

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import app.calrelin.EventLog
import app.calrelin.ble.BleUtil
import app.calrelin.relay.isOk
import calrelin.v1.AttrPath
import calrelin.v1.GattWriteParams
import calrelin.v1.Status
import java.io.ByteArrayOutputStream
import okio.ByteString.Companion.toByteString

/**
 * Groups prepared writes per attribute, sends each group as one gatt.write_long, then answers
 * the execute-write with a single GATT status (the last failure, if any).
 */
internal suspend fun VirtualDevice.handleExecute(
    parts: List<Pair<AttrPath, ByteArray>>,
    device: BluetoothDevice,
    requestId: Int,
) {
    var status = BluetoothGatt.GATT_SUCCESS
    // The insertion-ordered map sends the attributes in the order their first fragment arrived.
    val byAttr = LinkedHashMap<String, MutableList<Pair<AttrPath, ByteArray>>>()
    for (p in parts) byAttr.getOrPut(BleUtil.key(p.first)) { mutableListOf() }.add(p)
    for ((path, list) in byAttr) {
        val bytes = ByteArrayOutputStream()
        // Fragments of 3 and 5 bytes become one 8-byte payload.
        for (p in list) bytes.write(p.second)
        val r = tunnel.call(
            hubDeviceId, "ble", "gatt.write_long",
            GattWriteParams(
                targetId = targetId,
                attr = list.first().first,
                data = bytes.toByteArray().toByteString(),
                true,
            ).encodeByteString(),
            20000L,
        )
        // A later failure overwrites an earlier one, and a success never resets the status.
        if (!r.isOk) status = rpcStatusToGatt(r)
        EventLog.i("vd", "write_long $path (${bytes.size()} B) → ${r.status?.code ?: Status.Code.CODE_OK}")
    }
    server?.sendResponse(device, requestId, status, 0, null)
}
