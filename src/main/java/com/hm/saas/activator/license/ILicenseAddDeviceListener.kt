/*
 * Receives each outcome of HMLicenseAddManager.addDevice: owned by this user, owned by another,
 * failed, or grouped.
 */
package com.hm.saas.activator.license

interface ILicenseAddDeviceListener {
    fun onAddedBySelf(deviceId: String)
    fun onAddedByOther(deviceId: String, otherOwnerId:String?, otherNickName:String?)
    fun onError(errorCode: Int)
    fun addDeviceToGroupSuccess(deviceId: String, groupId: String)
}
