/*
 * Callback contract that delivers a device token result as one JSON string.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IGetDevPaasPlatInfoListener : IBaseCallback {
    fun onSuccess(devTokenJson: String)
}
