package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One corner of an electronic fence, in picture coordinates.
 */
@Parcelize
data class FencePointBean(
    var x: Double = 0.0,
    var y: Double = 0.0,
) : Parcelable
