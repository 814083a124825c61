/*
 * Fills an existing SaasDeviceBean in place from a GroupDeviceBean.
 */
package com.hm.saas.bean

/**
 * Leaves ownerId, isOwner, ownerNickName and ownerAccount untouched, so any owner or sharer values
 * already on the target are kept.
 */
fun SaasDeviceBean.copyFormGroupDevice(groupDevice: GroupDeviceBean){
    this.presence = groupDevice.presence
    this.deviceType = groupDevice.deviceType
    this.deviceId = groupDevice.deviceId
    this.deviceName = groupDevice.deviceName
    this.license = groupDevice.license
    this.groupId = groupDevice.groupId
    this.joinTime = groupDevice.joinTime
    this.offlineTime = groupDevice.offlineTime
    this.lat = groupDevice.lat
    this.lng = groupDevice.lng

}
