package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import kotlinx.coroutines.flow.FlowCollector

/**
 * Policies already in the wanted state are not rewritten.
 */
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

    // Emits the last write's result, or true if no write was needed.
    collector.emit(flag)
}
