/*
 * Loads one device's detection alarm settings from the SDK into plain mutable fields that callers
 * can read and edit, then writes the edited values back. initDetect has to run first. It resets
 * the fields, works out the support flags from the device's inner IoT list and algorithm services,
 * parses the motion IoT prop and buss JSON, and then reads the alarm policy for switches, the
 * schedule and linked outputs. saveAlarmParam copies the fields back into the same AlarmPolicyBean
 * object kept by initDetect and sends it. setMotionDetectAreaList sends the detection region on
 * its own path. The top-level functions format seconds-of-day schedules as HH:mm and expand week
 * bit masks into day numbers 1 to 7.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.api.policy.GetDetectAlarmPolicyBean
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.BuzzerOutputParam
import com.evlevio.smarthome.viewer.bean.output.LampOutputParam
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam
import com.evlevio.smarthome.viewer.bean.prop.AlarmMotionProp
import com.evlevio.smarthome.viewer.bean.prop.MotionProp
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.google.gson.Gson
import com.hm.HmSdk
import com.hm.bean.AlarmTimeDuration
import com.hm.pass.bean.DetectArea
import com.hm.pass.bean.DetectPoint
import com.hm.pass.bean.InnerIotMotionProp
import com.hm.pass.bean.MotionBuss
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备侦测报警策略辅助类
 *
 */
class DeviceDetectHelper(private val deviceId: String, private val onlyUseDevice: Boolean = false) {
    private val tag = "DeviceDetectHelper"
    /**
     * Comes from the policy's isOpenFlag in initDetect, and saveAlarmParam writes it back to the
     * same flag.
     */
    var detectSwitch = false //侦测报警主开关
    /**
     * Kept from initDetect and edited in place by saveAlarmParam. While it is null, the save step
     * skips every edit and passes null to setAlarmPolicy.
     */
    private var alarmPolicyBean: AlarmPolicyBean? = null //设备的原始AlarmPolicyBean

    /**
     * The last MOTION entry in the inner IoT list. Its ioTId is the target of
     * setMotionDetectAreaList, which falls back to 0L when this is null.
     */
    private var motionInnerIot: InnerIoTBean? = null
    private var innerIotMotionProp: InnerIotMotionProp? = null //IOT的设备侦测原始属性
    /**
     * Parsed from the motion IoT buss JSON. It is only the source of detectRegionPoints.
     */
    private var innerIotMotionBuss: MotionBuss? = null

    var supportDetectArea = false
    /**
     * Replaced only when the parsed buss has at least one area, and only by the first area's
     * points. setMotionDetectAreaList always sends it as the single area "1".
     */
    var detectRegionPoints = mutableListOf<DetectPoint>() //设备侦测区域

    //移动侦测
    var supportMotionDetect = false
        private set
    var motionDetectSwitch = false //移动侦测开关
    var supportMotionTrace = false
        private set
    var motionTraceSwitch = false //移动侦测追踪开关
    /**
     * On save, this one value is written to both the motion and the human sensitivity.
     */
    var motionSensitivity = Sensitivity.UNKNOWN //移动侦测灵敏度
    /**
     * Read as true only when the lamp output's ctrlType is the string "1". It is written back as
     * "1" or "0".
     */
    var whiteLampAlarmSwitch = false //移动侦测报警是否联动星光灯

    //人形移动侦测
    var supportHumanDetect = false
        private set
    var humanDetectSwitch = false //人形移动侦测开关
    var supportHumanTrace = false
        private set
    var humanTraceSwitch = false //人形移动侦测追踪开关

    /**
     * True when either motion trace or human trace is supported.
     */
    var supportAITrance = false
        private set
    /**
     * The setter overwrites both trace switches. initDetect assigns this last, so both traces end
     * up as their OR: a policy with motion trace on and human trace off leaves both on.
     */
    var aiTraceSwitch = false //AI追踪开关，同时设置移动追踪和人形追踪
        set(value) {
            field = value
            motionTraceSwitch = value
            humanTraceSwitch = value
        }

    //录像时间
    var recordDuration = 30 //报警录像时长（s）

    //布撤防时间
    var isAllDay = false //是否全天布防
    /**
     * Seconds since midnight. The default end, 86399, is 23:59:59, the last second of the day.
     */
    var startTime = 0 //开始时间，单位秒
    var endTime = 86399 //结束时间，单位秒
    /**
     * Bit 0 (value 1) through bit 6 (value 64) stand for days 1 to 7, so 127 sets all seven.
     */
    var weekFlag = 127 //周一到周日按位表示
    /**
     * Kept in step with startTime, endTime and weekFlag by initAlarmTime and
     * updateAlarmTimeDuration.
     */
    var alarmTimeDuration = AlarmTimeDuration()

    //声光联动
    var supportBuzzer = false
    /**
     * Only changed through updateSoundAlarm when supportBuzzer is true, or when read from a BUZZER
     * output in initDetect.
     */
    var buzzerSwitch = false //是否联动声音提醒
    var buzzerSoundName = "" //声音提示内容
    var buzzerLoopCnt = 1 //声音提示播放次数

    /**
     * 初始化侦测信息
     *
     */
    fun initDetect() {
        // Resets state so a repeated call does not keep flags from earlier data.
        // detectRegionPoints and the parsed buss are not touched there, so they keep their earlier
        // values when the new buss has no areas.
        clearData()

        val innerIotList = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)
        val serviceBeanList =
            HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
                .getServiceList()
        // Support for sound comes only from a BUZZER entry being present. If several MOTION
        // entries exist, the last one wins.
        for (bean in innerIotList) {
            if (bean.ioTType == AIIoTTypeEnum.MOTION) {
                motionInnerIot = bean
            }
            if (bean.ioTType == AIIoTTypeEnum.BUZZER) {
                supportBuzzer = true
            }

        }
        //解析prop及inIot能力集
        if (motionInnerIot != null) {
            // A null prop makes the !! throw inside the try. The exception is only printed, and
            // innerIotMotionProp stays null.
            val propStr = motionInnerIot?.prop
            try {
                if (propStr!!.isNotEmpty()) {
                    innerIotMotionProp =
                        Gson().fromJson(propStr, InnerIotMotionProp::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // With onlyUseDevice the algorithm services are not consulted, so only the IoT prop
            // below can limit motion and human support.
            if (onlyUseDevice) {
                supportMotionDetect = true
                supportHumanDetect = true
            } else {
                // Service 300026 decides motion support and 300027 decides human support, both
                // from isOpen. Other ids are ignored, and a repeated id keeps its last value.
                if (serviceBeanList.isNotEmpty()) {
                    for (bean in serviceBeanList) {
                        if (bean.serviceId == 300026) {
                            supportMotionDetect = bean.isOpen
                        } else if (bean.serviceId == 300027) {
                            supportHumanDetect = bean.isOpen
                        }
                    }
                }
            }
            //基于服务能力集计算真实的支持项：服务能力集 && IoT能力集
            if (innerIotMotionProp != null) {
                supportMotionDetect =
                    supportMotionDetect && innerIotMotionProp!!.supportMotion()
                supportMotionTrace =
                    supportMotionDetect && innerIotMotionProp!!.supportMotionTrace()
                supportHumanDetect =
                    supportHumanDetect && innerIotMotionProp!!.supportHuman()
                supportHumanTrace =
                    supportHumanDetect && innerIotMotionProp!!.supportHumanTrace()
                supportDetectArea = innerIotMotionProp!!.supportDetectArea()
                //是否支持AI追踪
                supportAITrance = supportMotionTrace || supportHumanTrace
            }


            // Same parse pattern as the prop: a null or malformed buss is printed and leaves
            // innerIotMotionBuss as it was.
            val bussStr = motionInnerIot?.buss
            try {
                if (bussStr!!.isNotEmpty()) {
                    innerIotMotionBuss = Gson().fromJson(bussStr, MotionBuss::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            innerIotMotionBuss?.let { buss ->
                if (buss.detectAreaList.isNotEmpty()){
                    detectRegionPoints = buss.detectAreaList[0].regionPoints
                }
            }

        }


        // With no policy, detectSwitch is false and the event and prop steps below change nothing.
        alarmPolicyBean =
            GetDetectAlarmPolicyBean.getAlarmPolicy(deviceId)
        detectSwitch = (alarmPolicyBean != null && alarmPolicyBean!!.isOpenFlag)

        val list = alarmPolicyBean?.policyEventList
        if (list != null) {
            for (eventBean in list) {
                // Event 100000 supplies the motion switch, the linked outputs and the schedule.
                // Event 100001 supplies only the human switch, so the schedule shown always comes
                // from 100000.
                if (eventBean.eventId == 100000) {
                    motionDetectSwitch = eventBean.isOpenFlag
                    refreshMotionPolicyInIotState(eventBean)
                    initAlarmTime(eventBean)
                } else if (eventBean.eventId == 100001) {
                    humanDetectSwitch = eventBean.isOpenFlag
                }

            }
        }
        // The policy prop is read as MotionProp here, but it is written back through
        // AlarmMotionProp in setDetectEventSwitch.
        val alarmMotionProp =
            JsonSerializer.deSerialize(
                alarmPolicyBean?.prop,
                MotionProp::class.java
            )
        if (alarmMotionProp != null && alarmMotionProp.motion != null) {
            motionSensitivity = Sensitivity.valueOfInt(alarmMotionProp.motion.sensitive)
            motionTraceSwitch = alarmMotionProp.motion.trace
        }
        if (alarmMotionProp != null && alarmMotionProp.human != null) {
            humanTraceSwitch = alarmMotionProp.human.trace
        }
        aiTraceSwitch = (motionTraceSwitch || humanTraceSwitch)
    }

    /**
     * Returns the fields to the same defaults as their declarations.
     */
    private fun clearData() {
        motionInnerIot = null
        innerIotMotionProp = null
        detectSwitch = false

        supportMotionDetect = false
        motionDetectSwitch = false
        supportMotionTrace = false
        motionTraceSwitch = false
        supportHumanDetect = false
        humanDetectSwitch = false
        supportHumanTrace = false
        humanTraceSwitch = false
        aiTraceSwitch = false
        motionSensitivity = Sensitivity.UNKNOWN

        supportBuzzer = false
        buzzerSwitch = false
        buzzerSoundName = ""
        buzzerLoopCnt = 1
        whiteLampAlarmSwitch = false
        recordDuration = 30

        isAllDay = false //是否全天布防
        startTime = 0 // 开始时间，单位秒
        endTime = 86399 // 结束时间，单位秒
        weekFlag = 127 // 周一到周日


        alarmTimeDuration = AlarmTimeDuration()

        supportDetectArea = false
    }

    /**
     * Applies the same normalization as initAlarmTime. It stores the given object itself, while
     * the separate fields get the normalized values. Example: an input of (0, 0, 0) gives
     * startTime 0, endTime 86399 and weekFlag 127, so isAllDay is true.
     */
    fun updateAlarmTimeDuration(alarmTimeDuration: AlarmTimeDuration) {
        this.alarmTimeDuration = alarmTimeDuration
        startTime = alarmTimeDuration.startTime
        endTime = alarmTimeDuration.endTime
        if (endTime == 0) {
            endTime = 86399
        }
        weekFlag = alarmTimeDuration.weekFlag
        if (weekFlag > 127 || weekFlag == 0) {
            weekFlag = 127
        }
        isAllDay = (weekFlag == 127 && startTime == 0 && endTime == 86399)
    }

    /**
     * Ignored entirely on devices without a buzzer.
     */
    fun updateSoundAlarm(buzzerSwitch: Boolean, buzzerSoundName: String, buzzerLoopCnt: Int) {
        if (supportBuzzer) {
            this.buzzerSwitch = buzzerSwitch
            this.buzzerSoundName = buzzerSoundName
            this.buzzerLoopCnt = buzzerLoopCnt
        }
    }


    /**
     * 初始化定时侦测
     */
    private fun initAlarmTime(eventBean: PolicyEventBean) {
        // An endTime of 0 becomes 86399. A weekFlag of 0 or above 127 becomes 127, so 200 turns
        // into 127. Only the full week from 0 to 86399 counts as all day.
        startTime = eventBean.startTime
        endTime = eventBean.endTime
        if (endTime == 0) {
            endTime = 86399
        }
        weekFlag = eventBean.weekFlag
        if (weekFlag > 127 || weekFlag == 0) {
            weekFlag = 127
        }
        isAllDay = (weekFlag == 127 && startTime == 0 && endTime == 86399)
        alarmTimeDuration = AlarmTimeDuration(startTime, endTime, weekFlag)
    }

    /**
     * 根据报警事件的输出项初始化联动状态：声音、白光灯、录像
     *
     * @param eventBean
     */
    private fun refreshMotionPolicyInIotState(eventBean: PolicyEventBean) {
        // A param that fails to deserialize leaves that field at its current value.
        val outputBeans = eventBean.outputList
        for (outputBean in outputBeans) {
            val iotType: Int = outputBean.ioTType
            when (iotType) {
                AIIoTTypeEnum.RECORD.intValue() -> {
                    val recordOutputParam =
                        JsonSerializer.deSerialize(
                            outputBean.param, RecordOutputParam::class.java
                        )
                    if (recordOutputParam != null) {
                        recordDuration = recordOutputParam.duration
                    }
                }
                AIIoTTypeEnum.INNER_LAMP.intValue() -> {
                    val outputParam =
                        JsonSerializer.deSerialize(
                            outputBean.param, LampOutputParam::class.java
                        )
                    if (outputParam != null) {
                        whiteLampAlarmSwitch = ("1" == outputParam.ctrlType)
                    }
                }
                AIIoTTypeEnum.BUZZER.intValue() -> {
                    val buzzerOutputParam =
                        JsonSerializer.deSerialize(
                            outputBean.param, BuzzerOutputParam::class.java
                        )
                    buzzerOutputParam?.let { param ->
                        buzzerSwitch = param.ctrlType
                        buzzerSoundName = param.soundName
                        buzzerLoopCnt = param.getLoopCnt()
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * 保存报警配置信息
     *
     */
    fun saveAlarmParam(callback: IResultCallback) {
        // Order matters. The event switches, schedule and buzzer go first, then the prop traces
        // and sensitivity, then the lamp and record outputs. All of them mutate alarmPolicyBean
        // before it is sent.
        alarmPolicyBean?.isOpenFlag = (detectSwitch)
        alarmPolicyBean?.let {
            setPolicyEventList(it)
            setDetectEventSwitch(it)
            setMotionPolicyInIotState(it)
        }
        HmSdk.getSdkInstance().newPolicyInstance()
            .setAlarmPolicy(deviceId, alarmPolicyBean, object : IResultCallback {
                override fun onSuccess() {
                    // On success the caller is told after a 1 s delay on the IO dispatcher, on the
                    // main dispatcher. Errors are passed straight through on whatever thread the
                    // SDK uses.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(1000)  //延迟1秒
                        launch(Dispatchers.Main) {
                            callback.onSuccess()
                        }
                    }
                }

                override fun onError(errorCode: Int) {
                    callback.onError(errorCode)
                }

            })
    }

    /**
     * 设置侦测区域
     *
     * @param callback
     */
    fun setMotionDetectAreaList(callback: IResultCallback?) {
        // Wraps the current points as area "1" inside buss "1", serializes it with Gson, and sends
        // it to the motion IoT entry.
        val detectAreaList = mutableListOf<DetectArea>()
        val area = DetectArea("1", detectRegionPoints)
        detectAreaList.add(area)

        val buss =
            MotionBuss("1", detectAreaList)
        val bussJson = Gson().toJson(buss)
        HmSdk.getSdkInstance().newIoTInstance()
            .setInIoTBuss(
                deviceId, AIIoTTypeEnum.MOTION, motionInnerIot?.ioTId ?: 0L,
                bussJson, object : IResultCallback {
                    override fun onSuccess() {
                        callback?.onSuccess()
                    }

                    override fun onError(errorCode: Int) {
                        callback?.onError(errorCode)
                    }

                }
            )

    }


    /**
     * 将当前移动侦测的联动配置（白光灯、录像）写入原策略
     *
     * @param policyBean 原策略配置对象
     */
    private fun setMotionPolicyInIotState(policyBean: AlarmPolicyBean) {
        // With no events, a default motion policy's event list is used. setPolicyEventList has
        // already run, so those generated events do not get the current switches, schedule or
        // buzzer settings.
        var policyEventBeans = policyBean.policyEventList
        if (policyEventBeans == null || policyEventBeans.isEmpty()) {
            //若匹配不到event，则使用默认属性集生成event
            policyEventBeans =
                PolicyFactory.getInstance().createMotionAlarmPolicy(deviceId)
                    .alarmPolicyBean.policyEventList
        }
        if (policyEventBeans != null && policyEventBeans.isNotEmpty()) {
            for (reportEventBean in policyEventBeans) {
                // Only the motion (100000) and human (100001) events get their outputs rewritten.
                if (100000 == reportEventBean.eventId ||
                    100001 == reportEventBean.eventId
                ) {
                    var outputBeans = reportEventBean.outputList
                    // An event without outputs gets the factory's default outputs and is skipped.
                    // Those defaults are sent without the current lamp and record values.
                    if (outputBeans.isEmpty()) { // 若没有输出项，则使用默认输出项
                        outputBeans =
                            PolicyFactory.getInstance().createMotionAlarmPolicy(deviceId)
                                .defaultOutputList
                        reportEventBean.outputList = outputBeans
                        continue
                    }
                    for (outputBean in outputBeans) {
                        val iotType: Int = outputBean.ioTType
                        when (iotType) {
                            AIIoTTypeEnum.INNER_LAMP.intValue() -> {
                                //set白光灯开关
                                val outputParam =
                                    JsonSerializer.deSerialize(
                                        outputBean.param,
                                        LampOutputParam::class.java
                                    )
                                if (outputParam != null) {
                                    // Lamp on maps to "1" and off to "0", the same rule
                                    // refreshMotionPolicyInIotState reads.
                                    outputParam.ctrlType =
                                        if (whiteLampAlarmSwitch) "1" else "0"
                                    outputBean.param =
                                        JsonSerializer.serialize(outputParam)
                                }
                            }
                            AIIoTTypeEnum.RECORD.intValue() -> {
                                //set录像
                                val recordOutputParam =
                                    JsonSerializer.deSerialize(
                                        outputBean.param,
                                        RecordOutputParam::class.java
                                    )
                                if (recordOutputParam != null) {
                                    recordOutputParam.duration =
                                        recordDuration
                                    outputBean.param =
                                        JsonSerializer.serialize(recordOutputParam)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
        // Needed so a generated default list actually ends up in the policy.
        policyBean.policyEventList = policyEventBeans
    }

    /**
     * 设置当前布防时间和报警联动开启状态
     *
     */
    private fun setPolicyEventList(policyBean: AlarmPolicyBean) {
        // The device SDK version decides whether the schedule goes to every event or only to the
        // motion and human events.
        val sdkVersion =HmSdk.getSdkInstance().newDeviceConfigInstance()
            .getDeviceInfo(deviceId).getSdkVersion()

        val eventBeans = policyBean.policyEventList
        if (eventBeans != null){
            for (eventBean in eventBeans) {
                // Motion and human events both take the single shared schedule and the buzzer
                // settings, each with its own open flag.
                if (100000 == eventBean.eventId) {
                    eventBean.isOpenFlag = motionDetectSwitch
                    setTimer(eventBean)
                    setBuzzerSwitch(eventBean)
                }else if (100001 == eventBean.eventId) {
                    eventBean.isOpenFlag = humanDetectSwitch
                    setTimer(eventBean)
                    setBuzzerSwitch(eventBean)
                }

                // Below this version threshold every event gets the schedule. Motion and human
                // events get it twice, which gives the same result.
                if (sdkVersion < 50856960){ //旧版本SDK的所有事件都写入布防时间
                    setTimer(eventBean)
                }
            }
        }
    }

    /**
     * 设置当前侦测属性开启状态(设置移动追踪和人型追踪)
     *
     * @param alarmPolicyBean 原始配置
     */
    private fun setDetectEventSwitch(alarmPolicyBean: AlarmPolicyBean) {
        // When the prop fails to deserialize, none of the fields are set and the policy prop
        // becomes null in the last step.
        val prop =
            JsonSerializer.deSerialize(
                alarmPolicyBean.prop,
                AlarmMotionProp::class.java
            )
        if (supportMotionTrace) {
            prop?.let { it1 -> prop.motionTrace = motionTraceSwitch }
        }
        // Motion sensitivity is written whenever the prop parses. Human sensitivity takes the same
        // value, but only when human detection is supported.
        prop?.let { it1 -> prop.motionSensitive = motionSensitivity.intValue() }
        if (supportHumanDetect) {
            prop?.let { it1 -> prop.humanSensitive = motionSensitivity.intValue() }
        }
        if (supportHumanTrace) {
            prop?.let { it1 -> prop.humanTrace = humanTraceSwitch }
        }
        alarmPolicyBean.prop = prop?.prop
    }


    //声音提示
    private fun setBuzzerSwitch(
        eventBean: PolicyEventBean
    ) {
        // Every BUZZER output of the event takes the same switch, sound name and loop count. The
        // loop count is passed as a string.
        val outputBeans: List<OutputBean> = eventBean.outputList
        for (outputBean in outputBeans) {
            val iotType: Int = outputBean.ioTType
            when (iotType) {
                AIIoTTypeEnum.BUZZER.intValue() -> {
                    //set声音开关
                    val buzzerOutputParam =
                        JsonSerializer.deSerialize(
                            outputBean.param,
                            BuzzerOutputParam::class.java
                        )
                    if (buzzerOutputParam != null) {
                        buzzerOutputParam.ctrlType = buzzerSwitch
                        buzzerOutputParam.soundName = buzzerSoundName
                        buzzerOutputParam.setLoopCnt(buzzerLoopCnt.toString())
                        outputBean.param =
                            JsonSerializer.serialize(buzzerOutputParam)
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * 设置时间
     *
     * @param eventBean
     */
    private fun setTimer(eventBean: PolicyEventBean) {
        // Copies the helper's current schedule into the event, replacing what the event had.
        eventBean.endTime = endTime
        eventBean.startTime = startTime
        eventBean.outputList = eventBean.outputList
        eventBean.weekFlag = weekFlag
    }



    /**
     * Two helpers are equal when their device id, switches, support flags, schedule fields, buzzer
     * settings and record duration match. Sensitivity is compared by its int value.
     * alarmTimeDuration, detectRegionPoints and the AI trace fields are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DeviceDetectHelper) return false

        if (detectSwitch != other.detectSwitch) return false
        if (supportMotionDetect != other.supportMotionDetect) return false
        if (motionDetectSwitch != other.motionDetectSwitch) return false
        if (supportMotionTrace != other.supportMotionTrace) return false
        if (motionTraceSwitch != other.motionTraceSwitch) return false
        if (supportHumanDetect != other.supportHumanDetect) return false
        if (supportHumanTrace != other.supportHumanTrace) return false
        if (humanTraceSwitch != other.humanTraceSwitch) return false
        if (humanDetectSwitch != other.humanDetectSwitch) return false
        if (buzzerSwitch != other.buzzerSwitch) return false
        if (supportBuzzer != other.supportBuzzer) return false
        if (whiteLampAlarmSwitch != other.whiteLampAlarmSwitch) return false
        if (recordDuration != other.recordDuration) return false
        if (isAllDay != other.isAllDay) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (weekFlag != other.weekFlag) return false
        if (deviceId != other.deviceId) return false
        if (motionSensitivity.intValue() != other.motionSensitivity.intValue()) return false
        if (buzzerSoundName != other.buzzerSoundName) return false
        if (buzzerLoopCnt != other.buzzerLoopCnt) return false
        if (supportDetectArea != other.supportDetectArea) return false

        return true
    }

}

/**
 * 格式化开始时间为 HH:mm
 */
fun getFormattedStartTime(alarmTimeDuration: AlarmTimeDuration): String {
    // Seconds are dropped. Example: 3723 gives 1 hour and 62 − 60 = 2 minutes, so "01:02".
    val startTime = alarmTimeDuration.startTime
    val hours = startTime / 3600
    val minutes = (startTime / 60) - hours * 60
    return String.format("%02d:%02d", hours, minutes)
}
/**
 * 格式化开始时间为 HH:mm (直接输入startTime参数)
 */
fun getFormattedStartTime(startTime: Int): String {
    // Same arithmetic as the AlarmTimeDuration version, taking the seconds value directly.
    val hours = startTime / 3600
    val minutes = (startTime / 60) - hours * 60
    return String.format("%02d:%02d", hours, minutes)
}

/**
 * 格式化结束时间为 HH:mm
 */
fun getFormattedEndTime(alarmTimeDuration: AlarmTimeDuration): String {
    // 86400 is treated as 86399, so the end of the day shows "23:59" instead of "24:00". Example:
    // 86399 gives 23 hours and 1439 % 60 = 59 minutes.
    val endTime = alarmTimeDuration.endTime
    val hours = (if (86400 == endTime) endTime - 1 else endTime) / 3600
    val minutes = ((if (86400 == endTime) endTime - 1 else endTime) / 60) % 60
    return String.format("%02d:%02d", hours, minutes)
}

/**
 * 从TimePolicy创建AlarmTimeDuration对象
 * 
 * @param timePolicy TimePolicy对象
 * @return AlarmTimeDuration对象
 */
fun getAlarmTimeDuration(timePolicy: TimePolicyBean): AlarmTimeDuration {
    // Uses the same normalization as initAlarmTime: an end of 0 becomes 86399, and a week flag of
    // 0 or above 127 becomes 0x7F, which is 127.
    val startTime = timePolicy.startTime
    val endTime = if (timePolicy.endTime == 0) 86399 else timePolicy.endTime
    var weekFlag = timePolicy.weekFlag
    if (weekFlag > 127 || weekFlag == 0) {
        weekFlag = 0x7F
    }
    
    // 创建AlarmTimeDuration对象
    return AlarmTimeDuration(startTime, endTime, weekFlag)
}

/**
 * 格式化报警时间段
 * 格式：HH:mm - HH:mm
 */
fun getFormattedAlarmPeriod(alarmTimeDuration: AlarmTimeDuration): String {
    // Example: a start of 0 and an end of 86400 give "00:00 - 23:59".
    val startTime = alarmTimeDuration.startTime
    val endTime = alarmTimeDuration.endTime
    
    val startHours = startTime / 3600
    val startMinutes = (startTime / 60) - startHours * 60
    val endHours = (if (86400 == endTime) endTime - 1 else endTime) / 3600
    val endMinutes = ((if (86400 == endTime) endTime - 1 else endTime) / 60) % 60
    
    val startTimeStr = String.format("%02d:%02d", startHours, startMinutes)
    val endTimeStr = String.format("%02d:%02d", endHours, endMinutes)
    
    return "$startTimeStr - $endTimeStr"
}

/**
 * 获取星期数组
 */
fun getWeekArray(alarmTimeDuration: AlarmTimeDuration): Array<Int> {
    // A weekFlag of 0 or 0x7F returns all seven days. Otherwise bit n adds day n + 1, so 5 (1 + 4)
    // gives [1, 3]. Bits above 64 are ignored, so 128 yields no days and falls back to all seven.
    val weekFlag = alarmTimeDuration.weekFlag
    val startTime = alarmTimeDuration.startTime
    val endTime = alarmTimeDuration.endTime
    
    val weekDays = mutableListOf<Int>()
    
    // weekFlag为0或0x7F时返回所有星期
    if (weekFlag == 0 || weekFlag == 0x7F) {
        // 检查是否是全时段
        if ((startTime == 0 && endTime == 86399) || (startTime == 0 && endTime == 86340)) {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        } else {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        }
    }
    
    // 解析每一位表示的星期
    if ((weekFlag and 1) > 0) weekDays.add(1)
    if ((weekFlag and 2) > 0) weekDays.add(2)
    if ((weekFlag and 4) > 0) weekDays.add(3)
    if ((weekFlag and 8) > 0) weekDays.add(4)
    if ((weekFlag and 16) > 0) weekDays.add(5)
    if ((weekFlag and 32) > 0) weekDays.add(6)
    if ((weekFlag and 64) > 0) weekDays.add(7)
    
    // 如果解析结果为空，使用默认全部星期
    if (weekDays.isEmpty()) {
        return arrayOf(1, 2, 3, 4, 5, 6, 7)
    }
    
    return weekDays.toTypedArray()
}

/**
 * 获取星期数组
 * @param weekFlag 星期标志位，每一位表示一天的选择状态
 * @return 选中的星期数组
 */
fun getWeekArray(weekFlag: Int): Array<Int> {
    // Same mapping as the AlarmTimeDuration version, taking the raw flag. Example: 96 (32 + 64)
    // gives [6, 7].
    val weekDays = mutableListOf<Int>()
    
    // weekFlag为0或0x7F时返回所有星期
    if (weekFlag == 0 || weekFlag == 0x7F) {
        return arrayOf(1, 2, 3, 4, 5, 6, 7)
    }
    
    // 解析每一位表示的星期
    if ((weekFlag and 1) > 0) weekDays.add(1)
    if ((weekFlag and 2) > 0) weekDays.add(2)
    if ((weekFlag and 4) > 0) weekDays.add(3)
    if ((weekFlag and 8) > 0) weekDays.add(4)
    if ((weekFlag and 16) > 0) weekDays.add(5)
    if ((weekFlag and 32) > 0) weekDays.add(6)
    if ((weekFlag and 64) > 0) weekDays.add(7)
    
    // 如果解析结果为空，使用默认全部星期
    if (weekDays.isEmpty()) {
        return arrayOf(1, 2, 3, 4, 5, 6, 7)
    }
    
    return weekDays.toTypedArray()
}
