/*
 * Answers per-device capability and state questions for the viewer by querying the HMViewerSdk and
 * HmSdk singletons for device info, camera info, policies, algorithm events and the native status
 * map. Each method is stateless and fetches fresh beans on every call, so no call order is needed
 * between them. Most checks are a firmware SDK version compared against a packed hex threshold, a
 * flag read, or a scan of an event or service list for one id. isCruise combines the PTZ cruise
 * list, the time-alarm policies, the clock and the weekday; getPlayerConfig picks a player layout
 * from stream sizes and camera configuration.
 */
package com.evlevio.smarthome.viewer.tools

import android.content.Context
import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMIOTManager
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.EventInfBean
import com.evlevio.smarthome.viewer.bean.config.StreamBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.util.DateUtil
import com.evlevio.smarthome.viewer.util.DateUtils
import com.hm.HmSdk
import com.hm.bean.DevicePlayerType
import com.hm.bean.PlayerConfig
import com.hm.pass.bean.LogInfo
import com.hm.pass.constant.CameraControlTypeEnum
import java.util.Calendar

object DeviceAbilityTools {
    /**
     * 当前时间是否处于已开启的智能巡航策略时段
     *
     * @param context
     * @param deviceId
     * @return
     */
    fun isCruise(context: Context?, deviceId: String?): Boolean {
        // A null context or empty id returns false before any SDK call; the context is not used
        // otherwise.
        if (context == null) {
            return false
        }
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        // Devices without intelligent cruise support stop here, so the preset info below is only
        // read for supporting devices.
        if (!HMViewerSdk.getInstance().presetInstance.isSupportIntelligentCruise(deviceId)) {
            return false
        }
        val mCruiseBeanList: List<CruiseBean> = HMViewerSdk.getInstance().newDeviceConfigInstance()
            .getPtzPresetInfo(deviceId!!).cruiseList!!
        // Only cruises with openFlag 1 go on; the policy list is fetched again for each of them,
        // and the first matching policy returns true for the whole device.
        for (cruiseBean in mCruiseBeanList) {
            if (cruiseBean.openFlag != 1) {
                continue
            } else {
                val timeAlarmPolicyList: List<TimePolicyBean> =
                    HMViewerSdk.getInstance().newPolicyInstance()
                        .getTimeAlarmPolicyList(deviceId)
                for (timePolicyBean in timeAlarmPolicyList) {
                    // Only policies whose id is at or above the intelligent-cruise default id are
                    // treated as custom cruise policies.
                    if (timePolicyBean.policyId >= DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()
                    ) {
                        //自定义智能巡航策略
                        //获取当前系统时间
                        val timeMillis = System.currentTimeMillis()
                        // The current hour and minute are turned into a minute count so they
                        // compare directly with the policy's startTime and endTime.
                        val currentHourMin = DateUtil.parseHourMin(timeMillis)
                        //当前时间转化为分钟数
                        val currentMin: Long = DateUtils.timeToMin(currentHourMin!!)
                        //巡航时间重复日期
                        val weekDay: Int = timePolicyBean.weekFlag
                        // The policy must be open and cover today's weekday bit; otherwise none of
                        // the loop-type checks below run.
                        if (contantWeekDay(weekDay) && timePolicyBean.isOpenFlag) {
                            // msTime is the start moved 60 earlier in the same minute units, e.g.
                            // startTime 600 gives 540.
                            val msTime: Int = timePolicyBean.startTime - 60
                            if (timePolicyBean.isOpenFlag) {
                                if (timePolicyBean.loopType == 2) { // 仅一次
                                    // For loopType 2 this is true only when the shifted start
                                    // falls within the next 10 minutes: currentMin 535 and msTime
                                    // 540 give 535 <= 540 <= 545.
                                    if (currentMin <= msTime && msTime <= currentMin + 10) {
                                        return true
                                    }
                                }
                            }
                            // 循环类型 不循环
                            if (timePolicyBean.loopType == 0) {
                                // For loopType 0 the window runs from msTime + 1 up to but not
                                // including endTime: startTime 600 and endTime 720 accept 541
                                // through 719.
                                val tempCurrentStartTime: Int = msTime + 1
                                // 当前时间落在开始时间和策略的结束时间之间
                                if (currentMin < timePolicyBean.endTime && tempCurrentStartTime <= currentMin
                                ) {
                                    return true
                                }
                            }

                            // 循环类型 不循环
                            if (timePolicyBean.loopType == 0) {
                                // 结束时间早于开始时间（跨天）时，当前时间落在开始之后或结束之前
                                if (timePolicyBean.endTime < msTime) {
                                    // Example of the wrapping case: startTime 1380 gives msTime
                                    // 1320, and with endTime 120 both 1350 and 60 return true,
                                    // while 600 does not.
                                    if (currentMin >= msTime || currentMin < timePolicyBean.endTime) {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when the cruise list is empty, no cruise is open, or no open policy matches the
        // current time.
        return false
    }

    /**
     * 是否支持预置点
     * @param context
     * @param deviceId
     */
    fun isSupportPreset(context: Context?, deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        // The preset manager's flag is only half the answer; the firmware version gate below must
        // also pass, and the context is not used.
        val isSupportYSPreset: Boolean = HMViewerSdk.getInstance().presetInstance.isSupportPreset(deviceId)
        // The SDK version threshold is a packed hex version, like the thresholds used elsewhere
        // in this object. Both conditions must hold.
        val isSupportPreset: Boolean =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId).sdkVersion >= 0x3010000
        return isSupportPreset && isSupportYSPreset
    }

    /**
     * Tells whether today's weekday bit from getWeekDay is set in the weekFlag bitmask. Every
     * branch does the same AND, so for a single-bit dateWeek the result is (dateWeek and weekFlag)
     * > 0, and a dateWeek of 0 gives false. Example: Wednesday gives 0x04, and weekFlag 0x1F
     * contains it, so true.
     */
    fun contantWeekDay(weekFlag: Int): Boolean {
        //当前系统日期
        val dateWeek: Int = getWeekDay()
        if (dateWeek and 0x01 > 0) {
            return (dateWeek and weekFlag) > 0
        }
        if (dateWeek and 0x02 > 0) {
            return (dateWeek and weekFlag) > 0
        }
        if (dateWeek and 0x04 > 0) {
            return (dateWeek and weekFlag) > 0
        }
        if (dateWeek and 0x08 > 0) {
            return (dateWeek and weekFlag) > 0
        }
        if (dateWeek and 0x10 > 0) {
            return (dateWeek and weekFlag) > 0
        }
        if (dateWeek and 0x20 > 0) {
            return (dateWeek and weekFlag) > 0
        }
        return if (dateWeek and 0x40 > 0) {
            (dateWeek and weekFlag) > 0
        } else false
    }

    /**
     * Turns today into one bit, Monday 0x01 through Sunday 0x40, which is the layout
     * contantWeekDay tests against weekFlag.
     */
    private fun getWeekDay(): Int {
        val calendar: Calendar = Calendar.getInstance()
        // Calendar.DAY_OF_WEEK is always SUNDAY=1 through SATURDAY=7. Whatever day the locale's
        // week starts on, it is shifted so Monday becomes 1 and Sunday becomes 7.
        var week: Int = calendar.get(Calendar.DAY_OF_WEEK)
        // Example: Sunday is 1, becomes 0 and then 7, giving 0x40; Tuesday is 3, becomes 2, giving
        // 0x02.
        week -= 1
        if (week == 0) {
            week = 7
        }
        when (week) {
            1 -> return 0x01
            2 -> return 0x02
            3 -> return 0x04
            4 -> return 0x08
            5 -> return 0x10
            6 -> return 0x20
            7 -> return 0x40
        }
        // Calendar yields 1 to 7, so week is always 1 to 7 here; a 0 would make contantWeekDay
        // return false.
        return 0
    }

    fun isSupportAlbum(deviceId: String?): Boolean {
        var isSupportAlbum = false
        // A null or empty id, a null bean or a null event list all leave the result false; the
        // first matching event ends the scan.
        if (TextUtils.isEmpty(deviceId)) {
            return isSupportAlbum
        }
        //事件列表中包含事件 300007 时支持相册
        val event: AlgorithmInfoBean? =
            HMViewerSdk.getInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
        if (event != null) {
            val eventList: List<EventInfBean>? = event.eventIdList
            if (eventList != null) {
                for (eventInfBean in eventList) {
                    if (eventInfBean.eventId == 300007) {
                        isSupportAlbum = true
                        break
                    }
                }
            }
        }
        return isSupportAlbum
    }

    /**
     * 是否支持布防
     */
    fun isSupportDefences(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        val hmDeviceInfo: DeviceBean = HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
        val manager: IHMIOTManager = HMViewerSdk.getInstance().newIoTInstance()
        // All three conditions must hold: the version threshold, a CAMERA device type compared by
        // reference, and hub support. Evaluation stops at the first false, so hub info is only
        // fetched when the first two pass.
        return hmDeviceInfo.sdkVersion >= 0x3020001 && hmDeviceInfo.deviceType ===
                DeviceTypeEnum.CAMERA && manager.getIotHubInfo(deviceId).isSupportHub
    }

    /**
     * 是否支持 WebRTC（事件 300005 或 300006）
     *
     * @return
     */
    fun isSupportWebrtc(deviceId: String?): Boolean {
        // The id goes straight to the policy manager without a null check; a null event list gives
        // false, and either event id returns true at once.
        val algorithmEvents: AlgorithmInfoBean =
            HMViewerSdk.getInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
        val eventIdBeanList: List<EventInfBean>? = algorithmEvents.eventIdList
        if (eventIdBeanList != null) {
            for (eventIdBean in eventIdBeanList) {
                if (eventIdBean.eventId == 300005 || eventIdBean.eventId == 300006) {
                    return true
                }
            }
        }
        return false
    }

    fun isXmlBirdDevice(deviceId: String?): Boolean {
        if (null == deviceId) {
            return false
        }
        val hmDeviceInfo: DeviceBean =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
        // Kotlin == on strings compares content, so the appId must equal the literal exactly, case
        // included; a null appId gives false.
        return "BIRD_DEVICE_APP_ID" == hmDeviceInfo.appId
    }

    /**
     * 是否支持小鸟识别
     *
     * @param deviceId
     * @return
     */
    fun isSupportBirdAiService(deviceId: String?): Boolean {
        val algorithmEvents: AlgorithmInfoBean =
            HMViewerSdk.getInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
        val eventIdBeanList: List<EventInfBean>? = algorithmEvents.eventIdList
        if (eventIdBeanList != null) {
            for (eventIdBean in eventIdBeanList) {
                // Same scan as isSupportWebrtc, but for the two ids checked here.
                if (eventIdBean.eventId == 200001 || eventIdBean.eventId == 200002) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否支持小动物（松鼠）识别
     * @param deviceId
     * @return
     */
    fun isSupportSquirrelAiService(deviceId: String?): Boolean {
        val algorithmInfoBean: AlgorithmInfoBean =
            HMViewerSdk.getInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
        val eventIdBeanList: List<EventInfBean>? = algorithmInfoBean.eventIdList
        if (eventIdBeanList != null) {
            for (eventIdBean in eventIdBeanList) {
                // A single id is checked; the first match returns true and a null list gives
                // false.
                if (eventIdBean.eventId == 200003) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否支持云服务
     *
     * @param deviceId 设备 id
     */
    fun isSupportCloud(deviceId: String?): Boolean {
        if (null == deviceId) {
            return false
        }
        // Reads through HmSdk instead of HMViewerSdk and returns the cloud flag unchanged.
        return HmSdk.getSdkInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
            .supportCloudFlag
    }

    /**
     * 判断NVR的子设备是否支持SD卡操作，AIBOX需要特殊处理
     * @param deviceId
     * @return
     */
    fun isNVRSubSupportCard(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        // The parent device type is not checked: every non-empty id whose type is not AI_BOX
        // returns true.
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
            .deviceType != DeviceTypeEnum.AI_BOX
    }

    /**
     * 是否支持hubiot
     *
     * @param deviceId
     * @return
     */
    fun isSupportHubIot(deviceId: String?): Boolean {
        val manager: IHMIOTManager = HMViewerSdk.getInstance().newIoTInstance()
        // True when the hub is supported or currently connected; getIotHubInfo is called a second
        // time only when the first flag is false.
        return if (manager.getIotHubInfo(deviceId).isSupportHub || manager.getIotHubInfo(deviceId).isHubConnect
        ) {
            true
        } else {
            false
        }
    }

    /**
     * 是否支持宽动态(逆光补偿)
     */
    fun isSupportWDR(deviceId: String?): Boolean {
        if (null == deviceId) {
            return false
        }
        // Reads the flag from the default camera info of the device.
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
            .isSupportWDR
    }

    /**
     * 是否支持移动侦测
     */
    fun isSupportMotion(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        val motionInfoBean =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getMotionInfo(deviceId)
        // Only the exact value 1 counts as supported; 0 or any other value gives false.
        return if (motionInfoBean.uiMotionAbility == 1) true else false
    }

    /**
     * 是否支持人形侦测
     */
    fun isSupportHuman(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        val motionInfoBean =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getMotionInfo(deviceId)
        // Same rule as isSupportMotion: only the human ability value 1 counts.
        return if (motionInfoBean.uiHumanAbility == 1) true else false
    }

    /**
     * 是否支持提示音上传云
     *
     * @param deviceID
     * @return true:支持
     */
    fun isSupportPromptToneToCloud(deviceID: String?): Boolean {
        if (deviceID == null) {
            return false
        }
        val sdkVersion: Int =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceID)
                .sdkVersion
        // The threshold itself counts as supported because the comparison is >=.
        return sdkVersion >= 0x3080400
    }

    /**
     * 是否支持物理变倍变焦
     */
    fun isSupportPhysicalZoom(deviceId: String): Boolean {
        val isZoomDevice: Boolean =
            HMViewerSdk.getInstance().newDeviceConfigInstance().isZoomDevice(deviceId)
        // Returns the zoom flag unchanged; the parameter type is non-null, so Kotlin callers
        // cannot pass null.
        return if (!isZoomDevice) {
            false
        } else true
    }

    /**
     * 是否支持双屏（人形追踪支持，或者有多个摄像头）
     */
    fun isSupportDoubleScreen(deviceID: String?): Boolean {
        if (deviceID == null) {
            return false
        }
        val cameraCount: Int =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(deviceID)
        val cameraBean: CameraBean =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceID)
        // A human region ability of 1 is enough by itself; otherwise more than one camera is
        // required. The camera count is fetched even when this check decides.
        if (cameraBean.humanRegionAbility == 1) {
            return true
        }
        return cameraCount > 1
    }

    /**
     * 是否有多个摄像头
     */
    fun hasMultipleCamera(deviceID: String?): Boolean {
        if (deviceID == null) {
            return false
        }
        val cameraCount: Int =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(deviceID)
        val workType: CameraControlTypeEnum =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraControlType(deviceID)
        // Unlike isSupportDoubleScreen, extra cameras only count under the CAMCONTROL_ALL control
        // type: 2 cameras with another type give false.
        return cameraCount > 1 && workType == CameraControlTypeEnum.HM_VIEWER_CAMCONTROL_ALL
    }

    /**
     * 码流高宽比是否为 18:16（以最后一路有效码流为准）
     * @param deviceId
     * @return
     */
    fun isStream16_18(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        var isStream16_18 = false
        val streamerList: List<StreamBean?>? =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId!!)
                .streamerList
        // Each stream with positive width and height overwrites the flag, so the last valid stream
        // decides. Example: 1920x2160 gives 2160/1920 = 1.125, true; a later 640x360 stream would
        // reset it to false.
        if (streamerList != null && streamerList.isNotEmpty()) {
            for (i in streamerList.indices) {
                val bitrate = streamerList.get(i)
                val videoWidth: Int = bitrate!!.videoParam.videoWidth
                val videoHeight: Int = bitrate.videoParam.videoHeight
                if (videoHeight > 0 && videoWidth > 0
                ) {
                    isStream16_18 = videoHeight.toFloat() / videoWidth == 1.125f
                }
            }
        }
        return isStream16_18
    }

    /**
     * 是否4G设备
     */
    fun is4GDevice(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        // Reads the 4G flag from the device's network info.
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceNetWorkInfo(deviceId).isSupport4G
    }


    /**
     * 是否支持日志下发到设备
     *
     * @param deviceId 设备id
     * @return true：支持日志下发到设备，false：不支持日志下发到设备
     */
    fun isSupportDeviceLogSend(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        val hmDeviceInfo: DeviceBean = HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
        val logInfo: LogInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getLogConfigInfo(deviceId)
        // Both the firmware version threshold and the log-collect flag from the log config must
        // hold.
        return hmDeviceInfo.sdkVersion >= 0x1010106 && logInfo.isSupportLogCollect
    }


    /**
     * 是否支持 清晰度切换
     */
    fun isSupportClaritySwitching(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        val cameraBean: CameraBean = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
        // More than one stream means there is another resolution to switch to; one or zero streams
        // give false.
        return cameraBean.streamCount > 1
    }

    /**
     * sdk版本高于2.0
     *
     * @param deviceId
     * @return
     */
    fun isSdkVersionThan2_0(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        // A null or empty id gives false; the threshold itself counts as supported.
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId).sdkVersion >= 0x2000000
    }

    fun getDeviceStatus(deviceId: String): DeviceStatusEnum {
        // Status comes from the native layer's map of raw ints, not from the config managers.
        val deviceStatusMap: Map<String, Int> = NativeInternal.getInstance().deviceStatusMap
        if (!TextUtils.isEmpty(deviceId) && deviceStatusMap.containsKey(deviceId)) {
            val info: Int? = deviceStatusMap[deviceId]
            if (info != null) {
                try {
                    // If valueOfInt throws, the stack trace is printed and OFFLINE is returned; an
                    // empty id, a missing key or a null value also end as OFFLINE.
                    return DeviceStatusEnum.valueOfInt(info)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return DeviceStatusEnum.OFFLINE
                }
            }
        }
        return DeviceStatusEnum.OFFLINE
    }

    fun isMergeHorMultiStream(deviceId: String): Boolean {
        if (deviceId.isEmpty()) return false
        var isStream = false
        val streamList = HmSdk.getSdkInstance().newDeviceConfigInstance()
            .getCameraInfo(deviceId).streamerList
        // A null or empty stream list gives false before the camera count is fetched.
        if (streamList.isNullOrEmpty()) return false
        val cameraCount = HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraCount(deviceId)
        // 单通道
        return if (cameraCount == 1) {
            // As in isStream16_18, the last stream with positive size decides. A height/width
            // ratio below 0.4 counts: 3840x1080 gives 0.28, true; 1920x1080 gives 0.5625, false.
            streamList.forEach {
                val videoWidth = it.videoParam.videoWidth
                val videoHeight = it.videoParam.videoHeight
                if (videoHeight > 0 && videoWidth > 0) {
                    isStream = videoHeight / videoWidth.toFloat() < 0.4f
                }
            }
            isStream
        } else {
            // Devices with any camera count other than 1 always give false.
            return false
        }
    }

    fun isOpenFishInspection(deviceId: String): Boolean {
        if (deviceId.isEmpty()) return false
        val list = HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId).serviceList
        if (list.isEmpty()) return false
        // forEach is inline, so the return inside it leaves the whole function: the first service
        // with id 300046 decides through its isOpen flag, and having no such service gives false.
        list.forEach {
            if (it.serviceId == 300046) {
                return it.isOpen
            }
        }
        return false
    }

    fun isOpenGPSService(deviceId: String): Boolean {
        if (deviceId.isEmpty()) return false
        val list = HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId).serviceList
        if (list.isEmpty()) return false
        // Same scan as isOpenFishInspection, for service id 300050.
        list.forEach {
            if (it.serviceId == 300050) {
                return it.isOpen
            }
        }
        return false
    }

    fun isOpenPIRDetection(deviceId: String): Boolean {
        if (deviceId.isEmpty()) return false
        val list = HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId).serviceList
        if (list.isEmpty()) return false
        // Same scan as isOpenFishInspection, for service id 300048.
        list.forEach {
            if (it.serviceId == 300048) {
                return it.isOpen
            }
        }
        return false
    }

    /**
     * 判断是否支持人形追踪或移动侦测
     * @param deviceId
     * @return
     */
    fun isSupportMotionAndHuman(deviceId: String): Boolean {
        if (deviceId.isEmpty()) return false
        val list = HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId).serviceList
        if (list.isEmpty()) return false
        // Unlike the isOpen checks above, the mere presence of either service id returns true; its
        // open state is not read.
        list.forEach {
            if (it.serviceId == 300026 || it.serviceId == 300027) {
                return true
            }
        }
        return false
    }

    /**
     * 是否支持 3D 定位
     * @param deviceId
     * @param camId
     * @return
     */
    fun support3DPosition(deviceId: String, camId: Int): Boolean {
        // Reads the camera chosen by camId rather than the default one. Infix and binds tighter
        // than ==, so the test is (support3dpositon and 2) == 2: a value of 3 gives true, 1 gives
        // false.
        val cameraInfo = HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(deviceId,camId)
        // support3dpositon 按位表示能力，此处判断值为 2 的位
        return cameraInfo.support3dpositon and 2 == 2
    }

    /**
     * 获取 PlayerConfig
     * @param deviceId
     * @return
     */
    fun getPlayerConfig(deviceId: String): PlayerConfig {
        // An empty id returns a config built from the id alone, with no SDK calls.
        if (deviceId.isEmpty()) return PlayerConfig(deviceId)
        val cameraInfo = HmSdk.getSdkInstance().newDeviceConfigInstance()
            .getCameraInfo(deviceId)
        val cameraConfig =
            HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraConfig(deviceId)
        // 摄像头数量
        val cameraCount =
            HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraCount(deviceId)
        // stream
        val streamList = cameraInfo.streamerList
        // values
        var isMergeStream = false
        // mergeRatio is width over height, e.g. 3840x1080 gives 3.56, which is above 3 and selects
        // MergeHorizontal.
        var mergeRatio = 0f
        // 计算融合流的播放信息
        if (!streamList.isNullOrEmpty() && cameraConfig.cameraCount == 1) {
            // The merge check uses cameraConfig.cameraCount, while the returned config carries the
            // count from getCameraCount. Streams are tried in order.
            streamList.forEach {
                val videoWidth = it.videoParam.videoWidth
                val videoHeight = it.videoParam.videoHeight
                if (videoHeight > 0 && videoWidth > 0) {
                    mergeRatio = videoWidth / videoHeight.toFloat()
                    isMergeStream = mergeRatio > 3f
                }
                // Once a stream sets isMergeStream, the function returns here; later streams and
                // the checks below are skipped.
                if (isMergeStream) return PlayerConfig(
                    deviceId,
                    cameraCount,
                    DevicePlayerType.MergeHorizontal.create(mergeRatio)
                )
            }
        }
        // 未计算到融合流信息 则通过其他信息校验（人形追踪/多通道）
        val isTrack = cameraInfo.humanRegionAbility == 1
        // An open fish-inspection service stops human-track mode from being chosen.
        val isFishInspection = isOpenFishInspection(deviceId)
        // Priority is multi-camera first (work type compared by its int type), then human track,
        // then Normal: 2 cameras with work type ALL give MultiCamera(cameraCount).
        val type = if (cameraConfig.cameraCount > 1 && cameraConfig.cameraWorkType ==  CameraControlTypeEnum.HM_VIEWER_CAMCONTROL_ALL.type) {
            DevicePlayerType.MultiCamera(cameraCount)
        } else if (isTrack && !isFishInspection)  {
            DevicePlayerType.HumanTrack
        } else {
            DevicePlayerType.Normal
        }
        return PlayerConfig(deviceId, cameraCount, type)
    }

    fun getDeviceType(deviceId: String): DeviceTypeEnum {
        // Uses the group manager's SaaS device record; a missing record or null type falls back to
        // 0 before conversion to the enum.
        return DeviceTypeEnum.valueOfInt(HmSdk.getSdkInstance().newGroupManager().querySaasDevice(deviceId)?.deviceType?:0)
    }

}
