package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The IoT module a device function command is sent to: its AIIoTTypeEnum int value and its id.
 */
@Parcelize
data class PropResourceBean(
    var aiiottype: Int = 0,
    var aiiotid: Int = 0,
) : Parcelable
