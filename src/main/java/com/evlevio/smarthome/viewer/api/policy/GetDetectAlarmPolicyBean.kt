/*
 * Finds a device's default motion alarm policy in the SDK's policy list and falls back to a new
 * motion policy from PolicyFactory when no usable entry exists.
 */
package com.evlevio.smarthome.viewer.api.policy

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.hm.HmSdk

object GetDetectAlarmPolicyBean {

    fun getAlarmPolicy(deviceId: String): AlarmPolicyBean {
        val policyList =
            HmSdk.getSdkInstance().newPolicyInstance().getAlarmPolicyList(deviceId)
        val alarmPolicyBean = policyList?.firstOrNull {
            it.ioTType == AIIoTTypeEnum.MOTION.intValue() && it.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()
        }

        val prop = alarmPolicyBean?.prop
        // A prop that is null, empty or "{}" counts as unset, so the stored entry is replaced.
        if (alarmPolicyBean == null || prop == null || prop.isEmpty() || prop == "{}") {
            val policy = PolicyFactory.getInstance().createMotionAlarmPolicy(deviceId)

            return policy.alarmPolicyBean!!
        }

        return alarmPolicyBean
    }

}
