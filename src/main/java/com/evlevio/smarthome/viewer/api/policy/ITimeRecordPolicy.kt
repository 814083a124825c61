/*
 * Exposes a schedule's device, card-or-cloud type and bean as read-only values. Its Builder
 * carries only a policy id, which PolicyFactory.createTimeRecordPolicy copies into a new
 * TimePolicyBean.
 */
package com.evlevio.smarthome.viewer.api.policy

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum

/**
 * A record schedule of one device, card or cloud, as PolicyFactory builds it. timePolicyBean is
 * what IHMPolicyManager.setTimerPolicy sends.
 */
interface ITimeRecordPolicy {
    val deviceId: String
    val recordType: RecordTypeTimeEnum
    val timePolicyBean: TimePolicyBean

    /**
     * Settings for a new schedule. The schedule starts closed, covers no time and has no outputs
     * until the caller fills them in.
     */
    class Builder {
        /**
         * Defaults to 0 and can be changed only through policyId(), which returns the builder so
         * that calls can be chained.
         */
        var policyId: Int = 0
            private set

        /**
         * Id of the schedule on the device (DefaultPolicyIDEnum or a free custom id).
         */
        fun policyId(policyId: Int): Builder {
            this.policyId = policyId
            return this
        }
    }
}
