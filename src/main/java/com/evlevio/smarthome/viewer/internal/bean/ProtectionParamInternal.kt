package com.evlevio.smarthome.viewer.internal.bean

/**
 * Scene (protection) mode of a device as the native layer reports it: the current mode
 * (ProtectionModeEnum value) and the mode parameters as JSON (ProtectionModeParam).
 */
data class ProtectionParamInternal(
    var curMode: Int = 0,
    var param: String = ""
)
