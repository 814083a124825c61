/*
 * Carries a Wi-Fi set mode integer with a hand-written Parcelable that writes one Int and reads it
 * back.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *des Wifi set mode bean
 */
data class WifiSetModeBean(
    val wifiSetMode: Int = 0,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(wifiSetMode)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WifiSetModeBean> {
        /**
         * Reads the single Int written by writeToParcel; any added field must be read in the same
         * order it is written.
         */
        override fun createFromParcel(parcel: Parcel): WifiSetModeBean = WifiSetModeBean(parcel.readInt())

        override fun newArray(size: Int): Array<WifiSetModeBean?> = arrayOfNulls(size)
    }
}
