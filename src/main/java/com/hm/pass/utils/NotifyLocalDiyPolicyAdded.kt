/*
 * Reports a local time-policy result: true calls helper.initData and then onSuccess, and false
 * sends ErrorEnum.ERR's int value to onError.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

//本地时间策略变更
internal suspend fun NotifyLocalDiyPolicyAdded(
    result: Boolean,
    helper: DeviceTimeRecordHelper,
    callback: IResultCallback
) {
    if (result) { // 成功
        helper.initData()
        callback.onSuccess()
    } else {
        callback.onError(ErrorEnum.ERR.intValue()) //加入策略失败
    }
}
