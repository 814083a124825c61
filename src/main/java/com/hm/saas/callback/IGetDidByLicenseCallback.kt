/*
 * The requested licence comes back with the result; every value except the Int serviceId may be
 * null.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

/**
 * Device id looked up by licence: the licence asked for, the service id, the device id, its DDNS
 * and its alias.
 */
interface IGetDidByLicenseCallback : IBaseCallback {
    fun onSuccess(license: String?, serviceId: Int, deviceId: String?, ddns: String?, alias: String?)
}
