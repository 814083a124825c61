/*
 * Switches local recording over to custom policies through the helper and emits one Boolean. First
 * it sets the day property's recordFull to "0", then submits the card whole policy returned by
 * changeCardWholePolicy(false), then opens all custom local policies. Each step runs only if the
 * previous ones succeeded.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 打开本地自定义录像策略流程处理类
 */
internal class OpenLocalDiyPolicyFlow(private val helper: DeviceTimeRecordHelper) {

    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        var result: Boolean
        val pair = helper.recordIot // 使用 helper 获取 pair
        val switchProp = pair.first
        val dayProp = pair.second
        // A missing day property, or one already at "0", counts as success with no write.
        if (dayProp == null || dayProp.recordFull == "0") {
            result = true
        } else {
            dayProp.recordFull = "0"
            result = helper.setRecordProp(dayProp) // 使用 helper 设置
        }

        // The card policy step is skipped only when a policy exists and its open flag is false.
        if (helper.cardWholeRecordPolicy == null || helper.cardWholeRecordPolicy!!.isOpenFlag) {
            if (result) {
                result = helper.setTimerPolicy(helper.changeCardWholePolicy(false), RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
            }
        }

        if (result) {
            result = helper.openAllDiyPolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) // 使用 helper 调用
        }

        // The two-second pause runs on success and failure alike, before the emit.
        delay(2000L)
        collector.emit(result)
    }
}
