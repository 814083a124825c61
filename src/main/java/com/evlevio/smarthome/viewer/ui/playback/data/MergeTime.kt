package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * One merged span of a day: start and end clock times and its length in seconds.
 */
data class MergeTime(
    var startTime: DateTimeHMS,
    var endTime: DateTimeHMS,
    var allSecond: Int
)
