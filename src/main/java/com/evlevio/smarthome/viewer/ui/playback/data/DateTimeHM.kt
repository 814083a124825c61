/*
 * Holds an hour and minute, builds zero-padded "HH:mm" text once at construction, and converts
 * them to seconds.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DateTimeHM(
    var hour: Int,
    var minute: Int
) {
    var timeText = "${if (hour < 10) "0${hour}" else hour}:${if (minute < 10) "0${minute}" else minute}"


    fun handleToSecond(): Int {
        return hour * 3600 + minute * 60

    }

    override fun toString(): String {
        return timeText
    }
}
