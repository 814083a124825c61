package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 预置点. picId is the file id of the preset's picture. isWatched and watchPointPollTime are
 * filled from PresetInfo's watch preset when the list is read.
 */
@Parcelize
data class PresetBean(
    var presetId: Int = 0,
    var name: String = "",
    var picId: String = "",
    var presetPoint: PresetPointBean = PresetPointBean(),
    var isWatched: Boolean = false,
    var watchPointPollTime: Int = 0,
) : Parcelable
