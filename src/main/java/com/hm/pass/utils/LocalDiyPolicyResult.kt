/*
 * Builds a cold Flow that prepares local recording for a custom time policy and emits one Boolean
 * after 2 seconds. The steps run in order, and each runs only if the previous one succeeded: reset
 * recordFull, turn off the whole-card policy, set the given policy, then turn on all custom
 * policies. Exceptions are turned into false.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal fun localDiyPolicyResult(
    helper: DeviceTimeRecordHelper,
    timePolicy: TimePolicyBean
): Flow<Boolean> {

    return flow {
        var openAddResult = false
        val recordIot = helper.recordIot
        val recordList = recordIot.first
        val recordBean = recordIot.second
        // 判断是不是满时轮询
        if (recordBean != null && recordBean.recordFull != "0") {
            recordBean.recordFull = "0"
            openAddResult = helper.setRecordProp(recordBean)
        } else {
            openAddResult = true
        }
        // 判断是不是恒定码流
        val cardWhole = helper.cardWholeRecordPolicy
        // A null whole-card policy is handled like an open one, so both cases take the turn-off
        // path.
        if (cardWhole == null || cardWhole.isOpenFlag()) {
            //关闭恒定码流
            if (openAddResult) {
                val changeCardWholePolicy = helper.changeCardWholePolicy(false)
                openAddResult = helper.setTimerPolicy(
                    changeCardWholePolicy,
                    RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
                )
            }
        }

        if (openAddResult) {
            openAddResult = helper.setTimerPolicy(
                timePolicy,
                RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
            )
        }

        if (openAddResult) {
            openAddResult =
                helper.openAllDiyPolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
        }

        // delay 2s
        delay(2000)
        emit(openAddResult)

    }.catch {
        onLocalDiyPolicyError(it)
    }

}
