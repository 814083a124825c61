package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * PTZ position of a preset; z is the zoom (focal length).
 */
@Parcelize
data class PresetPointBean(
    var x: Double = 0.0,
    var y: Double = 0.0,
    var z: Double = 0.0,
) : Parcelable
