/*
 * Holds an icon, an install URL and an optional list of steps, and parcels them so that a null
 * list and an empty list stay distinct. Both strings may be null and are read back without null
 * checks.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GuidePageBean(
        val Icon:String? = "",
        val InstallUrl:String? = "",
        val StepList:List<GuideStepBean>? = mutableListOf()
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Icon)
        dest.writeString(InstallUrl)
        // A leading 0 marks a null list. Otherwise 1 is written, then the size, then each step, so
        // a two-step list writes 1, 2, step, step, and an empty list writes 1, 0 and reads back as
        // empty rather than null.
        if(StepList == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(StepList.size)
            for(elem in StepList){
                elem.writeToParcel(dest,flags)
            }
        }
    }

    class Creator : Parcelable.Creator<GuidePageBean> {
        override fun createFromParcel(parcel: Parcel): GuidePageBean {
            return GuidePageBean(
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt() == 0){
                        null
                    }else{
                        MutableList(parcel.readInt()){
                            GuideStepBean.CREATOR.createFromParcel(parcel)
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<GuidePageBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuidePageBean> = Creator()
    }
}
