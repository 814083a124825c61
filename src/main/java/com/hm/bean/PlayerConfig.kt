/*
 * Per-device player settings, defaulting to one camera and Normal mode.
 */
package com.hm.bean

data class PlayerConfig(
    val deviceId:String,
    val camCount:Int = 1,
    val devicePlayerType:DevicePlayerType = DevicePlayerType.Normal
)
