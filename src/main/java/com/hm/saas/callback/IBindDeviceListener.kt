/*
 * One callback carries both success and failure: errorCode tells them apart, and the String values
 * may be null.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseListener

/**
 * Cloud result of binding a device found by its bind code: the bind code, the account that owns
 * the device and its nickname there, the device id and the error code (ERR_EXIST when already
 * bound).
 */
interface IBindDeviceListener : IBaseListener {
    fun onBindDeviceResult(bindCode: String?, ownerId: String?, nickName: String?, deviceId: String?, errorCode: Int)
}
