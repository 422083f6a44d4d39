package app.calrelin.vd

import app.calrelin.ble.BleUtil
import calrelin.v1.Advertising
import calrelin.v1.ManufacturerData
import calrelin.v1.ServiceData
import java.util.UUID
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvertisingPlanTest {
    private val svc = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    private val dataUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
    private val adv = Advertising(
        service_uuids = listOf(BleUtil.toBytes(svc)),
        manufacturer_data = listOf(ManufacturerData(0x4C, ByteArray(20).toByteString())),
        service_data = listOf(ServiceData(BleUtil.toBytes(dataUuid), ByteArray(20).toByteString())),
        tx_power = -4,
    )

    @Test
    fun fieldsFillTheMainPacketThenTheScanResponseAndTheRestIsDropped() {
        // Main packet 28 B: UUID list 4 + manufacturer 24. Scan response 31 B: name 12 + TX power 3;
        // the service data (24 B) fits in neither.
        val plan = AdvertisingPlan.build(adv, 10)
        assertEquals(listOf(svc), plan.data.serviceUuids.map { it.uuid })
        assertEquals(listOf(0x4C), (0 until plan.data.manufacturerSpecificData.size()).map { plan.data.manufacturerSpecificData.keyAt(it) })
        assertFalse(plan.data.includeDeviceName || plan.data.includeTxPowerLevel)
        assertTrue(plan.includesName && plan.scanResponse.includeDeviceName && plan.scanResponse.includeTxPowerLevel)
        assertEquals(listOf("service data $dataUuid"), plan.dropped)
    }

    @Test
    fun aRetryLeavesOutManufacturerAndServiceDataAndATooLongNameIsDropped() {
        val plan = AdvertisingPlan.build(adv, 40, dropManufacturer = true, dropServiceData = true)
        assertEquals(listOf("manufacturer data", "meno (40 B)", "service data"), plan.dropped)
        assertEquals(0, plan.data.manufacturerSpecificData.size())
        assertFalse(plan.includesName)
    }
}
