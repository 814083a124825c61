/*
 * Carries a title, a URL and a type string, with the type defaulting to "1", and parcels the three
 * strings in declaration order.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GuideDesc(
        val Title: String = "",
        val Url: String = "",
        val Type: String = "1"
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Title)
        dest.writeString(Url)
        dest.writeString(Type)
    }

    class Creator : Parcelable.Creator<GuideDesc> {
        override fun createFromParcel(parcel: Parcel): GuideDesc {
            // Reads the strings in the order writeToParcel wrote them. The !! throws on a null
            // string, which writeToParcel cannot produce because all three fields are non-null.
            return GuideDesc(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GuideDesc?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuideDesc> = Creator()
    }
}
