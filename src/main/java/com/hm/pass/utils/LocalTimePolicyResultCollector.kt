/*
 * Applies the local recording settings through the helper and emits one Boolean for whether every
 * step succeeded. First the device property is reset, then the whole-week card policy is turned
 * on, and then all DIY policies are closed. Each later step depends on the earlier ones
 * succeeding, and the result is emitted after a fixed pause.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitLocalTimePolicyResult(deviceTimeRecordHelper: DeviceTimeRecordHelper) {
    val recordIot = deviceTimeRecordHelper.recordIot
    val deviceReadIot: InnerIoTBean? = recordIot.first
    val deviceIot = recordIot.second
    var deviceIotResult = true
    // A missing bean, or one already at "0", skips the write and counts as success.
    if (deviceIot != null && deviceIot.recordFull != "0") {
        deviceIot.recordFull = "0"
        deviceIotResult = deviceTimeRecordHelper.setRecordProp(deviceIot)
    }

    var recordResult = deviceIotResult
    // Turn on the whole-week card policy only when it is missing or closed
    if (deviceTimeRecordHelper.cardWholeRecordPolicy == null || deviceTimeRecordHelper.cardWholeRecordPolicy?.isOpenFlag == false) {
        // When the property write fails, the policy is left untouched and the false result carries
        // forward.
        if (deviceIotResult) {
            val newTimerPolicy = deviceTimeRecordHelper.changeCardWholePolicy(true)
            recordResult = deviceTimeRecordHelper.setTimerPolicy(
                newTimerPolicy,
                RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
            )
        }
    }
    // Because of short-circuit evaluation, the DIY policies are closed only if every earlier step
    // succeeded.
    recordResult = recordResult && deviceTimeRecordHelper.closeAllDiyPolicy(
        RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
    )
    // Waits two seconds before the result reaches the collector.
    delay(2000)
    emit(recordResult)
}
