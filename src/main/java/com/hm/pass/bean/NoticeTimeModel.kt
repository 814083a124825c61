/*
 * Holds a notification time window (start, end, weekday flags and an overnight flag) and makes it
 * Parcelable by hand. writeToParcel and Creator.createFromParcel must keep the same four-int
 * order. equals and hashCode compare all four fields.
 */
package com.hm.pass.bean

import android.os.Parcel
import android.os.Parcelable

data class NoticeTimeModel(
    var startTime:Int = 0/*开始时间*/,
    var endTime:Int = 24 * 60 * 60/*结束时间 */,

    var weekFlag:Int = 127/*星期标志*/,
    var spanFlag:Boolean = false /*是否是跨天  :结束时间小于开始时间认为是跨天 */,
):Parcelable{
    override fun writeToParcel(dest:Parcel, flags:Int) {
        dest.writeInt(startTime)
        dest.writeInt(endTime)
        dest.writeInt(weekFlag)
        // The Boolean is written as 1 or 0, and createFromParcel reads any nonzero value as true.
        dest.writeInt(if(spanFlag) 1 else 0)
    }

    override fun describeContents():Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NoticeTimeModel
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (weekFlag != other.weekFlag) return false
        return spanFlag == other.spanFlag
    }

    override fun hashCode(): Int {
        var result = startTime
        result = 31 * result + endTime
        result = 31 * result + weekFlag
        result = 31 * result + spanFlag.hashCode()
        return result
    }

    class Creator:Parcelable.Creator<NoticeTimeModel> {
        override fun createFromParcel(parcel:Parcel):NoticeTimeModel {
            // Fields are read in the write order: start, end, week flags, then span flag.
            return NoticeTimeModel(parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readInt() != 0)
        }

        override fun newArray(size:Int):Array<NoticeTimeModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR:Parcelable.Creator<NoticeTimeModel> = Creator()
    }
}
