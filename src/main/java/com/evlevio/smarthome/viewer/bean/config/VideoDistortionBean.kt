package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Lens distortion parameters: focal lengths fx and fy, coefficients fa and fb, and scale.
 * Equality is by value, so the renderer can tell when they changed.
 */
@Parcelize
data class VideoDistortionBean(
    var fx: Double = 0.0,
    var fy: Double = 0.0,
    var fa: Double = 0.0,
    var fb: Double = 0.0,
    var scale: Double = 0.0,
) : Parcelable
