package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One stop of a PTZ cruise: the preset to go to, the speed to go there and how long to stay.
 */
@Parcelize
data class CruisePointBean(
    var presetId: Int = 0,
    var dwellTime: Int = 0,
    var speed: Int = 0,
) : Parcelable
