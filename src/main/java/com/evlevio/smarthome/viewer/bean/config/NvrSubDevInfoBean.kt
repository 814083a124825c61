package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A sub-device found by or bound to an NVR. channelId is the channel it sits on, status the
 * SubDeviceStatusEnum int value.
 */
@Parcelize
data class NvrSubDevInfoBean(
    var subDeviceId: String = "",
    var channelId: Int = 0,
    var status: Int = 0,
) : Parcelable
