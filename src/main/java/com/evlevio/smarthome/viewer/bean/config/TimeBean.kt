package com.evlevio.smarthome.viewer.bean.config

/**
 * A time of day split into hour, minute and second.
 */
data class TimeBean(
    var hour: Int = 0,
    var minute: Int = 0,
    var second: Int = 0,
)
