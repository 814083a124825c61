/*
 * Builds a cold Flow that sets one cloud-record time policy and then turns on all custom policies.
 * It emits a single Boolean after a 2-second pause, and any thrown error becomes false through
 * onCloudDiyPolicyError.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 *  用途：云录时策略加入下发 真正执行的方法
 */
internal fun CloudDiyPolicyResult(
    helper: DeviceTimeRecordHelper,
    timePolicy: TimePolicyBean
): Flow<Boolean> {
    return flow {
        var openAddResult = false

        val rtte = RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY

        // A false result here skips openAllDiyPolicy, so the emitted value is true only when both
        // helper calls succeed.
        openAddResult = helper.setTimerPolicy(timePolicy, rtte)
        if (openAddResult) {
            openAddResult = helper.openAllDiyPolicy(rtte)
        }

        // delay 2s
        delay(2000)

        emit(openAddResult)

    }.catch {
        // This step replaces a value that was never emitted because a helper call or the delay
        // threw.
        onCloudDiyPolicyError(it)
    }

}

private suspend fun DeviceTimeRecordHelper.cloudDiyPolicyResult(collector: FlowCollector<Boolean>) {
    var flag = true

    //关闭全天录影策略，开启所有自定义录影策略
    cloudWholeRecordPolicy?.let {
        if (it.isOpenFlag) {
            it.isOpenFlag = false
            flag = setTimerPolicy(it, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
        }
    }
    diyPolicyList.forEach {
        if (!it.isOpenFlag) {
            it.isOpenFlag = true
            flag = setTimerPolicy(it, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
        }
    }

    collector.emit(flag)
}
