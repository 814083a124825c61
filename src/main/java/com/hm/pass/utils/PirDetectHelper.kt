/*
 * Loads and edits the PIR motion-detection settings of one device through PaasNetManager, keeping
 * a local copy of each setting alongside a flag that says whether the device supports it.
 * initDetect must run first. It clears the cached state, fetches the device model and parses the
 * PIR module's buss JSON into PirDetectBuss, the flags, the relay-event list, the buzzer and
 * alarm-lamp actions, the schedule and the detect area. Each save method builds a list of
 * DeviceIotCommand and sends it through setDeviceGeneralModel. The matching local field is updated
 * only after the device accepts the change, except in saveDetectTypeOpenFlag. Callers read results
 * through the getters, or through initDetectKT when they use coroutines.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.SensitivityFiveRange
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hm.bean.AlarmTimeDuration
import com.hm.pass.bean.DetectArea
import com.hm.pass.bean.DetectPoint
import com.hm.pass.bean.DeviceIotCommand
import com.hm.pass.bean.IotModule
import com.hm.pass.net.PaasNetManager
import com.hm.utils.delay
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

class PirDetectHelper(private val deviceId: String) {

    /**
     * Module used to query the model: type INNER_PIR with a second argument of 0, the same pair
     * that setDeviceGeneralModel writes to.
     */
    private val pirIotModule = IotModule(AIIoTTypeEnum.INNER_PIR.intValue(), 0)

    private var pirInnerIot:InnerIoTBean?=null

    private val paasNetManager = PaasNetManager()

    private var initDisposable: Disposable?=null

    //初始化请求的回调，请求结束或被取消后置空
    private var initCallback: IResultCallback?=null

    private var saveDisposable: Disposable?=null

    /**
     * Parsed form of the PIR bean's buss JSON, replaced on each successful init. The flags below
     * are derived from it together with the raw JSON.
     */
    private var pirDetectBuss = PirDetectBuss()

    private var supportPirDetect = false

    private var pirDetectOpenFlag = false

    private var supportSensitivity = false

    private var pirSensitivity= SensitivityFiveRange.LOW

    private var supportAITrace = false

    private var aiTraceSwitch = false

    /**
     * Value kept while the device reports no Interval key; clearData restores it.
     */
    private var awakeInterval = 15

    /**
     * Holds the same ReletEvent objects as pirDetectBuss.reletEvent, so changing an entry's
     * openFlag here also changes it in pirDetectBuss. saveDetectTypeOpenFlag always sends this
     * whole list.
     */
    private val mReletEventList = mutableListOf<ReletEvent>()

    private var supportHumanDetect = false

    private var humanDetectSwitch = false

    private var supportCarDetect = false

    private var carDetectSwitch = false

    private var supportPetDetect = false

    private var petDetectSwitch = false

    private var supportDetectArea = false

    private var supportBuzzer = false

    private var buzzerSwitch = false

    private var buzzerSoundName = ""

    private var buzzerLoopCnt = 1

    private var buzzerIotAction:IotAction?=null

    private var alarmLampIotAction:IotAction?=null

    private var supportAwakeInterval = false

    /**
     * After init this variable refers to the same list object as pirDetectBuss.schedule, because
     * the assignment does not copy. Filling or clearing it therefore also changes the buss bean.
     */
    private var detectSchedule = mutableListOf<AlarmTimeDuration>()

    /**
     * Only the first entry of detectAreaList is kept here.
     */
    private var detectRegionPoints: List<DetectPoint> = mutableListOf()

    private var supportNonMotorDetect = false

    private var nonMotorDetectSwitch = false

    private var supportOtherDetect = false

    private var otherDetectSwitch = false

    //是否支持pir告警
    fun getSupportPirDetect(): Boolean {
        return supportPirDetect
    }

    fun getPirInnerIot():InnerIoTBean?{
        return pirInnerIot
    }

    fun setPirInnerIot(innerIoTBean: InnerIoTBean?){
        this.pirInnerIot = innerIoTBean
    }

    //获取pir设备侧的buss字段
    fun getPirDetectBuss():PirDetectBuss{
        return pirDetectBuss
    }

    //设置pir设备侧的buss字段
    fun setPirDetectBuss(pirDetectBuss:PirDetectBuss){
        this.pirDetectBuss = pirDetectBuss
    }

    //获取pir开关
    fun getPirDetectOpenFlag():Boolean{
        return pirDetectOpenFlag
    }

    //是否支持pir灵敏度
    fun getSupportSensitivity():Boolean{
        return supportSensitivity
    }

    //获取pir灵敏度
    fun getPirSensitivity(): SensitivityFiveRange {
        return pirSensitivity
    }

    //是否支持pir活动唤醒间隔
    fun getSupportAwakeInterval():Boolean{
        return supportAwakeInterval
    }

    //获取pir活动唤醒间隔
    fun getAwakeInterval():Int{
        return awakeInterval
    }

    //是否支持人形告警
    fun getSupportHumanDetect():Boolean{
        return supportHumanDetect
    }

    //获取人形告警开关
    fun getHumanDetectSwitch():Boolean{
        return humanDetectSwitch
    }

    //是否支持车辆告警
    fun getSupportCarDetect():Boolean{
        return supportCarDetect
    }

    //获取车辆告警开关
    fun getCarDetectSwitch():Boolean{
        return carDetectSwitch
    }

    //是否支持宠物告警
    fun getSupportPetDetect():Boolean{
        return supportPetDetect
    }

    //获取宠物告警开关
    fun getPetDetectSwitch():Boolean{
        return petDetectSwitch
    }

    fun getSupportNonMotorDetect():Boolean{
        return supportNonMotorDetect
    }

    fun getNonMotorDetectSwitch():Boolean{
        return nonMotorDetectSwitch
    }

    fun getSupportOtherDetect():Boolean{
        return supportOtherDetect
    }

    fun getOtherDetectSwitch():Boolean{
        return otherDetectSwitch
    }

    //获取pir联动蜂鸣器
    fun getBuzzerIotAction():IotAction?{
        return buzzerIotAction
    }

    //设置pir联动蜂鸣器
    fun setBuzzerIotAction(iotAction: IotAction?){
        this.buzzerIotAction = iotAction
    }

    fun getAlarmLampIotAction():IotAction?{
        return alarmLampIotAction
    }

    fun setAlarmLampIotAction(iotAction: IotAction?){
        this.alarmLampIotAction = iotAction
    }

    //是否支持告警声音
    fun getSupportBuzzer():Boolean{
        return supportBuzzer
    }

    //获取告警声音开关状态
    fun getBuzzerSwitch():Boolean{
        return buzzerSwitch
    }

    //获取告警声音名称
    fun getBuzzerSoundName():String{
        return buzzerSoundName
    }

    //获取告警声音播放次数
    fun getBuzzerLoopCnt():Int{
        return buzzerLoopCnt
    }

    //是否支持AI追踪
    fun getSupportAITrace():Boolean{
        return supportAITrace
    }

    //获取AI追踪开关状态
    fun getAiTraceSwitch():Boolean{
        return aiTraceSwitch
    }

    //获取告警时间段
    fun getDetectSchedule():List<AlarmTimeDuration>{
        // Returns the helper's own list rather than a copy, so its contents change when a later
        // save or update refills it.
        return detectSchedule
    }

    fun getSupportDetectArea():Boolean{
        return supportDetectArea
    }

    //获取告警区域点
    fun getDetectRegionPoints():List<DetectPoint>{
        return detectRegionPoints
    }

    //初始化pir
    fun initDetect(resultCB: IResultCallback?=null){
        // Reset before the request so that no support flag or value from an earlier reply
        // survives, even if this reply lacks the PIR module or a key.
        clearData()
        // A newer init supersedes a pending one. The old request is disposed and its caller
        // receives ERR, so every callback handed to initDetect gets exactly one answer.
        if (initDisposable != null && !initDisposable!!.isDisposed){
            initDisposable?.dispose()
            initCallback?.onError(ErrorEnum.ERR.intValue())
        }
        initCallback = resultCB
        // The success lambda receives the device's IoT beans and parses only the first one whose
        // type is INNER_PIR.
        initDisposable = paasNetManager.getDeviceModel(deviceId, mutableListOf(pirIotModule),{
            initCallback = null
            var dataJson:JsonObject?=null
            for (bean in it){
                if (bean.ioTType == AIIoTTypeEnum.INNER_PIR){
                    supportPirDetect = true
                    pirInnerIot = bean
                    pirDetectBuss = Gson().fromJson(bean.buss, PirDetectBuss::class.java)
                    // The same buss string is parsed again as raw JSON. Support is then decided by
                    // key presence rather than by bean fields, so a missing key can be told apart
                    // from a present one.
                    dataJson = JsonParser().parse(bean.buss).asJsonObject
                    break
                }
            }
            // With no PIR bean, every flag keeps its cleared default and the caller still gets
            // onSuccess, so callers must check getSupportPirDetect.
            if (supportPirDetect){
                pirDetectOpenFlag = pirDetectBuss.status == 1
                dataJson?.apply {
                    if (has("Sensitive")){
                        supportSensitivity = true
                        // Stored as the enum form of the integer in buss, e.g. the integer that
                        // SensitivityFiveRange.valueOfInt maps to LOW.
                        pirSensitivity = SensitivityFiveRange.valueOfInt(pirDetectBuss.sensitive)
                    }
                    if (has("Trace")){
                        supportAITrace = true
                        aiTraceSwitch = pirDetectBuss.trace == 1
                    }
                    if (has("Interval")){
                        supportAwakeInterval = true
                        awakeInterval = pirDetectBuss.interval
                    }
                    if (has("DetectAreaStatus")){
                        supportDetectArea = true
                    }
                    // The list is copied into mReletEventList in every case, so an empty list
                    // leaves it empty and leaves all five detect-type flags false.
                    val reletEventList = pirDetectBuss.reletEvent
                    mReletEventList.clear()
                    mReletEventList.addAll(reletEventList)
                    if (reletEventList.isNotEmpty()){
                        for (reletEvent in reletEventList){
                            // Each known eventID turns on its own support flag, and the switch is
                            // on only when openFlag equals 1. Unknown IDs are kept in the list but
                            // set no flag.
                            when(reletEvent.eventID){
                                100001-> {
                                    //人形告警
                                    supportHumanDetect = true
                                    humanDetectSwitch = reletEvent.openFlag==1
                                }
                                108300-> {
                                    //车辆告警
                                    supportCarDetect = true
                                    carDetectSwitch = reletEvent.openFlag==1
                                }
                                102900-> {
                                    //宠物告警
                                    supportPetDetect = true
                                    petDetectSwitch = reletEvent.openFlag==1
                                }
                                108600-> {
                                    supportNonMotorDetect = true
                                    nonMotorDetectSwitch = reletEvent.openFlag==1
                                }
                                100000-> {
                                    supportOtherDetect = true
                                    otherDetectSwitch = reletEvent.openFlag==1
                                }
                            }
                        }
                    }
                    // Action is read from raw JSON because its Output objects differ by type:
                    // buzzer entries become PIRBuzzerOutput and alarm-lamp entries become
                    // PIRAlarmLampOutput.
                    if (has("Action")){
                        val jsonArray = getAsJsonArray("Action")
                        //过滤出联动蜂鸣器，联动警示灯
                        for (i in 0 until jsonArray.size()) {
                            val jsonObj = jsonArray.get(i).asJsonObject
                            // Entries without AIIoTType are skipped, as are entries of any other
                            // type. If two entries share a type, the later one overwrites the
                            // earlier.
                            if (!jsonObj.has("AIIoTType")){
                                continue
                            }
                            val aiIotType = jsonObj.get("AIIoTType").asInt
                            if (aiIotType == AIIoTTypeEnum.BUZZER.intValue()){
                                //蜂鸣器联动
                                val outputJson = jsonObj.get("Output")
                                    outputJson?.let {
                                        buzzerIotAction = IotAction(AIIoTTypeEnum.BUZZER.intValue(),output = Gson().fromJson(it.asJsonObject.toString(), PIRBuzzerOutput::class.java))
                                }
                            } else if(aiIotType == AIIoTTypeEnum.ALARM_LAMP.intValue()){
                                //警示灯联动
                                val outputJson = jsonObj.get("Output")
                                if (outputJson != null) {
                                    alarmLampIotAction = IotAction(AIIoTTypeEnum.ALARM_LAMP.intValue(),output = Gson().fromJson(outputJson.asJsonObject.toString(), PIRAlarmLampOutput::class.java))
                                }
                            }
                        }
                    }
                    // Turns the buzzer action, if one was found, into the buzzer flag, sound name
                    // and loop count. Without one, supportBuzzer stays false.
                    parseBuzzerParam()
                }
                // Taken from the bean whether or not the raw JSON held a Schedule key.
                detectSchedule = pirDetectBuss.schedule
                // An empty area list leaves detectRegionPoints as it was before this init.
                if (pirDetectBuss.detectAreaList.isNotEmpty()){
                    detectRegionPoints = pirDetectBuss.detectAreaList[0].regionPoints
                }
            }
            // The captured resultCB is used here because initCallback was already cleared on entry
            // to the lambda.
            resultCB?.onSuccess()
        },{
            // Clearing first means a later initDetect will not report ERR to this already-answered
            // callback.
            initCallback = null
            resultCB?.onError(ErrorEnum.ERR.intValue())
        })
    }

    /**
     * Resumes with the SUCCESS code on success or with the error code otherwise. If a newer
     * initDetect supersedes this call, it resumes with ERR. Cancelling the coroutine does not
     * dispose the network request.
     */
    suspend fun initDetectKT():Int = suspendCancellableCoroutine {
        initDetect(object : IResultCallback{
            override fun onSuccess() {
                it.resume(ErrorEnum.SUCCESS.intValue())
            }

            override fun onError(error: Int) {
                it.resume(error)
            }
        })
    }

    //是否全天布防
    fun scheduleAllDay():Boolean{
       // Only the first schedule entry is checked: the result is true only if that entry is
       // all-day and open. An empty schedule gives false.
       return if (detectSchedule.isNotEmpty() && detectSchedule[0].isAllDay()){
            detectSchedule[0].isOpen()
        }else{
            false
        }
    }

    /**
     * Changes local state only; nothing is sent to the device. The list passed is copied first,
     * so it may be the one returned by getDetectSchedule.
     */
    fun updateDetectSchedule(timeDurationList:List<AlarmTimeDuration>){
        val newSchedule = ArrayList(timeDurationList)
        detectSchedule.clear()
        detectSchedule.addAll(newSchedule)
    }

    /**
     * Derives the buzzer fields from buzzerIotAction. It is called after parsing and after a
     * successful saveBuzzerInfo, so both paths fill the same fields.
     */
    private fun parseBuzzerParam() {
        buzzerIotAction?.let {
            supportBuzzer = true
            (it.output as PIRBuzzerOutput?)?.let {
                // The switch is on only for ctrlType "1", matching the "1"/"0" that saveBuzzerInfo
                // writes.
                buzzerSwitch = it.ctrlType == "1"
                buzzerLoopCnt = it.loopCnt.toInt()
                buzzerSoundName = it.soundName
            }
        }
    }

    /**
     * detectSchedule and detectRegionPoints are not reset here; initDetect replaces them only when
     * a PIR bean is found.
     */
    private fun clearData(){
        pirInnerIot = null
        supportPirDetect = false
        pirDetectBuss = PirDetectBuss()
        pirDetectOpenFlag = false
        supportSensitivity = false
        pirSensitivity= SensitivityFiveRange.LOW
        supportAITrace = false
        aiTraceSwitch = false
        awakeInterval = 15
        mReletEventList.clear()
        supportHumanDetect = false
        humanDetectSwitch = false
        supportCarDetect = false
        carDetectSwitch = false
        supportPetDetect = false
        petDetectSwitch = false
        pirDetectOpenFlag = false
        supportDetectArea = false
        supportBuzzer = false
        buzzerSwitch = false
        buzzerSoundName = ""
        buzzerLoopCnt = 1
        buzzerIotAction = null
        alarmLampIotAction = null
        supportAwakeInterval = false
        supportNonMotorDetect = false
        nonMotorDetectSwitch = false
        supportOtherDetect = false
        otherDetectSwitch = false
    }

    fun saveStatus(status:Boolean,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        // The flag is sent as the string "1" or "0", and pirDetectOpenFlag changes only after the
        // device accepts it.
        list.add(DeviceIotCommand("Status", if (status) "1" else "0"))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                pirDetectOpenFlag = status
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }
        })
    }

    fun saveDetectArea(detectPoints:List<DetectPoint>,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        val detectAreaList = mutableListOf<DetectArea>()
        // Points are always sent as a single area with id "1". An empty point list also sends
        // DetectAreaStatus "0": passing no points switches the area off and stores an empty list
        // on success.
        detectAreaList.add(DetectArea("1",detectPoints.toMutableList()))
        list.add(DeviceIotCommand("DetectAreaStatus", if (detectPoints.isEmpty()) "0" else "1"))
        list.add(DeviceIotCommand("DetectAreaList", detectAreaList))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                detectRegionPoints = detectPoints
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }
        })
    }

    fun saveBuzzerInfo(buzzerOpenFlag:Boolean,buzzerLoopCount:Int,buzzerSoundName:String,isDefault:Boolean,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        val iotActionList = mutableListOf<IotAction>()
        // Example: open=true, count 3, isDefault=false, name "bell" gives Output ("1", "3",
        // "bell"). With isDefault=true the name is sent empty instead.
        val newBuzzerIotAction = IotAction(AIIoTTypeEnum.BUZZER.intValue(),output = PIRBuzzerOutput(if (buzzerOpenFlag) "1" else "0",buzzerLoopCount.toString(),if (isDefault) "" else buzzerSoundName))
        iotActionList.add(newBuzzerIotAction)
        // The whole Action array is replaced on the device, so the current alarm-lamp action is
        // sent again to keep that link.
        if (alarmLampIotAction != null){
            iotActionList.add(alarmLampIotAction!!)
        }
        list.add(DeviceIotCommand("Action",iotActionList))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                // The new action is stored and parsed only on success, so the getters keep the old
                // buzzer values after a failure.
                buzzerIotAction = newBuzzerIotAction
                parseBuzzerParam()
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }
        })
    }

    fun saveDetectTypeOpenFlag(eventId:Int,openFlag:Boolean,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        // The entry is changed before sending because the command carries the whole list. Without
        // this step the device would receive the old flag.
        mReletEventList.forEach { event ->
            if (event.eventID == eventId){
                event.openFlag = if (openFlag) 1 else 0
            }
        }
        list.add(DeviceIotCommand("ReletEvent",mReletEventList))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                // Sets the same value again and updates only the switch that matches eventId. An
                // ID with no list entry sends the list unchanged and changes no switch.
                mReletEventList.forEach { event ->
                    if (event.eventID == eventId){
                        event.openFlag = if (openFlag) 1 else 0

                        when(eventId){
                            100001 -> {
                               humanDetectSwitch = openFlag
                            }
                            108300-> {
                                carDetectSwitch = openFlag
                            }
                            102900-> {
                                petDetectSwitch = openFlag
                            }
                            108600-> {
                                nonMotorDetectSwitch = openFlag
                            }
                            100000-> {
                                otherDetectSwitch = openFlag
                            }
                        }
                    }
                }
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                // On failure the matching entries are set to the opposite of openFlag.
                mReletEventList.forEach { event ->
                    if (event.eventID == eventId){
                        event.openFlag = if (!openFlag) 1 else 0
                    }
                }
                callback?.onError(error)
            }
        })
    }

    fun saveAITraceOpenFlag(openFlag:Boolean,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        list.add(DeviceIotCommand("Trace",if (openFlag) "1" else "0"))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                aiTraceSwitch = openFlag
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }
        })
    }

    fun saveSensitivity(sensitivity:SensitivityFiveRange,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        // Unlike the other commands, sensitivity is sent as the enum's integer rather than as a
        // string.
        list.add(DeviceIotCommand("Sensitive",sensitivity.intValue()))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                pirSensitivity = sensitivity
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }

        })
    }

    fun saveInterval(interval:Int,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        // The interval is sent as a decimal string, e.g. 15 as "15".
        list.add(DeviceIotCommand("Interval",interval.toString()))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                awakeInterval = interval
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }
        })
    }

    fun saveDetectDuration(detectTimeList:ArrayList<AlarmTimeDuration>,callback: IResultCallback?){
        val list = mutableListOf<DeviceIotCommand>()
        list.add(DeviceIotCommand("Schedule",detectTimeList))
        setDeviceGeneralModel(list,object : IResultCallback{
            override fun onSuccess() {
                // Requires that detectTimeList is not the list returned by getDetectSchedule;
                // otherwise clear() would empty it before addAll copies it.
                detectSchedule.clear()
                detectSchedule.addAll(detectTimeList)
                callback?.onSuccess()
            }

            override fun onError(error: Int) {
                callback?.onError(error)
            }
        })
    }

    //下发pir配置到设备，成功回调切到主线程
    private fun setDeviceGeneralModel(commands: List<DeviceIotCommand>, callback: IResultCallback?){
        // Each save overwrites saveDisposable, so onDestroy can dispose only the most recent save
        // request.
        saveDisposable = paasNetManager.setDeviceGeneralModel(deviceId,
            AIIoTTypeEnum.INNER_PIR.intValue(),0,commands,object : IResultCallback{
                override fun onSuccess() {
                    // Only success is moved to the main dispatcher. onError is called on whatever
                    // thread the network layer reports from.
                    CoroutineScope(Dispatchers.Main).delay {
                        callback?.onSuccess()
                    }
                }

                override fun onError(error: Int) {
                    callback?.onError(error)
                }
            })
    }

    //释放资源
    fun onDestroy(){
        // Disposes any pending requests; a pending initCallback is not notified here.
        if (initDisposable != null && !initDisposable!!.isDisposed){
            initDisposable?.dispose()
        }
        if (saveDisposable != null && !saveDisposable!!.isDisposed){
            saveDisposable?.dispose()
        }
    }

}
