/*
 * Clock time of a day for playback: handleToSecond gives seconds since midnight, so 1:02:03 gives
 * 3723, and toString returns the padded text.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DateTimeHMS(
    var hour: Int,
    var minute: Int,
    var second: Int
) {
    /**
     * Built once at construction and not updated by later changes; 9, 5 and 3 give "09:05:03".
     */
    var timeText = "${if (hour < 10) "0${hour}" else hour}:${if (minute < 10) "0${minute}" else minute}:${if (second < 10) "0${second}" else second}"

    fun handleToSecond(): Int {
        return hour * 3600 + minute * 60 + second
    }

    override fun toString(): String {
        return timeText
    }
}
