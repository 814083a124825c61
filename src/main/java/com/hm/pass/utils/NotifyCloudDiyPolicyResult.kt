/*
 * On true, reloads the helper's data through initData before calling onSuccess; on false, reports
 * the generic ErrorEnum.ERR code.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

private fun DeviceTimeRecordHelper.notifyCloudDiyPolicyResult(result: Boolean, callback: IResultCallback) {
    if (result) {
        initData()
        callback.onSuccess()
    } else {
        callback.onError(ErrorEnum.ERR.intValue())
    }
}
