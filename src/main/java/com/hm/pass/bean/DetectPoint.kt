/*
 * Holds a point with string coordinates and passes it through an Android Parcel, writing x before
 * y so that createFromParcel reads them back in the same order.
 */
package com.hm.pass.bean

import android.os.Parcel
import android.os.Parcelable

data class DetectPoint(var x: String = "0.0", var y: String = "0.0") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(x)
        parcel.writeString(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectPoint> {
        override fun createFromParcel(parcel: Parcel): DetectPoint {
            // The !! calls throw if either string read from the parcel is null.
            return DetectPoint(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DetectPoint?> {
            return arrayOfNulls(size)
        }
    }

}
