/*
 * Reports a DeviceConnNetMode result, or a failure as code and message strings.
 */
package com.hm.pass.callback

import com.hm.pass.bean.DeviceConnNetMode

interface GetDeviceConnNetCallback {
    fun onSuccess(deviceConnNetMode: DeviceConnNetMode)
    fun onFailure(code: String, msg: String)
}
