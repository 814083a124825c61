/*
 * Passes a local save outcome to a required callback. Success refreshes the helper's data before
 * calling onSuccess. Failure reports ErrorEnum.ERR through onError.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

internal class SaveLocalTimePolicyCallback(
    private val result: Boolean,
    private val helper: DeviceTimeRecordHelper,
    private val callback: IResultCallback
) {
    operator fun invoke() {
        if (result) {
            helper.initData()
            callback.onSuccess()
        } else {
            callback.onError(ErrorEnum.ERR.intValue())
        }
    }
}
