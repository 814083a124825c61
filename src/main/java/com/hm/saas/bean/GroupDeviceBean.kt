/*
 * Holds one device's group membership, identity, timing and coordinates, and writes them to a
 * Parcel as two ints, seven strings and two doubles. createFromParcel reads them back in the same
 * order that writeToParcel writes them, so adding or moving a field needs the same change on both
 * sides.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum

data class GroupDeviceBean(var presence: Int = 0,
                           var deviceType: Int = DeviceTypeEnum.CAMERA.intValue(),
                           val deviceId: String = "",
                           var deviceName: String = "",
                           val license: String = "",
                           val groupId: String = "",
                           val joinTime: String = "",
                           val offlineTime: String = "",
                           val coordType: String = "",
                           val lat: Double = 0.0,
                           val lng: Double = 0.0): Parcelable {

    companion object CREATOR: Parcelable.Creator<GroupDeviceBean>{
        override fun createFromParcel(parcel: Parcel): GroupDeviceBean {
            val presence = parcel.readInt()
            val deviceType = parcel.readInt()
            // Each string read uses !!, so a null in any of these seven slots makes reconstruction
            // throw rather than produce a bean.
            val deviceId = parcel.readString()!!
            val deviceName = parcel.readString()!!
            val license = parcel.readString()!!
            val groupId = parcel.readString()!!
            val joinTime = parcel.readString()!!
            val offlineTime = parcel.readString()!!
            val coordType = parcel.readString()!!
            // lat and lng are read last, as doubles, matching the two writeDouble calls that end
            // writeToParcel.
            val lat = parcel.readDouble()
            val lng = parcel.readDouble()

            return GroupDeviceBean(presence,
                deviceType,
                deviceId,
                deviceName,
                license,
                groupId,
                joinTime,
                offlineTime,
                coordType,
                lat,
                lng)
        }

        override fun newArray(size: Int): Array<GroupDeviceBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(presence)
        dest.writeInt(deviceType)
        dest.writeString(deviceId)
        dest.writeString(deviceName)
        dest.writeString(license)
        dest.writeString(groupId)
        dest.writeString(joinTime)
        dest.writeString(offlineTime)
        dest.writeString(coordType)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
    }

}
