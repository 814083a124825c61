/*
 * Builds a flow that switches off the whole-day cloud policy and each open custom policy, saving
 * each one, then emits a single result.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum

import kotlinx.coroutines.flow.flow

/**
 * 关闭云录像全天策略及所有已开启的自定义策略，发射最后一次设置结果
 */
fun closeCloudTimePolicyResult(
    deviceTimeRecordHelper: DeviceTimeRecordHelper
) = flow {
    // Starts true, so the flow emits true when no policy was open.
    var setResult = true
    deviceTimeRecordHelper.cloudWholeRecordPolicy?.run {
        if (isOpenFlag) {
            this.isOpenFlag = false
            setResult = deviceTimeRecordHelper.setTimerPolicy(
                this,
                RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY
            )
        }
    }
    deviceTimeRecordHelper.diyPolicyList.forEach {
        if (it.isOpenFlag) {
            it.isOpenFlag = false
            setResult = deviceTimeRecordHelper.setTimerPolicy(
                it,
                RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY
            )
        }
    }
    // Only the last save counts: an earlier failure followed by a success still emits true.
    emit(setResult)
}
