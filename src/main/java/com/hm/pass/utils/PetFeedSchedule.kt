/*
 * Holds one feeding schedule entry and implements Parcelable by hand so it can be passed between
 * Android components.
 */
package com.hm.pass.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * 喂食保存
 */
data class PetFeedSchedule(
    var FeedName: String = System.currentTimeMillis().toString(),
    var StartTime: Int = 0,
    var Week: Int = 0x7f,
    var FeedVolume: Int = 1
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order; createFromParcel reads them back by position, so
     * any added or reordered field needs the same change in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.FeedName)
        dest.writeInt(this.StartTime)
        dest.writeInt(this.Week)
        dest.writeInt(this.FeedVolume)
    }

    class Creator : Parcelable.Creator<PetFeedSchedule> {
        override fun createFromParcel(parcel: Parcel): PetFeedSchedule {
            // The !! throws if the name slot holds a null string.
            return PetFeedSchedule(parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PetFeedSchedule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PetFeedSchedule> = Creator()
    }
}
