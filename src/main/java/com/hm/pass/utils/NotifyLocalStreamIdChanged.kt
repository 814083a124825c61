/*
 * Reports a local stream setting result: true runs helper.initData and then onSuccess, and false
 * sends ErrorEnum.ERR's int value to onError.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

/**
 *  用途：本地录像码流设置后 返回对应的回调
 */
internal suspend fun NotifyLocalStreamIdChanged(
    result: Boolean,
    helper: DeviceTimeRecordHelper,
    callback: IResultCallback
) {
    if (result) { // 成功
        helper.initData()
        callback.onSuccess()
    } else {
        callback.onError(ErrorEnum.ERR.intValue()) //设置失败
    }
}
