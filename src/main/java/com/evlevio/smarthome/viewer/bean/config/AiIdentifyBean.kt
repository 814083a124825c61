package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One identification result of a face: its confidence and the candidate names.
 */
@Parcelize
data class AiIdentifyBean(
    var confidence: Double = 0.0,
    var nameList: List<AiNameBean>? = null,
) : Parcelable
