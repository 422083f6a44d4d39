/*
 * Turns a BLE scan result and the discovered GATT services into a DeviceProfile message, storing
 * every UUID as bytes through BleUtil. profile calls advertising for the scan part and maps each
 * service, characteristic and descriptor. It then hashes the encoded message and stamps it.
 * describe renders a stored profile back into a readable summary, with shortUuid turning UUID
 * bytes back into text.
 */
package app.calrelin.hub

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import app.calrelin.ble.BleUtil
import calrelin.v1.Advertising
import calrelin.v1.Characteristic
import calrelin.v1.Descriptor
import calrelin.v1.DeviceProfile
import calrelin.v1.ManufacturerData
import calrelin.v1.SecurityInfo
import calrelin.v1.Service
import calrelin.v1.ServiceData
import java.security.MessageDigest
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * Zachytí profil zariadenia z reklamy a GATT služieb. Hash SHA-256 sa počíta nad zakódovaným profilom
 * bez hashu a bez času zachytenia.
 */
object ProfileCapture {

    fun advertising(scan: ScanResult?): Advertising {
        // Without a scan or its scan record, the advertising part keeps every message default and
        // is only marked connectable.
        val sr = scan?.scanRecord ?: return Advertising(connectable = true)
        // The scan record reports a missing TX power as Int.MIN_VALUE, which becomes null here.
        // Missing flags come as -1 and are stored as 0.
        return Advertising(
            local_name = sr.deviceName ?: "",
            service_uuids = sr.serviceUuids?.map { BleUtil.toBytes(it.uuid) } ?: emptyList(),
            service_data = sr.serviceData?.map { (u, d) -> ServiceData(uuid = BleUtil.toBytes(u.uuid), data_ = d.toByteString()) }
                ?: emptyList(),
            manufacturer_data = buildList {
                // A SparseArray keyed by company identifier, so its entries are read by index with
                // keyAt and valueAt.
                val sp = sr.manufacturerSpecificData
                for (i in 0 until sp.size()) add(ManufacturerData(
                    company_id = sp.keyAt(i), data_ = sp.valueAt(i).toByteString(),
                ))
            },
            tx_power = sr.txPowerLevel.takeIf { it != Int.MIN_VALUE },
            flags = sr.advertiseFlags.coerceAtLeast(0),
            connectable = scan.isConnectable,
            raw_adv = sr.bytes?.toByteString() ?: ByteString.EMPTY,
        )
    }

    fun profile(targetId: String, scan: ScanResult?, services: List<BluetoothGattService>, mtu: Int): DeviceProfile {
        // Because hash and capture time are left out of the digest, two captures of an unchanged
        // device with the same MTU give the same hash, even though their timestamps differ.
        val profile = DeviceProfile(
            schema_version = 1,
            target_id = targetId,
            advertising = advertising(scan),
            services = services.map { svc -> Service(
                uuid = BleUtil.toBytes(svc.uuid),
                primary = svc.type == BluetoothGattService.SERVICE_TYPE_PRIMARY,
                characteristics = svc.characteristics.map { c -> Characteristic(
                    uuid = BleUtil.toBytes(c.uuid),
                    properties = c.properties,
                    permissions = permissionsFromProperties(c.properties),
                    descriptors = c.descriptors.map { d -> Descriptor(uuid = BleUtil.toBytes(d.uuid)) },
                ) },
            ) },
            security = SecurityInfo(),
            mtu = mtu,
            // Čas zachytenia sa doplní až po výpočte hashu.
            captured_at_unix_ms = 0L,
        )
        val hash = MessageDigest.getInstance("SHA-256").digest(profile.encode())
        // copy keeps every other field, so the stored hash still matches this message with hash
        // and time reset.
        return profile.copy(hash = hash.toByteString(), captured_at_unix_ms = System.currentTimeMillis())
    }

    // Odvodené od vlastností: čítanie → 1, zápis (s odpoveďou aj bez) → 16.
    private fun permissionsFromProperties(properties: Int): Int {
        // Notify and indicate bits add nothing; for example READ | WRITE_NO_RESPONSE gives
        // PERMISSION_READ | PERMISSION_WRITE.
        var permissions = 0
        if (properties and BluetoothGattCharacteristic.PROPERTY_READ != 0) permissions = permissions or BluetoothGattCharacteristic.PERMISSION_READ
        if (properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) permissions = permissions or BluetoothGattCharacteristic.PERMISSION_WRITE
        return permissions
    }

    fun describe(profile: DeviceProfile): String = buildString {
        // The header holds the advertised local name and the service count. Each service then gets
        // one line with its short UUID and the property descriptions of its characteristics,
        // joined by commas.
        append("„${profile.advertising?.local_name}“, ${profile.services.size} služieb")
        for (s in profile.services) {
            val props = s.characteristics.joinToString { BleUtil.describeProperties(it.properties) }
            append("\n  ${shortUuid(s.uuid)}: [$props]")
        }
    }

    private fun shortUuid(bytes: ByteString) = BleUtil.short(BleUtil.toUuid(bytes))
}
