/*
 * Reports a cloud policy result. On true it calls helper.initData before onSuccess, and on false
 * it passes ErrorEnum.ERR's int value to onError.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

/**
 *  用途：云录时策略加入后 返回对应的 数据或回调
 */
internal suspend fun NotifyCloudDiyPolicyAdded(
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
