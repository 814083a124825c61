/*
 * Carries extra event data, currently only a distance string, and is not Parcelable.
 */
package com.evlevio.smarthome.viewer.bean.config

data class EventExtInfo(
    var Distance: String = ""

)
