/*
 * Defines the contract for a time-based policy: subclasses report whether it is switched on,
 * all-day or covering the current time. They also save or delete switch, timer and all-day
 * settings, each taking an IResultCallback. The shared helper contantWeekDay lets them test a
 * weekly repeat mask against today. It relies on the private weekDay getter, which reads the
 * device calendar on each access.
 */
package com.evlevio.smarthome.viewer.timePeriod

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import java.util.Calendar

abstract class IBaseTimePolicy {

    /**
     * Every branch ends in the same test, so the result is whether weekFlag shares today's single
     * bit. For example, Wednesday gives 4, and weekFlag 20 (Wednesday and Friday) gives 20 and 4 =
     * 4, so true.
     */
    protected fun contantWeekDay(weekFlag: Int) : Boolean {
        val weekDay: Int = weekDay
        if (weekDay and 1 > 0) {
            return weekFlag and weekDay > 0
        } else if (weekDay and 2 > 0) {
            return weekFlag and weekDay > 0
        } else if (weekDay and 4 > 0) {
            return weekFlag and weekDay > 0
        } else if (weekDay and 8 > 0) {
            return weekFlag and weekDay > 0
        } else if (weekDay and 16 > 0) {
            return weekFlag and weekDay > 0
        } else if (weekDay and 32 > 0) {
            return weekFlag and weekDay > 0
        } else if (weekDay and 64 > 0) {
            return weekFlag and weekDay > 0
        }
        return false
    }

    abstract val isTimePolicyOpen: Boolean

    abstract fun isTimePeriod() : Boolean

    abstract fun isDayLong() : Boolean

    abstract val isIncludeCurrentTime: Boolean

    abstract fun setTimePolicySwitch(isOpen: Boolean, callback: IResultCallback)

    abstract fun saveTimerPolicy(timeBean: TimePolicyBean?, callback: IResultCallback)

    abstract fun deleteTimerPolicy(callback: IResultCallback)

    abstract fun saveDayLong(callback: IResultCallback)

    /**
     * Bit flag of the current day: Monday = 1, Tuesday = 2, ... Sunday = 64.
     */
    private val weekDay: Int
        private get() {
            var weekDay = 0
            val calendar: Calendar = Calendar.getInstance()
            var week = 0
            // DAY_OF_WEEK always counts from Sunday, whatever the first day of the week is;
            // shift it so that Monday = 1 and Sunday = 7
            val dayOfWeek: Int =
                calendar.get(Calendar.DAY_OF_WEEK) - 1 //1 == Calendar.SUNDAY
            week = if (dayOfWeek == 0) {
                7
            } else {
                dayOfWeek
            }
            // Maps 1..7 to one bit, equal to 1 shl (week - 1). week is always in that range, so
            // weekDay is never left 0.
            when (week) {
                1 -> weekDay = 1
                2 -> weekDay = 2
                3 -> weekDay = 4
                4 -> weekDay = 8
                5 -> weekDay = 16
                6 -> weekDay = 32
                7 -> weekDay = 64
            }
            return weekDay
        }

}
