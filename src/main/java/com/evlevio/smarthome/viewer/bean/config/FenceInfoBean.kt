package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One fence region: its id, the detect direction (FenceDetectAbilityEnum int value) and its
 * corners in order.
 */
@Parcelize
data class FenceInfoBean(
    var regionId: Int = 0,
    var direction: Int = 0,
    var fencePointList: MutableList<FencePointBean> = ArrayList(),
) : Parcelable
