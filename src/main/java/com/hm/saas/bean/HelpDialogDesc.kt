/*
 * Holds a help dialog's title, type, URL and optional guide steps, and makes it Parcelable. It and
 * GuideStepBean nest inside each other, so reading recurses through both Creators and must consume
 * values in the exact order writeToParcel writes them.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 帮助弹框
 */
data class HelpDialogDesc(val StepList: List<GuideStepBean>? = null, val Title: String = "", val Type: String = "1", val Url: String = "") :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence marker, then the size and each step written in place
        StepList?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (bean in it) {
                bean.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(Title)
        parcel.writeString(Type)
        parcel.writeString(Url)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HelpDialogDesc> {
        override fun createFromParcel(parcel: Parcel): HelpDialogDesc {
            val stepList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<GuideStepBean>(size).apply {
                    // Example: marker 1, size 2 reads two full steps before Title.
                    repeat(size) { add(GuideStepBean.CREATOR.createFromParcel(parcel)) }
                }
            }
            return HelpDialogDesc(
                stepList,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HelpDialogDesc?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpDialogDesc> = Creator()
    }
}
