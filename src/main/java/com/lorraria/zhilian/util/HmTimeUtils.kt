/*
 * Formats times as strings: epoch-millisecond stamps and the current clock in the default locale,
 * and millisecond durations as HH:mm:ss. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.lorraria.zhilian.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object HmTimeUtils {

    /**
     * 时间戳转成年月日
     */
    fun timestampToTimeString(timestamp: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return format.format(Date(timestamp))
    }

    /**
     * 当前日期
     */
    fun timestampToDate(): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return format.format(Date())!!
    }

     fun formatTimestampMillis(millis: Long):String{
         // Clamps to one day of seconds: 3725000 ms gives 3725 s and 01:02:05, any negative value
         // gives 00:00:00, and anything past a day gives 23:59:59.
         val clamped = (millis / 1000).coerceIn(0L, 86399L)
        val hours = clamped / 3600
        val minutes = (clamped % 3600) / 60
        val secs = clamped % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
     }

    /**
     * 当前时间
     */
    fun getCurrentDateTimeString(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date())
    }
}
