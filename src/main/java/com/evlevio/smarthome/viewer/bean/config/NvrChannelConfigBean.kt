package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * NVR 通道信息: how many channels the NVR has and which sub-device each bound channel holds.
 */
@Parcelize
data class NvrChannelConfigBean(
    var maxChannelCount: Int = 0,
    var channelList: MutableList<NvrChannelPairBean> = mutableListOf(),
) : Parcelable
