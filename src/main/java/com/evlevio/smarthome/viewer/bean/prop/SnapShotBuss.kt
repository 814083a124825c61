/*
 * Holds alarm snapshot settings as strings. Each _2 getter parses its string on every read, so a
 * non-numeric value throws NumberFormatException to the caller.
 */
package com.evlevio.smarthome.viewer.bean.prop

data class SnapShotBuss(
    var AlarmSnapCnt: String = "1",
    var AlarmSnapInterval: String = "200",
    var InterpolationType: String = "0"
) {
    val alarmSnapCnt_2: Int
        get() = Integer.parseInt(AlarmSnapCnt)

    val alarmSnapInterval_2: Int
        get() = Integer.parseInt(AlarmSnapInterval)


    val interpolationType_2: Int
        get() = Integer.parseInt(InterpolationType)
}
