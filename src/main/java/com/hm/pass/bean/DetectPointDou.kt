/*
 * Holds a point with double coordinates and passes it through an Android Parcel; x is written
 * before y, and createFromParcel must read in that order or the values swap.
 */
package com.hm.pass.bean

import android.os.Parcel
import android.os.Parcelable

data class DetectPointDou(var x: Double = 0.0, var y: Double = 0.0) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(x)
        parcel.writeDouble(y)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectPointDou> {
        override fun createFromParcel(parcel: Parcel): DetectPointDou {
            return DetectPointDou(
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<DetectPointDou?> {
            return arrayOfNulls(size)
        }
    }

}
