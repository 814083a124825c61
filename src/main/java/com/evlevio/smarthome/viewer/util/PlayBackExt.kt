/*
 * Text helpers for playback: detecting Arabic characters, and turning the time part of a "date
 * time" string into seconds since midnight.
 */
package com.evlevio.smarthome.viewer.util

import kotlin.text.contains
import kotlin.text.split

/**
 * does string have arabic language
 */
fun isArabicString(input: String): Boolean {
    val chars = input.toCharArray()
    for (item in chars) {
        // Only the basic Arabic block U+0600 to U+06FF is matched.
        if (item in '\u0600'..'\u06FF') {
            return true
        }
    }
    return false
}

/**
 * format time string to seconds
 * eg. 2022-9-15 01:36:28 -->01:36:28
 */
fun handleTimeToStamp(time: String?): Int {
    return try {
        if (!time.isNullOrEmpty() && time.contains(" ")) {
            val timeArray = time.split(" ")
            val position_time = timeArray[1]
            //分割时分秒
            if (position_time.contains(":")) {
                val oneTimeArray = position_time.split(":")
                if (oneTimeArray.size == 3) {
                    // For "2022-9-15 01:36:28", the part after the space is "01:36:28", which
                    // gives 1*3600 + 36*60 + 28 = 5788. A non-numeric part throws
                    // NumberFormatException, which the catch turns into -1.
                    return oneTimeArray[0].toInt() * 3600 + oneTimeArray[1].toInt() * 60 + oneTimeArray[2].toInt()
                }
            }
        }
        return -1
    } catch (e: Exception) {
        e.printStackTrace()
        -1
    }
}
