/*
 * Singleton reached through getInstance, holding no state between calls. createTimeRecordPolicy
 * wraps a fresh TimePolicyBean that carries only the builder's id. createMotionAlarmPolicy reads
 * the device's inner IoT list from the SDK, turns its record, lamp and buzzer modules into
 * outputs, and gives each of the two events its own copy of those outputs. Both methods return
 * objects that the caller still has to save.
 */
package com.evlevio.smarthome.viewer.api.policy

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.BuzzerOutputParam
import com.evlevio.smarthome.viewer.bean.output.LampOutputParam
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam
import com.evlevio.smarthome.viewer.bean.prop.MotionProp
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.hm.HmSdk

/**
 * Builds the default policies a device gets when it has none of its own yet. Nothing is sent to
 * the device here; the caller saves the result through IHMPolicyManager.
 */
class PolicyFactory private constructor() {

    /**
     * A new record schedule with the builder's id, for the card or the cloud.
     */
    fun createTimeRecordPolicy(
        deviceId: String,
        recordType: RecordTypeTimeEnum,
        builder: ITimeRecordPolicy.Builder
    ): ITimeRecordPolicy {
        val bean = TimePolicyBean()
        bean.policyId = builder.policyId
        return TimeRecordPolicy(deviceId, recordType, bean)
    }

    /**
     * The motion alarm policy (MOTION_ALARM) of the device's motion module: closed, armed all
     * week for the motion (100000) and human (100001) events, each linked to the device's
     * record, lamp and buzzer modules with their default params, middle sensitivity, no trace.
     */
    fun createMotionAlarmPolicy(deviceId: String): MotionAlarmPolicy {
        // A null IoT list becomes empty, which yields a policy with ioTId 0 and no outputs rather
        // than a failure.
        val iotList = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId).orEmpty()
        val outputs = mutableListOf<OutputBean>()
        var motionIotId = 0L
        for (iot in iotList) {
            when (iot.ioTType) {
                // If several motion modules are listed, the last one wins; module types other than
                // these four are ignored.
                AIIoTTypeEnum.MOTION -> motionIotId = iot.ioTId
                AIIoTTypeEnum.RECORD -> outputs.add(
                    OutputBean(AIIoTTypeEnum.RECORD.intValue(), iot.ioTId, JsonSerializer.serialize(RecordOutputParam()))
                )
                AIIoTTypeEnum.INNER_LAMP -> outputs.add(
                    OutputBean(AIIoTTypeEnum.INNER_LAMP.intValue(), iot.ioTId, JsonSerializer.serialize(LampOutputParam()))
                )
                AIIoTTypeEnum.BUZZER -> outputs.add(
                    OutputBean(AIIoTTypeEnum.BUZZER.intValue(), iot.ioTId, JsonSerializer.serialize(BuzzerOutputParam()))
                )
                else -> {}
            }
        }

        val events = mutableListOf<PolicyEventBean>()
        for (eventId in intArrayOf(EVENT_MOTION, EVENT_HUMAN)) {
            val event = PolicyEventBean()
            event.eventId = eventId
            event.isOpenFlag = true
            event.startTime = 0
            // 0 to 86399 are the seconds of one day, from 00:00:00 to 23:59:59.
            event.endTime = WHOLE_DAY_END
            // 127 is binary 1111111, which sets all seven low bits, one for each day of the week.
            event.weekFlag = WHOLE_WEEK
            // Each event gets its own copy, so editing one event's outputs leaves the other event
            // and defaultOutputList unchanged.
            event.outputList = copyOutputs(outputs)
            events.add(event)
        }

        val policy = AlarmPolicyBean()
        // The policy itself stays off even though its events are open, so the caller has to switch
        // it on.
        policy.isOpenFlag = false
        policy.ioTType = AIIoTTypeEnum.MOTION.intValue()
        policy.ioTId = motionIotId
        policy.policyId = DefaultPolicyIDEnum.MOTION_ALARM.intValue()
        policy.prop = JsonSerializer.serialize(
            MotionProp(
                MotionProp.DetectProp(Sensitivity.MIDDLE.intValue(), 0),
                MotionProp.DetectProp(Sensitivity.MIDDLE.intValue(), 0)
            )
        )
        policy.policyEventList = events
        // The original outputs list is returned beside the event copies, not shared with them.
        return MotionAlarmPolicy(policy, outputs)
    }

    private fun copyOutputs(outputs: List<OutputBean>): MutableList<OutputBean> {
        // Makes new OutputBean objects with the same type, id and param value.
        return outputs.mapTo(mutableListOf()) { OutputBean(it.ioTType, it.ioTId, it.param) }
    }

    private class TimeRecordPolicy(
        override val deviceId: String,
        override val recordType: RecordTypeTimeEnum,
        override val timePolicyBean: TimePolicyBean
    ) : ITimeRecordPolicy

    /**
     * The default motion alarm policy and the outputs its events link to.
     */
    class MotionAlarmPolicy(
        val alarmPolicyBean: AlarmPolicyBean,
        val defaultOutputList: MutableList<OutputBean>
    )

    companion object {
        private const val EVENT_MOTION = 100000
        private const val EVENT_HUMAN = 100001
        private const val WHOLE_DAY_END = 86399
        private const val WHOLE_WEEK = 127

        /**
         * Created once on the first getInstance call, under a lock, so concurrent first calls
         * still get the same instance.
         */
        private val sInstance: PolicyFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PolicyFactory() }

        fun getInstance(): PolicyFactory {
            return sInstance
        }
    }
}
