package com.evlevio.smarthome.viewer.bean.config

import com.google.gson.annotations.SerializedName

/**
 * 场景模式参数, sent to and read from the device as JSON. mode is the ProtectionModeEnum int value,
 * openFlag 1 when the mode is armed.
 */
data class ProtectionModeParam(
    @SerializedName("Mode")
    var mode: Int = 0,
    @SerializedName("OpenFlag")
    var openFlag: Int = 0,
)
