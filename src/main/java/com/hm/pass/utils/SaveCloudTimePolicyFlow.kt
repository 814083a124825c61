/*
 * Sets the cloud whole-week recording policy to open across the full day and saves it through the
 * helper, emitting one Boolean. If the helper has no policy yet, one is built with the default
 * cloud whole-week id and stored back on the helper, so later runs reuse it. Outside the card
 * path, a successful save is followed by closing all custom cloud policies. If either call fails,
 * false is emitted early.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import kotlinx.coroutines.flow.FlowCollector

// 流程处理
internal class SaveCloudTimePolicyFlow(
    private val helper: DeviceTimeRecordHelper,
    private val isFromCard: Boolean
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        if (helper.cloudWholeRecordPolicy == null) {
            helper.cloudWholeRecordPolicy = PolicyFactory.getInstance().createTimeRecordPolicy(
                helper.deviceId,
                RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY,
                ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue())
            ).timePolicyBean
            helper.cloudWholeRecordPolicy!!.openFlag = true
            helper.cloudWholeRecordPolicy!!.startTime = 0
            // 24 * 60 * 60 gives 86400, so the window runs from 0 to 86400.
            helper.cloudWholeRecordPolicy!!.endTime = 24 * 60 * 60
            helper.cloudWholeRecordPolicy!!.weekFlag = 0x7f
        } else {
            helper.cloudWholeRecordPolicy?.openFlag = true
            helper.cloudWholeRecordPolicy?.startTime = 0
            helper.cloudWholeRecordPolicy?.endTime = 24 * 60 * 60
            helper.cloudWholeRecordPolicy?.weekFlag = 0x7f
        }

        // The policy is non-null here, because both branches above leave one on the helper.
        var result = helper.setTimerPolicy(helper.cloudWholeRecordPolicy!!, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)

        // On the card path the save result is emitted as is, and custom policies are left
        // untouched.
        if (!isFromCard) {
            if (!result) {
                collector.emit(false)
                return
            }

            result = helper.closeAllDiyPolicy(RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)

            if (!result) {
                collector.emit(false)
                return
            }
        }

        collector.emit(result)
    }
}
