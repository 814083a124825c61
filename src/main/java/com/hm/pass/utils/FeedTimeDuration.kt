/*
 * Holds one start time and a week flag, serialized by Gson and passed between Android components
 * as a Parcelable.
 */
package com.hm.pass.utils

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FeedTimeDuration constructor(
    @SerializedName("StartTime")
    var startTime: Int = 0,

    @SerializedName("Week")
    var weekFlag: Int = 0x7F,
) : Parcelable {

    /**
     * Hashes the same two fields that equals compares, so equal objects share a hash; for example,
     * startTime 10 and weekFlag 127 give 10*31+127 = 437.
     */
    override fun hashCode(): Int {
        var result = startTime
        result = result * 31 + weekFlag
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedTimeDuration

        if (startTime != other.startTime) return false
        if (weekFlag != other.weekFlag) return false

        return true
    }

    override fun toString(): String {
        return "FeedTimeDuration(startTime=$startTime, weekFlag=$weekFlag)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel, which reads startTime first and then weekFlag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(startTime)
        parcel.writeInt(weekFlag)
    }

    /**
     * Android finds the Parcelable creator through a static field named CREATOR, which this
     * companion's name provides.
     */
    companion object CREATOR : Parcelable.Creator<FeedTimeDuration> {
    override fun createFromParcel(parcel: Parcel): FeedTimeDuration {
        // Arguments are evaluated left to right, so the first readInt fills startTime.
        return FeedTimeDuration(parcel.readInt(), parcel.readInt())
    }

    override fun newArray(size: Int): Array<FeedTimeDuration?> {
        return arrayOfNulls(size)
    }
}
}
