/*
 * Passes a close result to the callback, reinitializing the helper's data before onSuccess, or
 * sending the generic error code to onError.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

suspend fun closeLocalTimePolicyCallback(
    closeResult: Boolean,
    deviceTimeRecordHelper: DeviceTimeRecordHelper,
    iResultCallback: IResultCallback
) {
    if (closeResult) {
        deviceTimeRecordHelper.initData()
        iResultCallback.onSuccess()
    } else {
        iResultCallback.onError(ErrorEnum.ERR.intValue())
    }
}
