package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * IoT hub of a device: whether the device can act as a hub and whether a hub is connected now.
 */
@Parcelize
data class IoTHubInfo(
    var isSupportHub: Boolean = false,
    var isHubConnect: Boolean = false,
) : Parcelable
