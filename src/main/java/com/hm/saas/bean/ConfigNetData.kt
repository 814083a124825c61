/*
 * Passes network-configuration data between Android components as a Parcelable. writeToParcel
 * writes the Wi-Fi mode list with a leading count, then priorMode, then supportDual, and Creator
 * reads them back in that same order.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 配置网络的相关信息的javabean
 */
data class ConfigNetData(
    val wifiModeList: List<WifiSetModeBean> = ArrayList(),
    val priorMode: Int,
    val supportDual: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count tells createFromParcel how many WifiSetModeBean entries follow; an empty list
        // writes 0 and reads back empty.
        dest.writeInt(wifiModeList.size)
        wifiModeList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(priorMode)
        dest.writeInt(if (supportDual) 1 else 0)
    }

    class Creator : Parcelable.Creator<ConfigNetData> {
        override fun createFromParcel(parcel: Parcel): ConfigNetData {
            val size = parcel.readInt()
            val list = ArrayList<WifiSetModeBean>(size).apply {
                for (i in 0 until size) {
                    add(WifiSetModeBean.CREATOR.createFromParcel(parcel))
                }
            }
            val priorMode = parcel.readInt()
            // Any nonzero int reads as true, matching the 1 or 0 written for supportDual.
            val supportDual = parcel.readInt() != 0
            return ConfigNetData(list, priorMode, supportDual)
        }

        override fun newArray(size: Int): Array<ConfigNetData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigNetData> = Creator()
    }
}
