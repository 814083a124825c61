/*
 * Converts Gregorian dates to Persian ones. The two string methods parse text with a
 * SimpleDateFormat pattern, read year, month and day through a Calendar, and pass them to
 * gregorianToPersian, which does all the arithmetic on plain ints. getPersianDateFormat then
 * writes the result back into the caller's pattern.
 */
package com.evlevio.smarthome.viewer.ui.persiancalendar.bean

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Gregorian dates to the Persian (Solar Hijri) calendar, for showing dates in Persian.
 */
object DateConverter {

    /**
     * A Persian calendar date; month runs 1..12.
     */
    data class PersianDate(val year: Int, val month: Int, val day: Int)

    /**
     * Parses date with pattern (leniently, so a day 0 is the last day of the month before) and
     * converts it: "2024-03-20" gives 1403/1/1.
     */
    @JvmStatic
    fun getPersianDate(date: String, pattern: String): PersianDate {
        val calendar = Calendar.getInstance()
        /**
         * An unparsable string makes parse throw ParseException. Calendar.MONTH counts from 0,
         * hence the +1 below.
         */
        calendar.time = SimpleDateFormat(pattern, Locale.US).parse(date)!!
        return gregorianToPersian(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * The same text with its year, month and day replaced by the Persian ones, the rest of the
     * pattern (e.g. the time) kept: "2024-03-20 10:00:00" gives "1403-01-01 10:00:00".
     */
    @JvmStatic
    fun getPersianDateFormat(date: String, pattern: String): String {
        val parsed = SimpleDateFormat(pattern, Locale.US).parse(date)!!
        val calendar = Calendar.getInstance()
        calendar.time = parsed
        val persian = gregorianToPersian(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // The Persian numbers go in as quoted literals, so SimpleDateFormat only fills the rest.
        val persianPattern = pattern
            .replace("yyyy", "'" + String.format(Locale.US, "%04d", persian.year) + "'")
            .replace("MM", "'" + String.format(Locale.US, "%02d", persian.month) + "'")
            .replace("dd", "'" + String.format(Locale.US, "%02d", persian.day) + "'")
        return SimpleDateFormat(persianPattern, Locale.US).format(parsed)
    }

    /**
     * Day-count conversion: counts the days since a fixed origin, then splits them into the
     * 33-year cycles, 4-year groups and months of the Persian calendar (six months of 31 days,
     * then 30 days).
     */
    @JvmStatic
    fun gregorianToPersian(gy: Int, gm: Int, gd: Int): PersianDate {
        // Days before each month in a 365-day year, indexed by gm - 1, so gm must be 1..12.
        val gdm = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        // Leap days are counted up to gy2, so this year's February 29 is included only for dates
        // after February.
        val gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1]
        // 12053 days make one 33-year cycle and 1461 make one 4-year group. Each quotient adds
        // whole years to jy, and the remainder carries on.
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        // The first year of each 4-year group has 366 days, so remainders 0..365 stay in it. A
        // remainder of 400 adds one year and leaves day 34, which is month 2 day 4.
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        val jm: Int
        val jd: Int
        // The first six months take 6 * 31 = 186 days. Day 185 is month 6 day 31, and day 186 is
        // month 7 day 1.
        if (days < 186) {
            jm = 1 + days / 31
            jd = 1 + days % 31
        } else {
            jm = 7 + (days - 186) / 30
            jd = 1 + (days - 186) % 30
        }
        return PersianDate(jy, jm, jd)
    }
}
