/*
 * Passes an already computed cloud save outcome to an optional callback. On success it refreshes
 * the helper's data, except on the card path, then calls onSuccess. On failure it reports
 * ErrorEnum.ERR.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum

// 回调处理
internal class SaveCloudTimePolicyCallback(
    private val result: Boolean,
    private val isFromCard: Boolean,
    private val helper: DeviceTimeRecordHelper,
    private val callback: IResultCallback?
) {
    operator fun invoke() {
        if (result) {
            if (!isFromCard) {
                helper.initData()
            }
            callback?.onSuccess()
        } else {
            callback?.onError(ErrorEnum.ERR.intValue())
        }
    }
}
