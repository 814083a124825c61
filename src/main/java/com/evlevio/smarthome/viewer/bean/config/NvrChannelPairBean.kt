package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One NVR channel and the sub-device bound to it.
 */
@Parcelize
data class NvrChannelPairBean(
    var channelId: Int = 0,
    var subDeviceId: String = "",
) : Parcelable
