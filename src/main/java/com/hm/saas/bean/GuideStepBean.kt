/*
 * Holds one guide step and flattens it into an Android Parcel: writeToParcel writes its four
 * fields in declaration order and Creator reads them back in that same order, handing nested parts
 * to their own parcel code.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GuideStepBean(
    val ConfirmButton: GuideDesc = GuideDesc(),
    val Desc: String = "",
    val Help: HelpDialogDesc = HelpDialogDesc(),
    val Media: GuideDesc = GuideDesc()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel carries no field names, so this order must match createFromParcel exactly;
        // reordering shifts every later read.
        ConfirmButton.writeToParcel(parcel, flags)
        parcel.writeString(Desc)
        Help.writeToParcel(parcel, flags)
        Media.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GuideStepBean> {
        override fun createFromParcel(parcel: Parcel): GuideStepBean {
            return GuideStepBean(
                GuideDesc.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                HelpDialogDesc.CREATOR.createFromParcel(parcel),
                GuideDesc.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GuideStepBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuideStepBean> = Creator()
    }
}
