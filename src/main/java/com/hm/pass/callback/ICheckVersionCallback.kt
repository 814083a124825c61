/*
 * Success callback with an Int device id, an update mode, a version string and a package size.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface ICheckVersionCallback : IBaseCallback {
    fun onSuccess(pucDeviceID :Int,uiUpdateMode:Int, pucNewVersion: String, uiPackageSize:Int)
}
