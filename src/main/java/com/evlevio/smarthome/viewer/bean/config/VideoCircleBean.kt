package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Fisheye picture circle in pixels: radius, rotation angle and the centres (c1X, c1y) and
 * (c2x, c2y) of the first and second circle.
 */
@Parcelize
data class VideoCircleBean(
    var radius: Int = 0,
    var angle: Int = 0,
    var c1X: Int = 0,
    var c1y: Int = 0,
    var c2x: Int = 0,
    var c2y: Int = 0,
) : Parcelable
