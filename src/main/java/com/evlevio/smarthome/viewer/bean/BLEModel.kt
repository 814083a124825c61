/*
 * Parcelable description of a Bluetooth device with its name, MAC address, uuid, licence and add
 * status, plus binding details that are assigned after construction. Equality uses only
 * macAddress, uuid and lisence, so models for the same hardware match whatever their status or
 * binding.
 */
package com.evlevio.smarthome.viewer.bean

import android.bluetooth.BluetoothDevice
import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus
import kotlinx.parcelize.Parcelize

@Parcelize
data class BLEModel(
    var bluetoothDeviceName: String? = null,

    var macAddress: String? = "",

    var uuid: String? = "",

    var lisence: String? = "",

    var status: BleDeviceStatus = BleDeviceStatus.NO_ADD
) : Parcelable {

    var blueDevice: BluetoothDevice? = null

    var isLongTong: Boolean = false

    var bindCode: String = ""

    var deviceId: String = ""

    var ownerId: String = ""

    var nickName: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BLEModel) return false
        if (macAddress != other.macAddress) return false
        if (uuid != other.uuid) return false
        if (lisence != other.lisence) return false
        return true
    }

    // Built from the same fields equals compares, so equal models hash alike
    override fun hashCode(): Int {
        // A null field hashes to 0.
        var result = macAddress.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + lisence.hashCode()
        return result
    }

    override fun toString(): String {
        return "BLEModel(bluetoothDeviceName=$bluetoothDeviceName, macAddress=$macAddress, uuid=$uuid, lisence=$lisence, status=$status)"
    }


}
