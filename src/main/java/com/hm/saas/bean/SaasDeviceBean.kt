/*
 * Holds one device under a Saas account as a parcelable data class whose mutable fields all have
 * defaults, so it can be built empty and filled in later, as the group copy extension does.
 */
package com.hm.saas.bean

import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import kotlinx.parcelize.Parcelize

/**
 * Saas账号下的设备
 */
@Parcelize
data class SaasDeviceBean(
    var presence: Int = 0,
    var deviceType: Int = DeviceTypeEnum.CAMERA.intValue(),
    var deviceId: String = "",
    var deviceName: String = "",
    var license: String = "",
    var groupId: String = "",
    var joinTime: String = "",
    var offlineTime: String = "",
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var ownerId: String = "",

    var isOwner: Boolean = false,
    var ownerNickName: String = "",// 分享人属性
    var ownerAccount: String = ""// 分享人属性
) :
    Parcelable {

    /**
     * Computed from presence on every read, so it follows later changes to presence; with no
     * backing field it is not parcelled.
     */
    val deviceStatus: DeviceStatusEnum get() = DeviceStatusEnum.valueOfInt(presence)
}
