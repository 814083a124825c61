/*
 * Receives AP device-adding results: group assignment, whether this or another account owns the
 * device, errors, and the remaining-seconds countdown.
 */
package com.hm.saas.activator.ap

interface IAPAddDeviceListener {
    fun addDeviceToGroupSuccess(deviceId: String, groupId: String)
    fun onAddedBySelf(deviceId: String)
    fun onAddedByOther(deviceId: String, otherOwnerId: String?, otherNickName: String?)
    fun onError(errorCode: Int, debugMessage: String)
    fun addDeviceCountDown(remainSecond: Int)
}
