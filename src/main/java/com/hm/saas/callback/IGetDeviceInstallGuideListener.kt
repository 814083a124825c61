/*
 * Callback contract that delivers a device install guide as one JSON string.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IGetDeviceInstallGuideListener : IBaseCallback {
    fun onSuccess(guideJson: String)
}
