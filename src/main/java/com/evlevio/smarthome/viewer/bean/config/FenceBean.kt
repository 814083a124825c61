package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The electronic fences set on a device.
 */
@Parcelize
data class FenceBean(
    var fenceList: MutableList<FenceInfoBean> = ArrayList(),
) : Parcelable
