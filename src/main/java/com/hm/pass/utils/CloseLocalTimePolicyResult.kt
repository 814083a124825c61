/*
 * Turns off local recording in up to three steps: it disables full-frame recording if it is on,
 * then writes a closed fixed all-day policy when none exists or it is open, then closes all custom
 * policies. Each later step runs only while flag is still true, so the first failure skips the
 * rest and false is emitted.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private suspend fun DeviceTimeRecordHelper.closeLocalTimePolicyResult(collector: FlowCollector<Boolean>) {
    //本地录影总开关
    var flag = true
    recordIot.let {
        val recordSwitch = it.first
        val fullFrameRecord = it.second
        if (fullFrameRecord != null) {
            if (fullFrameRecord.recordFull == "0") flag = true //未开启全帧录影
            else {
                //关闭全帧录影
                fullFrameRecord.recordFull = "0"
                flag = setRecordProp(fullFrameRecord)
            }
        }
    }

    //固定全天录影开关（未配置时同样写入关闭后的策略）
    if (cardWholeRecordPolicy == null || cardWholeRecordPolicy?.isOpenFlag == true) {
        if (flag) {
            val record = changeCardWholePolicy(false)
            flag = setTimerPolicy(
                record,
                RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
            )
        }
    }

    //自定义录影策略开关
    if (flag) flag = closeAllDiyPolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)

    // Waits 2000 ms before emitting, whatever the outcome.
    delay(2000L)
    collector.emit(flag)
}
