/*
 * Holds one device's record as read-only values: three lists of DeviceComboInfo entries plus
 * identity, status and expiry fields. Every property is nullable, so each reader must handle null.
 */
package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Being a data class, it gets equals, hashCode, toString and copy built from all seventeen
 * constructor properties.
 */
data class DeviceComboData(
        val AlbumPkg: List<DeviceComboInfo>?,
        val DayPkg: List<DeviceComboInfo>?,
        val EventPkg: List<DeviceComboInfo>?,
        val AwakeAbility: String?,
        val ChargeType: String?,
        val DID: String?,
        val DayExpire: Int?,
        val DayExpireFlag: Int?,
        val DevType: String?,
        val DeviceName: String?,
        val DeviceType: String?,
        val EventExpire: Int?,
        val EventExpireFlag: Int?,
        val Online: Int?,
        val SaasDeviceName: String?,
        val SareFrom: String?,
        val SdkVersion: String?
)
