package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import kotlinx.parcelize.Parcelize

/**
 * A PTZ cruise: its points in order and the outputs run during the cruise. openFlag is 1 when the
 * cruise is on, 0 when off.
 */
@Parcelize
data class CruiseBean(
    var cruiseId: Int = 0,
    var name: String = "",
    var openFlag: Int = 0,
    var cruiseType: Int = 0,
    var speed: Int = 0,
    var autohome: Int = 0,
    var delayTime: Int = 0,
    var cruisePointList: List<CruisePointBean> = ArrayList(),
    var cruiseActionList: List<OutputBean> = ArrayList(),
) : Parcelable
