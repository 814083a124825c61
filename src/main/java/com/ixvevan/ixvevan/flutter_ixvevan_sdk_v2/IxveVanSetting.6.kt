package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.hm.bean.AlarmTimeDuration
import com.hm.pass.utils.DeviceDetectHelper
import com.hm.pass.utils.DeviceTimeRecordHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Channel handlers that add, read and delete diy time policies, read and save alarm detection
// settings, and read and set the device time zone.
class IxveVanSetting : BaseModuleChannel() {

    private var recordHelper: DeviceTimeRecordHelper = DeviceTimeRecordHelper("deviceId", RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY)
    private var detectHelper: DeviceDetectHelper = DeviceDetectHelper("deviceId")

    // 设置自定义时间段
    private fun updateAlarmTimeDuration(call: MethodCall, result: MethodChannel.Result) {
        println("---设置自定义时间段---")
        // A missing startTime, endTime, weekFlag or openFlag falls back to a default. 86399 is
        // 24*3600-1, and weekFlag 127 sets the low seven bits.
        val startTime = call.argument<Int>("startTime") ?: 0
        val endTime = call.argument<Int>("endTime") ?: 86399
        val weekFlag = call.argument<Int>("weekFlag") ?: 127
        val openFlag = call.argument<Int>("openFlag") ?: 0

        val bean = AlarmTimeDuration().apply {
            this.startTime = startTime
            this.endTime = endTime
            this.weekFlag = weekFlag
            this.openFlag = openFlag
        }
        detectHelper.updateAlarmTimeDuration(bean)
    }

    // 设置报警提示
    private fun updateSoundAlarm(call: MethodCall, result: MethodChannel.Result) {
        println("---设置报警提示\uFFFD?--")
        val buzzerSwitch = call.argument<Boolean>("buzzerSwitch") ?: true
        val buzzerSoundName = call.argument<String>("buzzerSoundName")
        val buzzerLoopCnt = call.argument<Int>("buzzerLoopCnt") ?: 1
        // Only the sound name is required. The switch defaults to true and the loop count to 1.
        if (buzzerSoundName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        detectHelper.updateSoundAlarm(buzzerSwitch, buzzerSoundName, buzzerLoopCnt)

        // Success replies share the Code/Message/Data envelope, with Code 200.
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()
            )
        )
    }

    // 初始化报警侦测并返回报警策略
    private fun getAlarmPolicyByType(call: MethodCall, result: MethodChannel.Result) {
        println("---初始化报\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The shared detectHelper is replaced here, so saveAlarmParam and updateSoundAlarm later
        // act on the device most recently loaded by this call. Until then it holds the helper
        // built for the literal id "deviceId".
        detectHelper = DeviceDetectHelper(deviceId)
        detectHelper.initDetect()

        // 侦测灵敏度 1低 2中 3高
        val sensitivity = when(detectHelper.motionSensitivity.toInt()) {
            25 -> 1
            50 -> 2
            75 -> 3
            else -> 2
        }

        val data = mapOf(
            "iotOpenFlag" to if (detectHelper.detectSwitch) 1 else 0, // int, 1开启侦测0关闭侦测
            "weekFlag" to detectHelper.weekFlag,
            "startTime" to detectHelper.startTime,
            "endTime" to detectHelper.endTime,
            "spanFlag" to false,
            "motionOpenFlag" to detectHelper.motionDetectSwitch,
            "humanOpenFlag" to detectHelper.humanDetectSwitch,
            "sensitive" to sensitivity,
            "interval" to 0,
            "traceFlag" to detectHelper.aiTraceSwitch, // ai追踪
            "faceOpenFlag" to false, // 开启人脸识别
            "faceDiscernFlag" to false, // 是否识别出人脸
            "buzzerOpenFlag" to detectHelper.buzzerSwitch,
            "soundName" to detectHelper.buzzerSoundName,
            "soundType" to 0, // 系统报警音类型
            "loopCount" to detectHelper.buzzerLoopCnt,
            "smsOpenFlag" to false, // 是否开启短信提醒
            "pushFlag" to false, // 是否开启推送
            "pushInterval" to 0,
            "recordDuration" to detectHelper.recordDuration, // 录像时长
            "cloudRecordDuration" to detectHelper.recordDuration,
            "cloudGifFlag" to  false,
            "isSupportHuman" to detectHelper.supportHumanDetect,
            "isSupportFace" to false,
            "isSupportMotion" to detectHelper.supportMotionDetect,
            "isSupportTrace" to if (detectHelper.supportAITrance) 1 else 0, // ai追踪
            "isSupportRegionDetect" to detectHelper.supportDetectArea,
            "alarmLampStatus" to detectHelper.alarmTimeDuration.openFlag,
            "alarmLampDuration" to 15, // 报警指示灯持续时长
            "isSupportBuzzer" to detectHelper.supportBuzzer
        )

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data
            )
        )
    }

    // 保存报警策略数据
    private fun saveAlarmParam(call: MethodCall, result: MethodChannel.Result) {
        println("---保存报警策略数据---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // A missing or non-map argument becomes an empty map. Only keys that are present with the
        // expected type are written. Every other field keeps whatever the helper currently holds.
        val dic = call.argument<Map<String, Any>>("alarmPolicyDic") ?: emptyMap()

        // 赋值
        (dic["iotOpenFlag"] as? Int)?.let { detectHelper.detectSwitch = it == 1 } // 开启侦测 (int.  1开启侦测0关闭侦测)
        (dic["startTime"] as? Int)?.let { detectHelper.startTime = it } // (int)
        (dic["endTime"] as? Int)?.let { detectHelper.endTime = it } // (int)
        (dic["weekFlag"] as? Int)?.let { detectHelper.weekFlag =  it } // (int)
        (dic["motionOpenFlag"] as? Boolean)?.let { detectHelper.motionDetectSwitch = it } // 开启移动侦测 (bool)
        (dic["humanOpenFlag"] as? Boolean)?.let { detectHelper.humanDetectSwitch = it } // 开启人形侦测 (bool)
        (dic["sensitive"] as? Int)?.let {
            // This is the reverse of the read mapping: 1/2/3 become LOW/MIDDLE/HIGH, and any other
            // integer falls back to MIDDLE.
            detectHelper.motionSensitivity = when(it) {
                1 -> Sensitivity.LOW
                2 -> Sensitivity.MIDDLE
                3 -> Sensitivity.HIGH
                else -> Sensitivity.MIDDLE
            }
        } // (int)
        (dic["traceFlag"] as? Boolean)?.let { detectHelper.aiTraceSwitch = it } // AI追踪 (bool)
        (dic["buzzerOpenFlag"] as? Boolean)?.let { detectHelper.buzzerSwitch = it } // 报警提示-开启 (bool)
        (dic["soundName"] as? String)?.let { detectHelper.buzzerSoundName = it } // 报警提示-提示音名称 (string)
        (dic["loopCount"] as? Int)?.let { detectHelper.buzzerLoopCnt = it } // 报警提示-播放次数 (int)
        (dic["recordDuration"] as? Int)?.let { detectHelper.recordDuration = it } // 录像时长 (int)
        (dic["alarmLampStatus"] as? Int)?.let { detectHelper.alarmTimeDuration.openFlag = it } // 报警指示灯开启 (int)

        // The channel result is answered from the callback, not from this method.
        detectHelper.saveAlarmParam(SaveAlarmParamCallback(result))
    }

    // 用于获取设备时区与设备时间的关联函数
    private fun getZoneAndTime(call: MethodCall, result: MethodChannel.Result) {
        println("---获取设备时区---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The device query answers the result asynchronously through the callback.
        getDeviceOperationInstance().getZoneAndTime(deviceId, GetZoneAndTimeCallback(result))
    }

    // 设置时区设备时间
    private fun setZoneAndTime(call: MethodCall, result: MethodChannel.Result) {
        println("---设置设备时区---")
        val deviceId = call.argument<String>("deviceId")
        // Optional arguments default to false, "", 0 and 0. Only deviceId is validated, and the
        // remaining values go to the device operation unchanged.
        val syncFlag = call.argument<Boolean>("syncFlag") ?: false
        val time = call.argument<String>("time") ?: ""
        val timeZone = call.argument<Int>("timeZone") ?: 0
        val timeMode = call.argument<Int>("timeMode") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getDeviceOperationInstance().setZoneAndTime(deviceId, syncFlag, time, timeZone, timeMode, SetZoneAndTimeCallback(result))
    }

    // 新增自定义策略
    private fun addDiyPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---新增自定义策\uFFFD?--")
        // Non-map arguments give an empty map, so every policy field takes its default, such as
        // policyId 0 and an empty name.
        val dic = call.arguments as? Map<*, *> ?: emptyMap<String, Any?>()
        val outputList = (dic["outputList"] as? List<*>)?.map {
            // Each outputList element is cast to a map without a check. Any other element type
            // throws ClassCastException.
            val param = it as Map<String, Any?>
            OutputBean().apply {
                ioTType = param["IOTType"] as? Int ?: 0
                ioTId = param["IotId"] as? Long ?: 0L
                this.param = param["param"] as? String ?: ""
            }
        }.orEmpty()

        // Missing or mistyped keys default to false, 0 or "", and the bean is still sent to
        // addDiyPolicy.
        val bean = TimePolicyBean().apply {
            openFlag = dic["openFlag"] as? Boolean ?: false
            policyId = dic["policyId"] as? Int ?: 0
            policyName= dic["policyName"] as? String ?: ""
            weekFlag = dic["weekFlag"] as? Int ?: 0
            startTime = dic["startTime"] as? Int ?: 0
            endTime = dic["endTime"] as? Int ?: 0
            day = dic["day"] as? String ?: ""
            loopType = dic["loopType"] as? Int ?: 0
            this.outputList = outputList.toMutableList()
        }

        // This uses recordHelper as constructed, because nothing in this class reassigns it to a
        // requested device.
        recordHelper.addDiyPolicy(bean, AddDiyPolicyCallback(result))
    }

    // 获取空的自定义策略
    private fun getEmptyPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---获取空的自定\uFFFD?--")
        val empty = recordHelper.emptyPolicy

        // The output list is returned under the key "outPutList", while addDiyPolicy reads
        // "outputList".
        val responseOutputList = empty.outputList.map {
            mapOf(
                "IOTType" to it.ioTType,
                "IotId" to it.ioTId,
                "param" to it.param
            )
        }

        val data = mapOf(
            "openFlag" to empty.isOpenFlag,
            "weekFlag" to empty.weekFlag,
            "startTime" to empty.startTime,
            "endTime" to empty.endTime,
            "policyId" to empty.policyId,
            "policyName" to empty.policyName,
            "loopType" to empty.loopType,
            "day" to empty.day,
            "outPutList" to responseOutputList
        )

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data
            )
        )
    }

    // 删除自定义策略
    private fun deleteDiyPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---删除自定义策\uFFFD?--")
        // Only a missing policyId is rejected. A value of 0 is passed through.
        val policyId = call.argument<Int?>("policyId")
        if (policyId == null) {
            result.error("INVALID_INPUT", "policyId is required", null)
            return
        }

        recordHelper.deleteDiyPolicy(policyId, DeleteDiyPolicyCallback(result))
    }

    // 销毁
    private fun onDestroyRecordHelper(call: MethodCall, result: MethodChannel.Result) {
        println("---销\uFFFD?--")
        // Success is reported right after release, with no result from the helper.
        recordHelper.release()

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()
            )
        )
    }

}
