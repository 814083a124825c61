/*
 * Static helpers that convert between date strings, epoch milliseconds or seconds, and durations.
 * Each call builds its own SimpleDateFormat, so the JVM default time zone applies unless a method
 * sets one. convertUtcToLocalDate is the only method that parses in GMT. Most methods return a
 * fallback value such as 0, "00:00" or the current time on bad input instead of throwing, while
 * the daysBetween variants and convertUtcToLocalDate pass ParseException to the caller.
 * getCurrentAreaId is also read by BleUtils to fill the payload's time zone field.
 */
package com.evlevio.smarthome.viewer.util

import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.TimeBean
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtils {

    companion object{

        /**
         * 日期格式：年－月－日 时：分：秒
         */
        const val DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"

        /**
         * 日期格式：年－月－日
         */
        const val DATE_FORMAT_SHORT = "yyyy-MM-dd"

            /**
             * Because date starts as now, a string that fails to parse returns the current time
             * instead of throwing.
             */
            fun dateToMillis(dateTime: String): Long{
            val sdf = SimpleDateFormat(DATE_FORMAT_LONG)
            var date: Date = Date()
            try {
                date = sdf.parse(dateTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return date.time
        }

        /**
         * Uses the default time zone, so the same millis can give a different day on another
         * device.
         */
        fun simpleDateFormat(milliss: Long): String {
            val time = milliss
            println(time)
            val date = Date(time)
        // 将给定时间格式化为yyyy-MM-dd格式
            val dateNowStr: String = SimpleDateFormat(DATE_FORMAT_SHORT).format(date)
            return dateNowStr
        }

        fun simpleDateFormat(mill: Long,format: String): String {
            val dateNowStr: String = SimpleDateFormat(format).format(Date(mill))
            return dateNowStr
        }

        fun simpleDateFormatPoint(milliss: Long): String {
            val time = milliss
            println(time)
            val date = Date(time)
        // 将给定时间格式化为yyyy.MM.dd格式
            val dateNowStr: String = SimpleDateFormat("yyyy.MM.dd").format(date)
            return dateNowStr
        }

        /**
         * Turns "HH:mm" into milliseconds: "01:30" gives 3,600,000 + 1,800,000 = 5,400,000. Input
         * with no colon gives 0, and non-numeric parts throw NumberFormatException.
         */
        fun hourToMillis(dateTime: String): Long{
            var time: Long = 0
            if(dateTime.contains(":")){
                val par = dateTime.split(":")
                if(par.size > 1){
                    if(!TextUtils.isEmpty(par[0])) time = par[0].toInt() * 60L * 60 * 1000
                    if(!TextUtils.isEmpty(par[1])) time += par[1].toInt() * 60L * 1000
                }
            }
            return time
        }

        fun dateToCurrentDay(dateTime: String): Float {
            // The difference is cut to whole seconds before the float division. A target 36 hours
            // ahead gives 129600 / 86400 = 1.5, and past dates give negative values.
            val sub = (dateToMillis(dateTime) - System.currentTimeMillis())/1000
            val d = (sub / 60 / 60/24F)
            Log.d("DateUtils", d.toString())
            return d
        }

        /* *
         * 获取旧的时间
         * @param oldDay
         * @return
         */
        fun getOldDay(oldDay: Int): String {
            val df = SimpleDateFormat(DATE_FORMAT_SHORT)
            val date = Date()
            df.format(date)
            val calendar = Calendar.getInstance()
            calendar.time = date
            // A negative oldDay moves back, so getOldDay(-7) returns the date a week before today
            // as yyyy-MM-dd.
            calendar.add(Calendar.DATE,oldDay) //整数往后推,负数往前移动
            val sevenDay = calendar.time
            return df.format(sevenDay)
        }

        /**
         * The result is in seconds: "01:30" gives 3600 + 1800 = 5400. The input must contain a
         * colon, because par[1] is read unchecked.
         */
        fun timeToMin(dateTime: String): Long{
            var time: Long = 0
            if(!TextUtils.isEmpty(dateTime)){
                val par = dateTime.split(":")
                time = ((if(TextUtils.isEmpty(par[0])) 0 else par[0].toInt()) * 60 * 60
                        + if(TextUtils.isEmpty(par[1])) 0 else par[1].toInt() * 60).toLong()
            }
            return time
        }
        @Throws(ParseException::class)
        fun daysBetween(smdate: Date, bdate: Date): Int {
            var smdate = smdate
            var bdate = bdate
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // The format-then-parse round trip cuts both dates to midnight. A morning and an
            // evening two calendar days later therefore count as 2 days, not 1.
            smdate = sdf.parse(sdf.format(smdate))
            bdate = sdf.parse(sdf.format(bdate))
            val cal = Calendar.getInstance()
            cal.time = smdate
            val time1 = cal.timeInMillis
            cal.time = bdate
            val time2 = cal.timeInMillis
            // 1000 * 3600 * 24 = 86,400,000 still fits in an Int. The division truncates toward
            // zero, and the result is negative when bdate is earlier.
            val between_days = (time2 - time1) / (1000 * 3600 * 24)
            return between_days.toString().toInt()
        }

        @Throws(ParseException::class)
        fun daysBetween(smdate: String, bdate: String): Int {
            var time1: Long
            var time2: Long
            val sdf = SimpleDateFormat(DATE_FORMAT_SHORT)
            var cal = Calendar.getInstance()
            cal.time = sdf.parse(smdate)
            time1 = cal.timeInMillis
            cal = Calendar.getInstance()
            cal.time = sdf.parse(bdate)
            time2 = cal.timeInMillis
            val between_days = (time2 - time1) / (1000 * 3600 * 24)

            return between_days.toString().toInt()
        }

        @Throws(ParseException::class)
        fun daysBetweenFormatPoint(smdate: String, bdate: String): Int {
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            var cal = Calendar.getInstance()
            cal.time = sdf.parse(smdate)
            val time1 = cal.timeInMillis
            cal = Calendar.getInstance()
            cal.time = sdf.parse(bdate)
            val time2 = cal.timeInMillis
            val between_days = (time2 - time1) / (1000 * 3600 * 24)

            return between_days.toString().toInt()
        }

        /**
         * Splits a second count into zero-padded HH:mm:ss: 3725 gives "01:02:05". Zero or negative
         * input gives "00:00:00".
         */
        fun secondToTime(sumSecond: Int): String {
            if (sumSecond <= 0) {
                return "00:00:00"
            }
            var second = sumSecond
            var hours = second / 3600
            hours %= 24
            var tmpStr = hours.toString()
            var hoursStr = if (hours < 10) "0$tmpStr" else tmpStr
            second -= hours * 3600
            var minute = second / 60
            minute %= 60
            tmpStr = minute.toString()
            val minuteStr = if (minute < 10) "0$tmpStr" else tmpStr
            second -= minute * 60
            tmpStr = second.toString()
            val secondStr = if (second < 10) "0$tmpStr" else tmpStr
            return "$hoursStr:$minuteStr:$secondStr"
        }

        /**
         * Writes the hour, minute and second into the caller's bean instead of returning them:
         * 3725 sets 1, 2 and 5.
         */
        fun parseTime(second: Int, timeBean: TimeBean) {
            var secondVar = second
            var hours = secondVar / 3600
            hours %= 24
            secondVar -= hours * 3600
            var minute = secondVar / 60
            minute %= 60
            secondVar -= minute * 60
            timeBean.hour = hours
            timeBean.minute = minute
            timeBean.second = secondVar
        }

        /**
         * A positive input returns only the zero-padded whole hours, so 7200 gives "02". Zero or
         * negative input returns "00:00".
         */
        fun turnSecondHour(sumSecond: Int): String {
            return if (sumSecond <= 0) {
                "00:00"
            } else String.format("%02d", sumSecond / 3600)

        }

        fun parseTime(time: String, timeBean: TimeBean) {
            return
        }

        /**
         * Both arguments are seconds and are scaled to milliseconds. The absolute difference is
         * returned in whole hours, so 0 and 5400 give 1.
         */
        fun getDistanceTimes(starttime: Long, endtime: Long): Long?{
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // 获得两个时间的毫秒时间差异
            val diff = (if (starttime * 1000 < endtime * 1000) (endtime * 1000) - (starttime * 1000)
            else (starttime * 1000) - (endtime * 1000))
            // 计算差多少小时
            return try {
                diff / (1000 * 60 * 60)
            } catch (e: ParseException) {
                e.printStackTrace()
                0
            }
        }



        /**
         * @param starttime
         * @param endtime
         * @return long[] 返回值为：{天, 时, 分, 秒}
         */
        fun getDistanceTimes(starttime: String?, endtime: String?): LongArray {
            // Splits the absolute gap between two yyyy-MM-dd HH:mm:ss strings into days, hours,
            // minutes and seconds. A gap of 90,061,000 ms gives {1, 1, 1, 1}. An unparsable string
            // gives all zeros.
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var day: Long = 0
            var hour: Long = 0
            var min: Long = 0
            var sec: Long = 0
            try {
                val begin: Date = simpleDateFormat.parse(starttime)
                val end: Date =  simpleDateFormat.parse(endtime)
                val l = begin.time
                val e = end.time
                // 获得两个时间的毫秒时间差异
                val diff = if (l < e) (e - l) else (l - e)
                day = diff / (1000 * 60 * 60 * 24) // 计算差多少天
                hour = diff / (1000 * 60 * 60) - day * 24 // 计算差多少小时
                min = diff / (1000 * 60) - day * 24 * 60 - hour * 60 // 计算差多少分钟
                sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60 // 计算差多少秒
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return longArrayOf(day, hour, min, sec)
        }

        fun isMoreThanDay(seconds: Long): Boolean{
            // Is true only from 86,400 seconds upward, so 86,399 is false.
            return seconds/60/60/24 > 0
        }

        /**
         * Returns the default TimeZone ID, which BleUtils sends as the type-6 field.
         */
        fun getCurrentAreaId(): String{
            val tz = TimeZone.getDefault()
            return tz.id
        }

        /**
         * Only exact five-character "HH:mm" input is handled. Hours past 23 wrap once, so "22:30"
         * plus 3 gives "01:30". Any other length or a parse error gives "00:00".
         */
        fun getTimeAddHour(timeStr: String, duration: Int): String{
            try {
                if(timeStr.length == 5){
                    val time = timeStr.split(":")
                    var h = time[0].toInt() + duration
                    val m = time[1].toInt()
                    return if(h <= 23){
                        String.format("%02d:%02d", h,m)
                    } else{
                        h -= 24
                        String.format("%02d:%02d", h,m)
                    }
                }
            } catch (e: Exception) {
            }
            return "00:00"
        }

        @Throws(ParseException::class)
        fun convertUtcToLocalDate(utcString: String): Date {
            // Replacing T and Z turns an ISO string into the long pattern. Parsing in GMT treats
            // the wall time as UTC, and DateFormat.parse(String) ignores the trailing space left
            // by Z.
            val s = utcString.replace("T", " ").replace("Z", " ")
            val sdr = SimpleDateFormat(DATE_FORMAT_LONG)
            sdr.timeZone = TimeZone.getTimeZone("GMT")
            return sdr.parse(s)
        }

        /**
         * Formats in the default time zone and returns an empty string if formatting throws.
         */
        fun stampToDate(timeMillis: Long): String {
            return try {
                val sdf = SimpleDateFormat(DATE_FORMAT_LONG)
                val date = Date()
                date.time = timeMillis
                sdf.format(date).toString()
            } catch (e: Exception) {
                ZJLog.i("BaseDateUtil.stampToDate", e.message)
                ""
            }
        }

        /**
         * 日期转时间戳
         * @param time
         * @return
         */
        fun dateToStamp(time: String?): Long {
            // A null or empty string returns 0, and so does a string that fails to parse.
            if (TextUtils.isEmpty(time)) {
                return 0
            }
            var ts: Long = 0
            try {
                val sdf = SimpleDateFormat(DATE_FORMAT_LONG)
                ts = sdf.parse(time).time
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return ts
        }

        fun getTimeZoneOffsetHours(): Int{
            // rawOffset ignores daylight saving, and the integer division truncates, so a +5:30
            // zone gives 5.
            return TimeZone.getDefault().rawOffset/1000/3600
        }

        fun formatSecondsToDate(seconds: Long): String{
            // The input is in seconds and is scaled to milliseconds before formatting in the
            // default time zone.
            val value = Date(seconds * 1000)
            val format1 = SimpleDateFormat(DATE_FORMAT_LONG, Locale.getDefault())
            return format1.format(value)
        }
    }

}
