/*
 * Parcelable, Gson-mapped alarm window given as seconds of the day, with a seven-bit weekday mask
 * and an on/off flag.
 */
package com.hm.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 *  预警时间段：[startTime, endTime]
 * 例：[14400,50399],即[4点，14点]
 */
@Parcelize
data class AlarmTimeDuration(
    @SerializedName("StartTime")    //  预警起始时间，是一天中的秒数
    var startTime: Int = 0,                //  默认全天
    @SerializedName("EndTime")      //  预警结束时间，是一天中的秒数
    var endTime: Int = 86399,
    @SerializedName("Week")      //  预警天数，低7位对应一周七天
    var weekFlag: Int = 127,        //  7F全选 二进制下 0111 1111
    @SerializedName("OpenFlag")    //  预警开关控制。0：关闭；1：打开。
    var openFlag: Int = 0
) : Parcelable {

    /**
     * True only when the window spans 0 to 86399 and all seven weekday bits are set; clearing any
     * one day makes it false.
     */
    fun isAllDay(): Boolean {     //  是否全天预警
        return startTime == 0 && endTime == 86399 && weekFlag == 0x7F
    }

    /**
     * Only 1 counts as open; any other value reads as closed.
     */
    fun isOpen(): Boolean = openFlag == 1
}
