/*
 * Splits an Advertising message between the main advertising packet and the scan response. Each AD
 * field's byte cost is charged against the budget of the packet it goes into. Fields are placed in
 * a fixed order: service UUIDs grouped by size, then manufacturer data, the device name, service
 * data and TX power. Each field goes to the first packet with enough room, except the name, which
 * tries the scan response first. Fields that fit nowhere are recorded as text labels in dropped,
 * and both builders are built only at the end.
 */
package app.calrelin.vd

import android.bluetooth.le.AdvertiseData
import android.os.ParcelUuid
import app.calrelin.ble.BleUtil
import calrelin.v1.Advertising
import java.util.UUID

/**
 * Rozvrhnutie `Advertising` medzi dátový paket alebo scan response
 * podľa surových bajtových rozpočtov (31 B legacy).
 */
class AdvertisingPlan private constructor(
    val data: AdvertiseData,
    val scanResponse: AdvertiseData,
    val includesName: Boolean,
    /** Čo nevošlo. */
    val dropped: List<String>,
) {
    companion object {
        /** Bajtové rozpočty pre hlavný paket a scan response. */
        private const val ADV_BUDGET = 28
        private const val SCAN_RSP_BUDGET = 31

        fun build(
            adv: Advertising,
            nameLength: Int,
            dropManufacturer: Boolean = false,
            dropServiceData: Boolean = false,
        ): AdvertisingPlan {
            val serviceUuids = adv.service_uuids.map { BleUtil.toUuid(it) }
            val dropped = mutableListOf<String>()

            // Zostávajúce bajty v hlavnom pakete a v scan response.
            var advRemaining = ADV_BUDGET
            var scanRemaining = SCAN_RSP_BUDGET
            val advB = AdvertiseData.Builder()
            val scanB = AdvertiseData.Builder()

            // Odpočíta cenu poľa z rozpočtu paketu, do ktorého ide.
            fun Int.chargeTo(builder: AdvertiseData.Builder) {
                // The target is chosen by reference identity, so passing any builder other than
                // advB counts against the scan response budget.
                if (builder === advB) advRemaining -= this
                else scanRemaining -= this
            }

            // 1) Service UUID — zoskupené podľa veľkosti, každá skupina ako jedno AD pole.
            val uuidGroups = serviceUuids.groupBy { uuidSize(it) }.toSortedMap()
            for ((size, uuids) in uuidGroups) {
                // A group is never split. All its UUIDs share one 2-byte header and go to a single
                // packet, or the whole group is dropped.
                val cost = 2 + size * uuids.size
                val target = when {
                    cost <= advRemaining -> advB
                    cost <= scanRemaining -> scanB
                    else -> null
                }
                if (target == null) {
                    dropped.add("service UUID (${uuids.size}× $size B)")
                } else {
                    cost.chargeTo(target)
                    uuids.forEach { target.addServiceUuid(ParcelUuid(it)) }
                }
            }

            // 2) Manufacturer data
            if (dropManufacturer) { if (adv.manufacturer_data.isNotEmpty()) dropped.add("manufacturer data") } else for (m in adv.manufacturer_data) {
                // For example, a 10-byte payload costs 14 bytes.
                val cost = 4 + m.data_.size // AD hlavička + 2 bajty ID
                val target = when {
                    cost <= advRemaining -> advB
                    cost <= scanRemaining -> scanB
                    else -> null
                }
                if (target == null) {
                    dropped.add("manufacturer data 0x%04X".format(m.company_id))
                } else {
                    cost.chargeTo(target)
                    target.addManufacturerData(m.company_id, m.data_.toByteArray())
                }
            }

            // 3) Meno — prednostne do scan response
            var includesName = false
            // A nameLength of zero or less skips the name, and includesName stays false. An 8-byte
            // name costs 10 bytes. Because the name is placed before service data, it reduces the
            // scan response room left for service data.
            if (nameLength > 0) {
                val cost = 2 + nameLength
                val target = when {
                    cost <= scanRemaining -> scanB
                    cost <= advRemaining -> advB
                    else -> null
                }
                if (target != null) {
                    cost.chargeTo(target)
                    target.setIncludeDeviceName(true)
                    includesName = true
                } else {
                    dropped.add("meno (${nameLength} B)")
                }
            }

            // 4) Service data
            if (dropServiceData) { if (adv.service_data.isNotEmpty()) dropped.add("service data") } else for (s in adv.service_data) {
                val uuid = BleUtil.toUuid(s.uuid)
                // For example, a 16-bit UUID with a 4-byte payload costs 2 + 2 + 4 = 8 bytes.
                val cost = 2 + uuidSize(uuid) + s.data_.size
                val target = when {
                    cost <= advRemaining -> advB
                    cost <= scanRemaining -> scanB
                    else -> null
                }
                if (target == null) {
                    dropped.add("service data $uuid")
                } else {
                    cost.chargeTo(target)
                    target.addServiceData(ParcelUuid(uuid), s.data_.toByteArray())
                }
            }

            // 5) TX power — 3 B
            if (adv.tx_power != null) {
                val cost = 3
                when {
                    cost <= advRemaining -> { cost.chargeTo(advB); advB.setIncludeTxPowerLevel(true) }
                    cost <= scanRemaining -> { cost.chargeTo(scanB); scanB.setIncludeTxPowerLevel(true) }
                }
            }

            return AdvertisingPlan(advB.build(), scanB.build(), includesName, dropped)
        }

        /**
         * Any UUID that is neither 16-bit nor 32-bit by these checks is counted at the full 16
         * bytes.
         */
        private fun uuidSize(uuid: UUID): Int = when {
            BleUtil.is16Bit(uuid) -> 2
            BleUtil.is32Bit(uuid) -> 4
            else -> 16
        }
    }
}
