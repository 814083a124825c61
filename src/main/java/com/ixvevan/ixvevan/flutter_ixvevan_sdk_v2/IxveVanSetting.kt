/*
 * Connects a Flutter method channel to the device SDK's managers so the app can read and change
 * camera device settings. A call enters through createMethodCallHandler, which picks a private
 * handler by method name. The handler reads its arguments and answers a missing deviceId with
 * result.error. It then either reads a config bean at once and flattens it into a
 * Code/Message/Data map, or starts an SDK operation whose callback object holds the Result and
 * answers it later. The SDK managers exist only after initializeManagers has run. Two shared
 * helpers, recordHelper and detectHelper, are rebuilt by some handlers and reused by later ones
 * that take no deviceId, so those later handlers act on whichever device was named last.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.api.IHMAudioManager
import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager
import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager
import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager
import com.evlevio.smarthome.viewer.api.IHMIOTManager
import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.bean.config.AlgorithmNodeBean
import com.evlevio.smarthome.viewer.bean.config.CamMngBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.LensBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.bean.config.SimBean
import com.evlevio.smarthome.viewer.bean.config.StreamBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean
import com.evlevio.smarthome.viewer.bean.config.VideoDistortionBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.evlevio.smarthome.viewer.constant.SoundFileType
import com.evlevio.smarthome.viewer.timePeriod.MultiLightTime
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager
import com.hm.HmSdk
import com.hm.bean.AlarmTimeDuration
import com.hm.pass.bean.BulbInfo
import com.hm.pass.bean.BuzzerMng
import com.hm.pass.bean.CloudRecordInfo
import com.hm.pass.bean.DnSetInfo
import com.hm.pass.bean.LogInfo
import com.hm.pass.bean.OtaInfo
import com.hm.pass.bean.ShowJpgInfo
import com.hm.pass.bean.SoundFileId
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.utils.CollectLogManager
import com.hm.pass.utils.DeviceDetectHelper
import com.hm.pass.utils.DeviceTimeRecordHelper
import com.hm.saas.api.IHMGroupManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Serves device-settings requests on the "flutter_ixvevan_sdk_setting" channel. Each request is
 * routed by its method name to a handler that gets the call and the result.
 */
class IxveVanSetting(messenger: BinaryMessenger) :
    BaseModuleChannel(messenger, "flutter_ixvevan_sdk_setting") {

    // Managers stay null until initializeManagers() runs; the accessors below check that
    private var deviceConfigInstance: IHMDeviceConfigManager? = null
    private var deviceOperationInstance: IHMDeviceOperationManager? = null
    private var groupManager: IHMGroupManager? = null
    private var audioManager: IHMAudioManager? = null
    private var ioTInstance: IHMIOTManager? = null
    private var ptzManager: IHMPTZManager? = null
    private var deviceOTAInstance: IHMDeviceOTAManager? = null
    /**
     * Shared record-time-policy helper. It starts out built for a fixed id string with
     * ALL_RECORD_TIME_POLICY. initTimePolicy replaces it with a cloud or local helper, and
     * setRecordQuality replaces it with a local one. addDiyPolicy, getEmptyPolicy,
     * deleteDiyPolicy, changeLocalStreamId, changeToAllDayPolicy, closeAllPolicy, openAllDiyPolicy
     * and onDestroyRecordHelper read no deviceId. They work on whatever helper this field holds at
     * that moment.
     */
    var recordHelper: DeviceTimeRecordHelper = DeviceTimeRecordHelper("deviceId", RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY)
    /**
     * Shared alarm-detection helper. obtainDeviceAbility and getAlarmPolicyByType replace it with
     * a new helper for their deviceId and call initDetect on it. updateAlarmTimeDuration,
     * updateSoundAlarm and saveAlarmParam write into the current helper without building a new
     * one. For those writes to reach the intended device, one of the two initialising handlers
     * must have run for that device first.
     */
    var detectHelper = DeviceDetectHelper("deviceId")
    /**
     * Asks the HmSdk singleton for one instance of each of the seven managers and stores them in
     * the nullable fields. Calling it again swaps every field for a fresh instance. Handlers that
     * reach a manager through the checked getters below throw IllegalStateException when this has
     * not yet run.
     */
    fun initializeManagers() {
        deviceConfigInstance = HmSdk.getSdkInstance().newDeviceConfigInstance()
        deviceOperationInstance = HmSdk.getSdkInstance().newDeviceOperationInstance()
        groupManager = HmSdk.getSdkInstance().newGroupManager()
        audioManager = HmSdk.getSdkInstance().newAudioManager()
        ioTInstance = HmSdk.getSdkInstance().newIoTInstance()
        ptzManager = HmSdk.getSdkInstance().newPTZManager()
        deviceOTAInstance = HmSdk.getSdkInstance().newDeviceOTAInstance()
    }

    /**
     * Each checked getter returns its field or throws IllegalStateException with the same text
     * when the field is still null. Every handler that uses one of these managers therefore
     * depends on initializeManagers having run first. Handlers that call HmSdk.getSdkInstance()
     * directly for a TF-card, policy or user-info instance do not pass through these checks.
     */
    private fun getGroupManager(): IHMGroupManager {
        return groupManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getDeviceConfigInstance(): IHMDeviceConfigManager {
        return deviceConfigInstance ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getDeviceOperationInstance(): IHMDeviceOperationManager {
        return deviceOperationInstance ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getAudioManager(): IHMAudioManager {
        return audioManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getIoTInstance(): IHMIOTManager {
        return ioTInstance ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getPtzManager(): IHMPTZManager {
        return ptzManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getDeviceOTAInstance(): IHMDeviceOTAManager {
        return deviceOTAInstance ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    /**
     * Returns the one handler for the whole channel. It switches on call.method and passes both
     * the call and the Result to exactly one private handler, so each handler alone is responsible
     * for answering its Result once. Any name not listed gets notImplemented. format_device_disk
     * and get_tf_card_module lack the setting_ prefix that the other names carry, so the Dart side
     * must send them exactly as written.
     */
    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler {
        return MethodChannel.MethodCallHandler { call, result ->
            when (call.method) {
                "setting_check_device_version" -> checkDevFirmwareVersion(call, result)
                "setting_stop_upgrade" -> stopUpgrade(call, result)
                "setting_cloud_ability" -> obtainCloudAbility(call, result)
                "setting_get_log_config_info" -> getLogConfigInfo(call, result)
                "setting_get_device_network_info" -> getDeviceNetWorkInfo(call, result)
                "setting_update_alarm_time_duration" -> updateAlarmTimeDuration(call, result)
                "setting_get_device_wifi_list" -> getWiFiList(call, result)
                "setting_set_device_wifi" -> setDeviceWifi(call, result)
                "setting_generate_device_share_qr" -> generateDeviceShareQr(call, result)
                "setting_get_device_version" -> getDeviceFirmwareVersion(call, result)
                "setting_reboot_device" -> rebootDevice(call, result)
                "setting_set_device_mic_status" -> setDeviceMicStatus(call, result)
                "setting_get_device_ring_list" -> getSoundList(call, result)
                "setting_push_soundFile" -> setPushSoundFile(call, result)
                "setting_delete_device_ring" -> deleteSound(call, result)
                "setting_ctrl_device_alarm" -> setOneKeyAlarmStatus(call, result)
                "setting_get_inner_iot_list" -> getInnerIotList(call, result)
                "setting_ptz_check" -> setPTZSelfCheck(call, result)
                "setting_modify_device_name" -> setDeviceName(call, result)
                "setting_get_ai_info" -> getAIInfo(call, result)
                "setting_get_battery_info" -> getBatteryInfo(call, result)
                "setting_get_device_config_info" -> getDeviceInfo(call, result)
                "setting_get_device_audio_config_info" -> getDeviceAudioConfig(call, result)
                "setting_get_infrared_lamp_info" -> getInfraredLampInfo(call, result)
                "setting_get_lamplight_config_info" -> getLamplightConfigInfo(call, result)
                "setting_get_cloud_snap_config_info" -> getCloudSnapInfo(call, result)
                "setting_get_camera_config_info" -> getCameraConfig(call, result)
                "setting_get_rsv_video_config_info" -> getRsvVideoConfigInfo(call, result)
                "setting_get_push_event_config_info" -> getPushEventConfigInfo(call, result)
                "setting_get_buzzer_audio_type" -> getBuzzerAudioType(call, result)
                "setting_get_storage_info" -> getStorageInfo(call, result)
                "setting_get_ota_config_info" -> getOTAConfigInfo(call, result)

                "setting_set_iniot_buss" -> setInIoTBuss(call, result)
                "setting_ctrl_ptz_to_cruise" -> ctrlPtzToCruise(call, result)
                "setting_ctrl_ptz_to_preset_point" -> ctrlPtzToPresetPoint(call, result)
                "setting_start_ctrl_ptz_step" -> startCtrlPtz(call, result)
                "setting_stop_ctrl_ptz_step" -> stopCtrlPtz(call, result)
                "setting_set_camera_mirror_rotate_type" -> setCamMirrorRotateType(call, result)
                "setting_set_camera_inversion_rotate_type" -> setCamInversionRotateType(call, result)
                "setting_set_camera_open_flag" -> setCamOpenFlag(call, result)
                "setting_set_camera_ir_mode" -> setCamIRMode(call, result)
                "setting_camScan_freQuery" -> setCamScanFreQuery(call, result)
                "setting_set_camera_wdr" -> setDeviceCameraWDR(call, result)
                "setting_set_ai_iot_open_flag" -> setAIIoTOpenFlagInHubWithIOTType(call, result)
                "setting_set_ai_iot_name" -> setAIIoTNameInHubWithIOTType(call, result)
                "setting_remove_from_hub" -> removeAIIoTFromHubWithIOTType(call, result)
                "setting_remove_all_from_hub" -> removeAllAIIoTFromHub(call, result)
                "setting_get_alarm_policy_by_type" -> getAlarmPolicyByType(call, result)
                "setting_close_all_policy" -> closeAllPolicy(call, result)
                "setting_init_time_policy" -> initTimePolicy(call, result)
                "setting_set_alarm_policy" -> saveAlarmParam(call, result)
                "setting_open_all_diypolicy" -> openAllDiyPolicy(call, result)
                "setting_set_white_light_info" -> setWhitelightInfo(call, result)
                "setting_add_watchpoint" -> setWatchPoint(call, result)
                "setting_delete_watchpoint" -> deleteWatchPoint(call, result)
                "setting_add_to_hub" -> addAIIoTToHubWithIOTType(call, result)
                "setting_tfcard_ability" -> obtainTFcardAbility(call, result)
                "setting_start_upgrade" -> startUpgrade(call, result)
                "setting_download_image_by_file_id" -> downloadPtzJpg(call, result)
                "setting_get_cloud_record_info" -> getCloudRecordInfo(call, result)
                "setting_get_algorithmic_ability_info" -> getAlgorithmicAbility(call, result)
                "setting_get_ptz_preset_info" -> getPtzPresetInfo(call, result)
                "setting_delete_ptz_cruise" -> deletePtzCruise(call, result)
                "setting_add_ptz_cruise" -> addPtzCruise(call, result)
                "setting_delete_ptz_preset_point" -> deletePtzPresetPoint(call, result)
                "setting_add_ptz_preset_point" -> addPtzPresetPointWithZ(call, result)
                "setting_set_ptz_preset_point_name" -> setPtzPresetPointName(call, result)
                "setting_upload_ptzimage_to_cloud" -> uploadPTZImageToCloud(call, result)
                "setting_set_timer_policy" -> addDiyPolicy(call, result)
                "setting_get_device_time_zone_info" -> getZoneAndTime(call, result)
                "setting_set_device_time_zone_info" -> setZoneAndTime(call, result)
                "setting_delete_cloud_sound" -> deleteCustomSoundFile(call, result)
                "setting_upload_custom_sound_file" -> uploadCustomSoundFile(call, result)
                "setting_get_status_lamp_info" -> getStatusLampInfo(call, result)
                "setting_get_timer_policy_list" -> getEmptyPolicy(call, result)
                "setting_notify_device_download_cloud_audio" -> noticeDevDownloadsoundfile(call, result)
                "setting_delete_timer_policy" -> deleteDiyPolicy(call, result)
                "setting_change_to_allday_policy" -> changeToAllDayPolicy(call, result)
                "setting_get_scenes_mode_config_info" -> getScenesMode(call, result)
                "setting_set_ai_iot_output_param" -> setInnerStateLampSwitch(call, result)
                "setting_get_inner_iot_info" -> getInnerIotInfo(call, result)
                "format_device_disk" -> formatDisk(call, result)
                "setting_change_local_streamId" -> changeLocalStreamId(call, result)
                "setting_get_device_current_network_info" -> getCurNetworkInfo(call, result)
                "setting_set_device_dst_zone" -> setDstZone(call, result)
                "setting_stop_keep_alive" -> stopKeepAlive(call, result)
                "setting_get_buzzer_config_info" -> getBuzzerModule(call, result)
                "setting_record_resolution" -> setRecordQuality(call, result)
                "setting_ondestroy_recordhelper" -> onDestroyRecordHelper(call, result)
                "setting_low_power_wake_up" -> awakeLowPowerDevice(call, result)
                "setting_get_low_power_work_mode_info" -> getLowPowerWorkModeInfo(call, result)
                "setting_switch_low_power_device_battery_work_mode" -> setEnergyModelWorkType(call, result)
                "setting_set_humanoid_open_flag" -> setHumanoidOpenFlag(call, result)
                "setting_update_sound_alarm" -> updateSoundAlarm(call, result)
                "setting_send_app_logPath" -> sendAppLog(call, result)
                "setting_send_device_logPath" -> sendCollectLog(call, result)
                "setting_obtain_device_ability" -> obtainDeviceAbility(call, result)
                "setting_search_ai_iot" -> searchAIIoT(call, result)
                "setting_get_cloud_audio_list" -> getCloudAudioList(call, result)
                "setting_get_iot_status" -> getIotStatus(call, result)
                "setting_get_ptz_status" -> getPTZStatus(call, result)
                "setting_buzzer_volume" -> setBuzzerVolume(call, result)
                "setting_get_camera_info" -> getCameraInfo(call, result)
                "setting_get_device_upgrade" -> getDeviceUpGrade(call, result)
                "get_tf_card_module" -> getTfCardModule(call, result)
                "setting_play_device_ring" -> playSound(call, result)
                "setting_delete_device" -> removeDevice(call, result)
                "setting_tfcard_info" -> getTFCardInfo(call, result)
                "setting_get_white_light_info" -> getWhitelightInfo(call, result)
                "setting_modify_cloud_soundInfo" -> modifyCloudSoundInfo(call, result)
                "setting_support_preset" -> isSupportPreset(call, result)
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Builds a combined ability summary in one pass. It synchronously reads cloud record info,
     * device info, the TF-card module, PTZ support, status-lamp info and lamplight info. It then
     * rebuilds the shared detectHelper for this device, so the detection flags come from a helper
     * freshly loaded by initDetect.
     */
    private fun obtainDeviceAbility(call: MethodCall, result: MethodChannel.Result) {
        println("---获取能力---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
         // The config-manager calls here and below go through getDeviceConfigInstance. An
         // uninitialised manager therefore throws before any reply is sent, and the Result stays
         // unanswered by this handler.
         val cloudRecordInfo = getDeviceConfigInstance().getCloudRecordInfo(deviceId)
         val deviceConfigInfo =  getDeviceConfigInstance().getDeviceInfo(deviceId)
         val tfCardInfo =  HmSdk.getSdkInstance().newTFCardInstance().getTfCardModule(deviceId)
         val isSupportTfStorage =  getPtzManager().isSupportPTZ(deviceId)
         // Reassigning the shared field rather than using a local value also retargets later
         // updateAlarmTimeDuration, updateSoundAlarm and saveAlarmParam calls to this deviceId.
         detectHelper = DeviceDetectHelper(deviceId)
         detectHelper.initDetect()
         val lightInfo =  getDeviceConfigInstance().getStatusLampInfo(deviceId)
         val bulbInfo =    getDeviceConfigInstance().getLamplightInfo(deviceId)
        // 获取配置参数
        val cfgParams = mutableMapOf<String, Any?>()
        cfgParams["purchased"] = cloudRecordInfo.isOpenCloud // 表示设备是否已购买/开通云
        cfgParams["supprotCloud"] = deviceConfigInfo.supportCloudFlag // 设备是否支持云视频
        // The storage status and ability fields are integer codes, and only the value 1 becomes
        // true. For example, a storageStatus of 0 or 2 is reported as hasTFcard false. The lamp
        // and white-light flags on the next lines follow the same rule.
        cfgParams["hasTFcard"] = tfCardInfo.storageStatus == 1 // 是否有SD卡,
        cfgParams["isSupportTFCard"] = tfCardInfo.storageAbility == 1 // 是否支持SD卡,
        cfgParams["supportLamp"] = lightInfo.ledStatusAbility == 1 // 是否支持指示灯,
        cfgParams["supportWhite"] = bulbInfo.supportFlag== 1 // 是否支持白光灯,
        // isSupportTfStorage holds the PTZ manager's isSupportPTZ answer and goes out under the
        // key isSupportPTZ.
        cfgParams["isSupportPTZ"] = isSupportTfStorage  // 是否支持云台,
        // The detection flags on these lines come from the helper that initDetect has just loaded,
        // not from a separate SDK read.
        cfgParams["buzzerSupport"] = detectHelper.supportBuzzer // 是否支持蜂鸣器
        println("---buzzerSupport value: " + cfgParams["buzzerSupport"] + ", type: " + cfgParams["buzzerSupport"]?.javaClass?.name)
        cfgParams["isSupportMotion"] = detectHelper.supportMotionDetect// 是否支持动检
        cfgParams["isSupportHuman"] = detectHelper.supportHumanDetect// 是否支持人检
        cfgParams["motionOpenFlag"] = detectHelper.motionDetectSwitch // 是否打开动检
        cfgParams["humanOpenFlag"] = detectHelper.humanDetectSwitch// 是否打开人检
        cfgParams["iotOpenFlag"] = detectHelper.detectSwitch // 是否打开检测
        // systemNotiBool is the constant false; nothing is read for it.
        cfgParams["systemNotiBool"] = false // 是否打开系统通知
        // The PIR flag comes from the static DeviceAbilityTools with the deviceId, not from any of
        // the stored managers.
        cfgParams["isSupportPIR"] = DeviceAbilityTools.isOpenPIRDetection(deviceId)
        // Replies with Code 200 as soon as every read above has returned. cfgParams is typed with
        // nullable values, so a null returned by a bean getter goes to Dart as null rather than
        // failing the map.
        result.success(mapOf("Code" to 200, "Message" to "success","Data" to cfgParams))
    }

    // Private handlers that read device, camera, lamp, buzzer, PTZ preset, cruise and storage
    // information and return it to Flutter through a method channel result.
    private fun obtainCloudAbility(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u80fd\u529b---")
        val deviceId = call.argument<String>("deviceId")
        // Same deviceId rule as the other readers, written as if/else. Only isOpenCloud is sent,
        // under the key purchased, which is the same key obtainDeviceAbility uses for it.
        if (!deviceId.isNullOrEmpty()) {
            // CloudRecordInfo
            val cloudRecordInfo: CloudRecordInfo = getDeviceConfigInstance().getCloudRecordInfo(deviceId)

            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf(
                    "purchased" to cloudRecordInfo.isOpenCloud)
            ))
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun obtainTFcardAbility(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u80fd\u529b---")
        val deviceId = call.argument<String>("deviceId")
        // Reads the TF-card module from a new TF-card instance taken from HmSdk on each call, not
        // through a checked getter. As in obtainDeviceAbility, each code becomes true only when it
        // equals 1.
        if (!deviceId.isNullOrEmpty()) {
            // TFCardInfo
            val tfCardModule: TFCardInfo = HmSdk.getSdkInstance().newTFCardInstance().getTfCardModule(deviceId)

            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf(
                    "hasTFcard" to (tfCardModule.storageStatus == 1),
                    "isSupportTFCard" to (tfCardModule.storageAbility == 1)))
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getDeviceInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // DeviceBean
            val deviceInfo: DeviceBean = getDeviceConfigInstance().getDeviceInfo(deviceId)

            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf<String,Any>(
                "osType" to deviceInfo.osType.toInt(),
                "deviceType" to deviceInfo.deviceType.toInt(),
                "language" to deviceInfo.language,
                "SDKVersion" to deviceInfo.sdkVersion,
                "maxSessionCnt" to deviceInfo.maxSessionCount,
                "isSupportCloudFlag" to deviceInfo.supportCloudFlag,
                "isAutoSyncTime" to deviceInfo.autoSyncGmFlag,
                "timeMode" to deviceInfo.timeMode,
                "chanID" to deviceInfo.chanId,
                "dstArea" to deviceInfo.dstArea,
                "dst" to deviceInfo.dst,
                "deviceVersion" to deviceInfo.deviceVersion,
                "companyId" to deviceInfo.companyId,
                "appId" to deviceInfo.appId,
                "licence" to deviceInfo.license,
                "thirdSn" to deviceInfo.thirdSn,
                "deviceId" to deviceInfo.deviceId,
                "devMode" to deviceInfo.deviceModel,
                "orderId" to deviceInfo.orderId,
                "configMd5" to deviceInfo.configMd5,
                "hardwCfgMd5" to deviceInfo.hardConfigMd5,
                "humanoidframeOpenFlag" to deviceInfo.humanFrameSwitch))
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getBuzzerModule(call: MethodCall, result: MethodChannel.Result) {
        println("---\u8702\u9e23\u5668\u76f8\u5173\u914d\u7f6e\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // BuzzerMng
            val buzzerModule: BuzzerMng = getDeviceConfigInstance().getBuzzerModule(deviceId)

            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf<String,Any>(
                "isSupportSetVolume" to (buzzerModule.setVolumeAbility == 1),
                "isSupportClickAlarm" to buzzerModule.clickAlarmAbility,
                "alarmLampOpenFlag" to buzzerModule.lampFlag,
                "voicePlayAbility" to buzzerModule.voicePlayAbility,
                "ringToneDecodeAbility" to buzzerModule.ringToneDecAbility,
                "ringToneSetAbility" to buzzerModule.ringToneSetAbility,
                "timerBuzzerOpenFlag" to buzzerModule.timerBuzzer,
                "curVolume" to buzzerModule.curVolume,
                "alarmDuration" to buzzerModule.duration,
                "alarmFileName" to buzzerModule.fileName
            ))
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getPtzPresetInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u9884\u7f6e\u4f4d\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // PresetInfo
            val ptzPresetInfo: PresetInfo = getDeviceConfigInstance().getPtzPresetInfo(deviceId)
            // Presets
            val presetList = ptzPresetInfo.presetList.map { presetBean ->
                mapOf("presetId" to presetBean.presetId,
                      "presetName" to presetBean.name,
                      "pictureId" to presetBean.picId,
                      "isSelected" to presetBean.isWatched,
                      "ptzPoint" to mapOf("presetX" to presetBean.presetPoint.x, "presetY" to presetBean.presetPoint.y,"presetZ" to presetBean.presetPoint.z)
                )
            }
            // Cruises are converted at two nested levels. Each cruise point keeps presetId, speed
            // and dwellTime. Each cruise action keeps only its param, sent under the key paramLen.
            // An empty point or action list becomes an empty list in the reply.
            val cruiseList = ptzPresetInfo.cruiseList.map { cruiseBean ->
                // Cruise points
                val cruisePointList = cruiseBean.cruisePointList.map { cruisePointBean ->
                    mapOf(
                        "presetId" to cruisePointBean.presetId,
                        "speed" to cruisePointBean.speed,
                        "dwellTime" to cruisePointBean.dwellTime
                    )
                }
                // Cruise actions
                val actionList = cruiseBean.cruiseActionList.map { outputBean ->
                    mapOf(
                        "paramLen" to outputBean.param
                    )
                }
                mapOf(
                    "cruiseName" to cruiseBean.name,
                    "cruiseId" to cruiseBean.cruiseId,
                    "cruiseType" to cruiseBean.cruiseType,
                    "delayTime" to cruiseBean.delayTime,
                    "autoHome" to cruiseBean.autohome,
                    "speed" to cruiseBean.speed,
                    "cruisePointList" to cruisePointList,
                    "actionList" to actionList
                )
            }
            // The preset list and the cruise list are built before the reply and placed side by
            // side under Data, next to the watch-point and ability fields.
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf(
                        "isSupportPreset" to ptzPresetInfo.isSupportPreset, // whether presets are supported
                        "WatchPresetId" to ptzPresetInfo.watchPresetId,     // watched preset id
                        "WatchPresetTime" to ptzPresetInfo.watchTime,       // dwell time at the watched preset
                        "ptzCtrlAbility" to ptzPresetInfo.ptzAbility,         // PTZ control ability
                        "isSupportCruise" to ptzPresetInfo.cruiseAbility,     // cruise ability
                        "presetList" to presetList,
                        "cruisePointList" to cruiseList  // cruises, each with its points and actions
                        )
                     )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getLamplightConfigInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u767d\u5149\u706f\u914d\u7f6e\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // BulbInfo
            val lamplightInfo: BulbInfo = getDeviceConfigInstance().getLamplightInfo(deviceId)
            // Light mode list
            val bulbModelList = lamplightInfo.bulbModelList.map { bulbModel ->
                mapOf(
                    "modelId" to bulbModel.modelID,
                    "modelName" to bulbModel.modelName,
                    "brightness" to bulbModel.brightness,
                    "colorTemp" to bulbModel.colorTemp
                )
            }
            // The bean's fullColorNode is sent under fullColorMode. The mode list built above goes
            // out as curModelList.
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf(
                        "supportFlag" to lamplightInfo.supportFlag,   // supported abilities
                        "brightnessAbility" to lamplightInfo.brightnessAbility, // brightness ability
                        "colorTempAbility" to lamplightInfo.colorTempAbility,  // color temperature ability
                        "fullColorMode" to lamplightInfo.fullColorNode, // full color mode flag
                        "curModeId" to lamplightInfo.curModeID,    // current mode id
                        "curBrightness" to lamplightInfo.curBrightness,   // current brightness
                        "curColorTemp" to lamplightInfo.curColorTemp,   // current color temperature
                        "curColorTemp" to lamplightInfo.curColorTemp,
                        "curModelList" to bulbModelList  // light mode list
                    )
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getWhitelightInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u767d\u5149\u706f\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // BulbInfo
            val lamplightInfo: BulbInfo = getDeviceConfigInstance().getLamplightInfo(deviceId)
            // Whether the light is supported
            var supportlightFlag = lamplightInfo.supportFlag
            // Whether the light's time policy is on
            var openLightBool = MultiLightTime(deviceId, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).isTimePolicyOpen
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf(
                        "supportlightFlag" to supportlightFlag,
                        "openLightBool" to openLightBool
                    ),
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun setWhitelightInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u8bbe\u7f6e\u767d\u5149\u706f\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        var openLigh = call.argument<Boolean>("openLightBool")

        // Default value
        if (openLigh == null) {
            // A call without openLightBool therefore switches the white-light time policy on,
            // never off.
            openLigh = true
        }
        // The default above is applied before this check. Only after it does the handler choose
        // between starting the SDK switch and answering INVALID_INPUT.
        if (!deviceId.isNullOrEmpty()) {
            // A new MultiLightTime is built for each call, for the same policy id that
            // getWhitelightInfo reads.
            val multiLightTime = MultiLightTime(deviceId, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)
            // Switch the white light's time policy
            println("---\u8bbe\u7f6e\u767d\u5149\u706f\u5f00\u5173--$openLigh")
            // Answered later from the SDK callback. onSuccess reports the SDK's own SUCCESS code
            // value rather than a literal 200. onError uses result.error with the errCode as its
            // text code, while most other setters in this class report failures through
            // result.success.
            multiLightTime.setTimePolicySwitch(openLigh, object : IResultCallback {
                override fun onSuccess() {
                    val code = com.evlevio.smarthome.viewer.constant.ErrorEnum.SUCCESS.intValue()
                    // content is always null, so the interpolated Data below is the four-character
                    // text null, not a map.
                    val content: String? = null
                    result.success(
                        mapOf(
                            "Code" to code,
                            "Message" to "success",
                            "Data" to "$content",
                        )
                    )
                }

                override fun onError(errCode: Int) {
                    // errMsg is always null as well, so the error message text is the interpolated
                    // null.
                    val errMsg: String? = null
                    result.error(
                        "${errCode}",
                        "$errMsg",
                        null
                    )
                }
            })
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getInfraredLampInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u7ea2\u5916\u706f\u914d\u7f6e\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // DnSetInfo
            val infraredLampInfo: DnSetInfo = getDeviceConfigInstance().getInfraredLampInfo(deviceId)
            // uiSupportFlag and uiIrCutType go out as supportFlag and irLedCtrlType. The three
            // brightness values are read through the bean's getIIDR getters, and the map is typed
            // with non-null values.
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf<String,Any>(
                        "supportFlag" to infraredLampInfo.uiSupportFlag,   // supported abilities
                        "irLedCtrlType" to infraredLampInfo.uiIrCutType, // infrared control type
                        "IDRMax" to infraredLampInfo.getIIDRMax(), // maximum brightness
                        "IDRDay" to infraredLampInfo.getIIDRDay(), // day brightness
                        "IDRNight" to infraredLampInfo.getIIDRNight(), // night brightness
                    )
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getStorageInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u5b58\u50a8\u914d\u7f6e\u4fe1\u606f---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // TFCardInfo
            val storageInfo: TFCardInfo = getDeviceConfigInstance().getStorageInfo(deviceId)
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf<String, Any>(
                        "storageAbility" to storageInfo.storageAbility,
                        "curFileSystem" to storageInfo.curFileSystem,
                        "recordStreamId" to storageInfo.recordStreamID,
                        "storageStatus" to storageInfo.storageStatus,
                        "storePath" to storageInfo.aucStorePath,
                        "duration" to storageInfo.duration,
                        "isRecordFull" to storageInfo.recordFull,
                    )
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getBatteryInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取电池配置信息---")
        val deviceId = call.argument<String>("deviceId")
        // This spelled-out test accepts and rejects the same inputs as isNullOrEmpty does in the
        // other handlers. After the early return, deviceId is smart-cast to a non-null String for
        // the SDK call.
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        // Battery fields are renamed for Dart: energyType becomes batteryType,
        // supplyShowPowerAbility becomes isGetChargingPowerLevel, and powersupply becomes
        // isPowerSupply.
        val batteryInfo = getDeviceConfigInstance().getBatteryInfo(deviceId)
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "batteryType" to batteryInfo.energyType,
            "maxCapacity" to batteryInfo.maxCapacity,
            "isGetChargingPowerLevel" to batteryInfo.supplyShowPowerAbility,
            "powerLevel" to batteryInfo.powerLevel,
            "isPowerSupply" to batteryInfo.powersupply,
        )))
    }
    private fun getCloudRecordInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取云存记录模块---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val cloudRecordInfo = getDeviceConfigInstance().getCloudRecordInfo(deviceId)
        // Each event-store entry is reduced to its loopDays value. storageList is therefore a list
        // of one-key maps, one per entry, and empty when the bean's list is empty.
        val eventStoreInfoList = cloudRecordInfo.eventStoreInfoList.map { eventStoreInfo ->
            mapOf(
                "loopDays" to eventStoreInfo.loopDays
            )
        }
        // This reply uses the ui-prefixed fields of the cloud record bean, while
        // obtainCloudAbility and obtainDeviceAbility read isOpenCloud from the same bean type.
        // uiSupportFlag goes out under isHasCloud.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "isHasCloud" to cloudRecordInfo.uiSupportFlag,
            "storageAbility" to cloudRecordInfo.uiStorageAbility,
            "streamId" to cloudRecordInfo.uiStreamID,
            "duration" to cloudRecordInfo.uiDuration,
            "storageList" to eventStoreInfoList,

        )))
    }
    private fun getLowPowerWorkModeInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取低功耗设备能力模\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val lowPowerWorkModeInfo = getDeviceConfigInstance().getLowPowerWorkModeInfo(deviceId)
        // Each energy mode keeps its id and its up and down levels. Its output beans become a list
        // of IOTType/IotId/param maps under paramDict, with one map per output.
        val energyModeList = lowPowerWorkModeInfo.energyModeList.map { energyMode ->
            mapOf(
                "modelId" to energyMode.uiModelId,
                "uplevel" to energyMode.uiUplevel,
                "downLevel" to energyMode.uiDownLevel,
                "paramDict" to energyMode.outPutBeanList.map { outputBean ->
                    mapOf(
                        "IOTType" to outputBean.ioTType,
                        "IotId" to outputBean.ioTId,
                        "param" to outputBean.param,
                    )
                }
            )
        }

        // The mode list goes out as modelList next to curModelId. Dart can find the active mode by
        // matching curModelId against each entry's modelId.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "awakeAbility" to lowPowerWorkModeInfo.uiAwakeAbility,
            "switchAbility" to lowPowerWorkModeInfo.uiSwitchAbility,
            "aOVAbility" to lowPowerWorkModeInfo.uiAOVAbility,
            "curModelId" to lowPowerWorkModeInfo.uiCurModelId,
            "workType" to lowPowerWorkModeInfo.uiWorkType,
            "sleepWaitTime" to lowPowerWorkModeInfo.uiSleepWaitTime,
            "modelList" to energyModeList,
        )))
    }
    private fun getStatusLampInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取状态指示灯---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val statusLampInfo = getDeviceConfigInstance().getStatusLampInfo(deviceId)
        // Both status-lamp fields pass through as read. obtainDeviceAbility instead reduces
        // ledStatusAbility to a boolean by comparing it with 1.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "isSupportStatusLamp" to statusLampInfo.ledStatusAbility,
            "statusLampFlag" to statusLampInfo.ledStatus,
        )))
    }
    /**
     * Flattens one stream's encoder settings for toMap(StreamBean). resolution and encodeType pass
     * through toInt, and isSmartEncode, bitRate and frameRate go out as smartEncFlag, bitrate and
     * framerate.
     */
    private fun toMap(videoParam: VideoParamBean): Map<String, Any> {
        return mapOf(
            "resolution" to videoParam.resolution.toInt(),
            "width" to videoParam.videoWidth,
            "height" to videoParam.videoHeight,
            "videoEncodeType" to videoParam.encodeType.toInt(),
            "smartEncFlag" to videoParam.isSmartEncode,
            "quality" to videoParam.quality,
            "bitrate" to videoParam.bitRate,
            "framerate" to videoParam.frameRate,
            "frameInterval" to videoParam.frameInterval,
            "rateType" to videoParam.rateType
        )
    }
    /**
     * Copies the circle fields with renamed keys; for example, c1X is sent as Cc1x and c2y as
     * Cc2y.
     */
    private fun toMap(videoCircle: VideoCircleBean): Map<String, Any>{
        return mapOf(
            "radius" to videoCircle.radius,
            "angle" to videoCircle.angle,
            "Cc1x" to videoCircle.c1X,
            "Cc1y" to videoCircle.c1y,
            "Cc2x" to videoCircle.c2x,
            "Cc2y" to videoCircle.c2y,
        )
    }
    /**
     * Copies the distortion fields; fx and fy keep their letters as Fx and Fy, while fa and fb
     * shrink to a and b.
     */
    private fun toMap(videoDistortion: VideoDistortionBean): Map<String, Any>{
        return mapOf(
            "Fx" to videoDistortion.fx,
            "Fy" to videoDistortion.fy,
            "a" to videoDistortion.fa,
            "b" to videoDistortion.fb,
            "scale" to videoDistortion.scale,
        )
    }
    /**
     * The three nested beans are optional. A null videoParam, videoCircle or videoDistortion is
     * sent as a null value, not dropped, so Dart always receives all six keys. resolutionAbility
     * passes through toInt.
     */
    fun toMap(bean: StreamBean): Map<String, Any?> {
        return mapOf(
            "streamId" to bean.streamId,
            "resolutionAbility" to bean.resolutionAbility.toInt(),
            "capAbility" to bean.capAbility,
            "videoParam" to bean.videoParam?.let { toMap(it) },
            "videoCircle" to bean.videoCircle?.let { toMap(it) }, // 处理可能为 null 的情况
            "distortion" to bean.videoDistortion?.let { toMap(it) } // 处理可能为 null 的情况
        )
    }
    /**
     * The lens keys use the spellings lenId, lenType, focalLenth, minFocalLenth and maxFocalLenth,
     * and the Dart side must match them exactly. lensType passes through toInt.
     */
    fun toMap(bean: LensBean): Map<String, Any> {
        return mapOf(
            "lenId" to bean.lensId,
            "lenType" to bean.lensType.toInt(),
            "lenName" to bean.lensName,
            "focalLenth" to bean.focalLength,
            "minFocalLenth" to bean.minfocalLength,
            "maxFocalLenth" to bean.maxfocalLength,
        )
    }
    /**
     * The largest flattener here. It recurses into toMap(StreamBean) for streamerList and
     * toMap(LensBean) for lensList, and a null list becomes a null value. curIRWorkMode passes
     * through toInt, and the other fields are copied as read.
     */
    fun toMap(bean: CameraBean): Map<String, Any?> {
        return mapOf(
            "cameraId" to bean.camid,
            "streamCount" to bean.streamCount,
            "isSupportSetOSD" to bean.isSupportSetOSD,
            "inversionAbility" to bean.inversionAbility,
            "mirrorAbility" to bean.mirrorAbility,
            "antiFlickerAbility" to bean.antiFlickerAbility,
            "isSupportWDR" to bean.isSupportWDR,
            "isSupportHDR" to bean.isSupportHDR,
            "supportPrivacyMaskAbility" to bean.isSupportPrivacyMaskAbility,
            "supportOSD" to bean.isSupportOSD,
            "isSupportHumanRegion" to bean.humanRegionAbility,
            "isSupportPTZ" to bean.isSupportPtz,
            "isSupport3DPosition" to bean.support3dpositon,
            "cameraOpenFlag" to bean.isCameraOpenFlag,
            "curInversionType" to bean.curInversionType,
            "curMirrorType" to bean.curMirrorType,
            "curScanFrequery" to bean.curScanFrequency,
            "WDRFlag" to bean.isWdrOpenFlag,
            "playMode" to bean.playMode,
            "curIRWorkMode" to bean.curIRWorkMode.toInt(),
            "osdSwitch" to bean.isCustomOsdSwitch,
            "osdPosition" to bean.osdPosition,
            "customOsdSwitch" to bean.isCustomOsdSwitch,
            "osdName" to bean.osdName,
            "curLensId" to bean.curLensId,
            "lensMaxCount" to bean.lensMaxCount,
            "zoomAbility" to bean.zoomAbility,
            "curZoom" to bean.curZoom,
            "rectifyAbility" to bean.rectifyAbility,
            "combineFlag" to bean.combineFlag,
            "streamList" to bean.streamerList?.map { toMap(it) }, // 处理可能为 null 的情况
            "lensList" to bean.lensList?.map { toMap(it) } // 处理可能为 null 的情况
        )
    }
    /**
     * The top-level camera configuration. cameraList is mapped through toMap(CameraBean) without a
     * safe call, unlike the stream and lens lists inside each camera.
     */
    fun toMap(bean: CamMngBean): Map<String, Any> {
        return mapOf(
            "cameraCount" to bean.cameraCount,
            "cameraWorkType" to bean.cameraWorkType,
            "cameraList" to bean.cameraList.map { toMap(it) }
        )
    }
    private fun getCameraConfig(call: MethodCall, result:MethodChannel.Result){
        println("---获取镜头配置---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        // Kotlin chooses the toMap overload from the static type that getCameraConfig returns. A
        // different return type would select another overload or stop compiling.
        val cameraConfig = getDeviceConfigInstance().getCameraConfig(deviceId)
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to cameraConfig.let { toMap(it) }, ))
    }
    private fun getCameraInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取镜头信息---")
        val deviceId = call.argument<String>("deviceId")
        // cameraId falls back to 0 when absent and is read before the deviceId check. The reply
        // goes through the toMap overload that matches getCameraInfo's return type.
        var cameraId:Int = call.argument<Int>("cameraId") ?: 0
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val cameraInfo = getDeviceConfigInstance().getCameraInfo(deviceId, cameraId)
        result.success(mapOf("Code" to 200, "Message" to "success","Data" to  cameraInfo.let { toMap(it) }))
    }
    /**
     * The one flattener here that takes a nullable input. A null SIM bean yields null instead of a
     * map, so simList in getDeviceNetWorkInfo can hold null entries.
     */
    private fun toMap(simBean: SimBean?): Map<String, Any>? {
        return simBean?.let {
            mapOf(
                "SIMSlotId" to it.simSlotId,
                "IMSI" to it.getiMsi(),
                "ICCID" to it.getiCcid()
            )
        }
    }

    /**
     * 获取OTA的配置信息
     */
    private fun getOTAConfigInfo(call: MethodCall, result: Result) {
        println("---获取OTA配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The reply comes from the private OtaInfo.toMap extension below, so Dart receives the
        // keys otaAblity, modelId and platformInfoChange exactly as spelled there.
        val data = getDeviceConfigInstance().getOTAConfigInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data.toMap()
            )
        )
    }

    /**
     * Extension functions declared inside the class can be called only where IxveVanSetting is in
     * scope. This one is private, while the LogInfo extension below is public.
     */
    private fun OtaInfo.toMap(): Map<String, Any> {
        return mapOf(
            "otaAblity" to this.otaAblity,
            "modelId" to this.modelId,
            "platformInfoChange" to this.platformInfoChange
        )
    }
    /**
     * logCollectAbility goes out under logCollectAblity, spelled the same way as otaAblity above.
     */
    fun LogInfo.toMap(): Map<String, Any> {
        return mapOf(
            "logCollectAblity" to this.logCollectAbility
        )
    }

    /**
     * 获取日志的配置信息
     */
    private fun getLogConfigInfo(call: MethodCall, result: Result) {
        println("---获取日志配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The reply carries only the single key that LogInfo.toMap produces.
        val data = getDeviceConfigInstance().getLogConfigInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data.toMap()
            )
        )
    }

    /**
     * 获取设备网络配置信息
     */
    private fun getDeviceNetWorkInfo(call: MethodCall, result: Result) {
        println("---获取设备网络配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The network fields are flattened inline and copied as read. simList maps each SIM bean
        // through toMap(SimBean?), so it holds one entry per bean, with null where a bean is null.
        val data = getDeviceConfigInstance().getDeviceNetWorkInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "wifiAbility" to data.wifiAbility,
                    "netAccessAbility" to data.netAccessAbility,
                    "dualFrequency" to data.dualFrequency,
                    "apPassWdAbility" to data.apPassWdAbility,
                    "simSlotCnt" to data.simSlotCnt,
                    "simWorkMode" to data.simWorkMode,
                    "macAddress" to data.macAddress,
                    "wifiSSID" to data.wifiSSID,
                    "sigStrength" to data.sigStrength,
                    "netAccessType" to data.netAccessType,
                    "apHasPassWd" to data.apHasPassWd,
                    "promptSetFlag" to data.promptSetFlag,
                    "devIMEI" to data.devIMEI,
                    "userSlotId" to data.userSlotId,
                    "workSimSlotId" to data.workSimSlotId,
                    "simList" to data.simList.map { toMap(it) }
                )
            )
        )
    }

    /**
     * 获取设备AI配置信息
     */
    private fun getAIInfo(call: MethodCall, result: Result) {
        println("---获取设备AI配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // deployFaceLabelList is read with a safe call, so a null list is sent as null and an
        // empty list as an empty list. Each label keeps only its id and name. AIPicMaxNum is read
        // through an explicit getter.
        val data = getDeviceConfigInstance().getAIInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "supportAIFace" to data.isSupportAIFace,
                    "AIPicMaxNum" to data.getAIPicMaxNum(),
                    "curPicNum" to data.curPicNum,
                    "autoInputFaceFlag" to data.isAutoInputFaceFlag,
                    "deployFaceLabelList" to data.deployFaceLabelList?.map {
                        mapOf(
                            "faceLabelId" to it.faceLabelId,
                            "labelName" to it.labelName
                        )
                    }
                )
            )
        )
    }

    /**
     * 获取设备音频配置信息
     */
    private fun getDeviceAudioConfig(call: MethodCall, result: Result) {
        println("---获取设备音频配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // audioParamBean is read four times without a null check, so the bean must carry audio
        // parameters. They are nested under audioParam with their own four keys.
        val data = getDeviceConfigInstance().getDeviceAudioConfig(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "audioEncAbility" to data.audioEncAbility,
                    "micPhoneAbility" to data.micPhoneAbility,
                    "micOpenFlag" to data.micOpenFlag,
                    "autoAgcFlag" to data.autoAgcFlag,
                    "audioParam" to mapOf(
                        "audioEncType" to data.audioParamBean.audioEncType,
                        "sampleRate" to data.audioParamBean.sampleRate,
                        "channel" to data.audioParamBean.channel,
                        "depth" to data.audioParamBean.depth
                    )
                )
            )
        )
    }

    /**
     * 获取云抓拍配置信息
     */
    private fun getCloudSnapInfo(call: MethodCall, result: Result) {
        println("---获取云抓拍配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The ui prefix is dropped from each key; for example, uiGifOpenFlag goes out as
        // gifOpenFlag and uiLoopDays as loopDays.
        val data = getDeviceConfigInstance().getCloudSnapInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "gifAbility" to data.uiGifAbility,
                    "loopDays" to data.uiLoopDays,
                    "recordType" to data.uiRecordType,
                    "storageType" to data.uiStorageType,
                    "picType" to data.uiPicType,
                    "gifJpgCnt" to data.uiGifJpgCnt,
                    "gifOpenFlag" to data.uiGifOpenFlag
                )
            )
        )
    }

    /**
     * 获取本地定时录像配置信息
     */
    private fun getRsvVideoConfigInfo(call: MethodCall, result: Result) {
        println("---获取本地定时录像配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Builds four nested sections from the text, picture and video display settings. The auc
        // and ui prefixes are dropped: aucContent becomes content, aucDownUrl becomes downUrl, and
        // uiDisplayMode becomes displayMode.
        val data = getDeviceConfigInstance().getRsvVideoConfigInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "decAbility" to data.uiDecAbility,
                    "resolvAbility" to data.uiResolvAbility,
                    "screenTime" to data.uiScreenTime,
                    "showTextInfo" to mapOf(
                        "displayMode" to data.showTextInfo.uiDisplayMode,
                        "displayPosition" to data.showTextInfo.uiDisplayPosition,
                        "content" to data.showTextInfo.aucContent
                    ),
                    "showJpgInfo" to toMap(data.showJpgInfo),
                    "jpgInfo" to mapOf(
                        "displayMode" to data.jpgInfo.displayMode,
                        "shownInterval" to data.jpgInfo.shownInterval,
                        "showJpgInfoList" to data.jpgInfo.showJpgInfoList.map { toMap(it) }
                    ),
                    "showVideoInfo" to mapOf(
                        "displayMode" to data.showVideoInfo.uiDisplayMode,
                        "fileSize" to data.showVideoInfo.uiFileSize,
                        "fileName" to data.showVideoInfo.aucFileName,
                        "downUrl" to data.showVideoInfo.aucDownUrl
                    )
                )
            )
        )
    }

    /**
     * showJpgInfo and each entry of jpgInfo's list share this shape.
     */
    private fun toMap(showJpgInfo: ShowJpgInfo): Map<String, Any> {
        return mapOf(
            "fileSize" to showJpgInfo.fileSize,
            "fileName" to showJpgInfo.aucFileName,
            "downUrl" to showJpgInfo.aucDownUrl
        )
    }

    /**
     * 获取推送事件配置信息
     */
    private fun getPushEventConfigInfo(call: MethodCall, result: Result) {
        println("---获取推送事件配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The push schedule fields are copied unchanged. No conversion of start time, end time or
        // week flag happens here.
        val data = getDeviceConfigInstance().getPushEventConfigInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "loopDays" to data.loopDays,
                    "pushInterval" to data.pushInterval,
                    "pushFlag" to data.pushFlag,
                    "smsFlag" to data.smsFlag,
                    "startTime" to data.startTime,
                    "endTime" to data.endTime,
                    "weekFlag" to data.weekFlag
                )
            )
        )
    }

    /**
     * 获取场景模式配置信息
     */
    private fun getScenesMode(call: MethodCall, result: Result) {
        println("---获取场景模式配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Only curMode and param are sent; other fields the bean may carry are not passed on.
        val data = getDeviceConfigInstance().getScenesMode(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "curMode" to data.curMode,
                    "param" to data.param
                )
            )
        )
    }

    /**
     * 获取设备算法能力信息
     */
    private fun getAlgorithmicAbility(call: MethodCall, result: Result) {
        println("---获取设备算法能力信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The config manager has no getter for this; the policy manager reads the device's
        // algorithm events and services (as DeviceDetectHelper does).
        val data = HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
        // eventIdList and each event's algorithmIdList are read with safe calls, so either can
        // come out as null. Each event's algorithm list shrinks to bare algorithmId values.
        // serviceList is mapped directly, so the bean must supply a non-null list.
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "eventIdList" to data.eventIdList?.map { event ->
                        mapOf(
                            "eventId" to event.eventId,
                            "openFlag" to event.openFlag,
                            "name" to event.name,
                            "algorithmIdList" to event.algorithmIdList?.map { it.algorithmId }
                        )
                    },
                    "serviceList" to data.serviceList.map { service ->
                        mapOf(
                            "openFlag" to service.openFlag,
                            "aiIotType" to service.aiIotType,
                            "serviceId" to service.serviceId
                        )
                    }
                )
            )
        )
    }
    /**
     * Collects device logs asynchronously. Both outcomes reply through result.success: success
     * returns Code 200 with the collected path under logPath, and failure returns Code -1 and
     * Message failed with no Data key at all.
     */
    private fun sendCollectLog(call: MethodCall, result: Result) {
        println("---发送设备日志---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // A new CollectLogManager is built for each call from the deviceId and a fixed zip
        // password argument. Its onSuccess path string goes to Dart unchanged.
        CollectLogManager(deviceId = deviceId, zipPwd = "YOUR_LOG_PASSWORD").startCollectLog(
            onSuccess = { pathStr ->
                result.success(
                    mapOf(
                        "Code" to 200,
                        "Message" to "success",
                        "Data" to mapOf(
                            "logPath" to pathStr,
                        )
                    )
                )
            },
            onError = {
                result.success(
                    mapOf(
                        "Code" to -1,
                        "Message" to "failed",
                    )
                )
            }
        )
    }

    /**
     * 发送app日志
     */
    private fun sendAppLog(call: MethodCall, result: Result) {
        println("---发送app日志---")
        // Same two-way reply as sendCollectLog, but the manager is built without a deviceId. This
        // handler reads no arguments and never answers INVALID_INPUT.
        CollectLogManager(zipPwd = "YOUR_LOG_PASSWORD").startCollectLog(
            onSuccess = { pathStr ->
                result.success(
                    mapOf(
                        "Code" to 200,
                        "Message" to "success",
                        "Data" to mapOf(
                            "logPath" to pathStr,
                        )
                    )
                )
            },
            onError = {
                result.success(
                    mapOf(
                        "Code" to -1,
                        "Message" to "failed",
                    )
                )
            }
        )
    }

    //获取设备内置IoT的列表
    private fun getInnerIotList(call: MethodCall, result: Result) {
        println("---获取设备内置IoT列表---")

        // A missing deviceId becomes an empty string, and the isEmpty check below rejects it. Null
        // and empty input therefore get the same error.
        val deviceId = call.argument<String>("deviceId") ?: ""
        if (deviceId.isEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val rData  = getIoTInstance().getInnerIotList(deviceId)!!
        // Each inner IoT bean is flattened inline: buss is sent as propBuffLen and prop as
        // propInfo. Its algorithm nodes get the same three keys that AlgorithmNodeBean.toMap
        // produces.
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to rData.map {
                    mapOf(
                        "iotType" to it.iotType,
                        "IotId" to it.ioTId,
                        "openFlag" to it.openFlag,
                        "propBuffLen" to it.buss,
                        "propInfo" to it.prop,
                        "stAlgorithmList" to it.algorithmNodeList.map { algo ->
                            mapOf(
                                "algorithmId" to algo.algorithmId,
                                "workType" to algo.workType,
                                "baseAlgorithmId" to algo.baseAlgorithmId
                            )
                        },
                    )
                }
            )
        )
    }
    //根据IotType 获取单独的Iot配置
    private fun getInnerIotInfo(call: MethodCall, result: Result) {
        println("---根据IotType获取单独的IOT配置---")

        val deviceId = call.argument<String>("deviceId") ?: ""
        // iotType falls back to 1000 when absent and is turned into an AIIoTTypeEnum by
        // valueOfInt. The fallback is taken before the deviceId check.
        val iotType = call.argument<Int>("iotType") ?: 1000
        if (deviceId.isEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val rData  = getIoTInstance().getInnerIotInfo(deviceId, AIIoTTypeEnum.valueOfInt(iotType))
        // The flattening matches getInnerIotList for a single bean, except that buss goes out
        // under bussInfoDic instead of propBuffLen.
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "iotType" to rData.iotType,
                    "IotId" to rData.ioTId,
                    "openFlag" to rData.openFlag,
                    "bussInfoDic" to rData.buss,
                    "propInfo" to rData.prop,
                    "stAlgorithmList" to rData.algorithmNodeList.map {
                        mapOf(
                            "algorithmId" to it.algorithmId,
                            "workType" to it.workType,
                            "baseAlgorithmId" to it.baseAlgorithmId
                        )
                    },
                )
            )
        )

    }

    //设置状态指示灯开关
    private fun setInnerStateLampSwitch(call: MethodCall, result: Result) {
        println("---设置状态指示灯开\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // A missing switchFlag means false, so such a call switches the lamp off.
        val switchFlag  = call.argument<Boolean>("switchFlag") ?: false
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId is required", null)
            return
        }
        // getIoTInstance returns a non-null manager or throws, so the safe call always goes
        // through. The reply comes later from SetInnerStateLampSwitchCallback, which holds this
        // Result. The IoT setters below follow the same pattern.
        getIoTInstance()?.setInnerStateLampSwitch(deviceId, switchFlag,  SetInnerStateLampSwitchCallback(result))
    }
    //设置内置IoT 属性Buss
    private fun setInIoTBuss(call: MethodCall, result: Result) {
        println("---设置内置IoT属性Buss---")
        val deviceId = call.argument<String>("deviceId")
        // The codec delivers a small iotId as Integer and a large one as Long.
        val iotId = call.argument<Number>("iotId")?.toLong() ?: 0L
        val buss  = call.argument<String>("buss") ?: ""
        // iotType falls back to 0 here, unlike the 1000 fallback in the hub handlers below.
        val iotType = call.argument<Int>("iotType") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId is required", null)
            return
        }
        // iotType is turned into an AIIoTTypeEnum by valueOfInt, and buss is sent as given, with
        // an empty string when absent.
        getIoTInstance()?.setInIoTBuss(deviceId,AIIoTTypeEnum.valueOfInt(iotType),  iotId, buss, SetInIoTBussCallback(result))

    }

    //添加 IoT 外设
    private fun addAIIoTToHubWithIOTType(call: MethodCall, result: Result) {
        println("--- 添加 IoT 外设---")
        val deviceId = call.argument<String>("deviceId")
        // Without arguments, iotType falls back to 1000 and iotId to 1. iotId is read as an Int
        // and widened with toLong for the SDK call.
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.addAIIoTToHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId.toLong(), AddAiIotToHubWithIotTypeCallback(result) )
    }
    //删除IoT 外设
    private fun removeAIIoTFromHubWithIOTType(call: MethodCall, result: Result) {
        println("---删除 IoT 外设---")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Uses the same fallbacks and Int-to-Long widening as the add handler, so a call without
        // iotType or iotId targets the same peripheral that a default add would create.
        getIoTInstance()?.removeAIIoTFromHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId.toLong(), RemoveAIIoTFromHubWithIOTTypeCallback(result))

    }
    //删除设备所有 IoT 外设
    private fun removeAllAIIoTFromHub(call: MethodCall, result: Result) {
        println("--- 删除设备所\ufffd?IoT 外设---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Needs only deviceId. The SDK removes the peripherals and reports back through
        // RemoveAllAIIoTFromHubCallback.
        getIoTInstance()?.removeAllAIIoTFromHub(deviceId, RemoveAllAIIoTFromHubCallback(result))
    }
    // 设置外置 IoT 状态
    private fun setAIIoTOpenFlagInHubWithIOTType(call: MethodCall, result: Result) {
        println("---设置外置 IoT 状\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        // A missing openFlag means false, so the peripheral is switched off.
        val openFlag = call.argument<Boolean>("openFlag") ?: false
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setAIIoTOpenFlagInHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId.toLong(), openFlag, SetAIIoTOpenFlagInHubWithIOTTypeCallback(result))

    }
//    设置外置 IoT 名称
    private fun setAIIoTNameInHubWithIOTType(call: MethodCall, result: Result) {
        println("---设置外接 IoT 名称---")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        val name = call.argument<String>("name")
        // Both deviceId and name must be non-empty. A call missing either one gets INVALID_INPUT
        // before the SDK is reached.
        if (deviceId.isNullOrEmpty() || name.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setAIIoTNameInHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId.toLong(), name, SetAIIoTNameInHubWithIOTTypeCallback(result) )
    }

    //搜索IoT 子设备
    private fun searchAIIoT(call: MethodCall, result: Result) {
        println("--- 搜索 IoT 子设\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // iotId falls back to 1 and is passed to searchAIIoT as an Int, without the Long widening
        // used in the hub handlers.
        val iotId = call.argument<Int>("iotId") ?: 1
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.searchAIIoT(deviceId, iotId,  SearchAIIoTCallback(result))
    }
    //获取IoT 状态
    private fun getIotStatus(call: MethodCall, result: Result) {
        println("--- 获取 IoT 状\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val iotType = call.argument<Int>("iotType")  ?: 0

        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Only deviceId is passed to the SDK. The status comes back through IotStatusCallback,
        // which holds the Result.
        getIoTInstance()?.getIotStatus(deviceId,   IotStatusCallback(result) )
    }
    //设置一键报警状态
    private fun setOneKeyAlarmStatus(call: MethodCall, result: Result) {
        println("---设置一键报\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // A missing isOpen means true, so a call without it switches the alarm on.
        val isOpen = call.argument<Boolean>("isOpen") ?: true
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setOneKeyAlarmStatus(deviceId, isOpen, SetOneKeyAlarmStatusCallback(result))
    }
    //设置喇叭音量
    private fun setBuzzerVolume(call: MethodCall, result: Result) {
        println("---设置扬声器音\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // progressVolume falls back to 100 when absent. No range check happens here; the value
        // goes straight to the IoT manager.
        val progressVolume = call.argument<Int>("progressVolume") ?: 100
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setBuzzerVolume(deviceId, progressVolume, SetBuzzerVolumeCallback(result))
    }
    //设置扫描频率
    private fun setCamScanFreQuery(call: MethodCall, result: Result) {
        println("---设置扫描频率---")
        val deviceId = call.argument<String>("deviceId")
        // scanFrequency also falls back to 100. It is sent through the IoT manager rather than the
        // device-operation manager that serves the other camera setters.
        val scanFrequency = call.argument<Int>("scanFrequency") ?: 100
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setCamScanFreQuery(deviceId, scanFrequency, SetCamScanFreQueryCallback(result))
    }
    //设置清晰度
    private fun setRecordQuality(call: MethodCall, result: Result) {
        println("---设置清晰度---")
        val deviceId = call.argument<String>("deviceId")
        val streamId = call.argument<Int>("streamId") ?: 0
        println("---初始化录像定时策\ufffd?--")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Replaces the shared recordHelper with a local-record helper for this device. Later
        // policy handlers that take no deviceId then work on this device's local policy.
        recordHelper =
            DeviceTimeRecordHelper(
                deviceId,
                RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
            )
        // initData runs on the new helper before changeLocalStreamId, the same order
        // initTimePolicy uses.
        recordHelper.initData()

        recordHelper.changeLocalStreamId(streamId, SetRecordQualityCallback(result) )
    }

    // Channel handlers that add, read and delete diy time policies, read and save alarm detection
    // settings, and read and set the device time zone.
    // 设置自定义时间段
    private fun updateAlarmTimeDuration(call: MethodCall, result: MethodChannel.Result) {
        println("---设置自定义时间段---")
        // The fallbacks span a whole day. 86399 is 24 × 3600 − 1, the last second counted from 0.
        // 127 is 2^7 − 1, which sets the low seven bits of weekFlag.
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
        // The bean goes into the shared detectHelper. No deviceId is read, so the window applies
        // to whichever device the last obtainDeviceAbility or getAlarmPolicyByType loaded.
        detectHelper.updateAlarmTimeDuration(bean)

        // Replies with Code 200 as soon as the helper call returns. No SDK callback is awaited, so
        // this code only means the helper call finished.
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()
            )
        )
    }

    // 设置报警提示
    private fun updateSoundAlarm(call: MethodCall, result: MethodChannel.Result) {
        println("---设置报警提示\uFFFD?--")
        val buzzerSwitch = call.argument<Boolean>("buzzerSwitch") ?: true
        val buzzerSoundName = call.argument<String>("buzzerSoundName")
        val buzzerLoopCnt = call.argument<Int>("buzzerLoopCnt") ?: 1
        // buzzerSoundName is the only required argument. A missing switch means on, and a missing
        // loop count means 1.
        if (buzzerSoundName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        detectHelper.updateSoundAlarm(buzzerSwitch, buzzerSoundName, buzzerLoopCnt)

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
        // Rebuilds the shared helper for this device and loads it with initDetect. The reply below
        // and any later saveAlarmParam both use this helper.
        detectHelper = DeviceDetectHelper(deviceId)
        detectHelper.initDetect()

        // 侦测灵敏度 1低 2中 3高
        val sensitivity = when(detectHelper.motionSensitivity.toInt()) {
            25 -> 1
            50 -> 2
            75 -> 3
            else -> 2
        }

        // Several keys are fixed values and are not read from the device: spanFlag, interval,
        // faceOpenFlag, faceDiscernFlag, soundType, smsOpenFlag, pushFlag, pushInterval,
        // cloudGifFlag, isSupportFace and alarmLampDuration 15. recordDuration fills both
        // recordDuration and cloudRecordDuration.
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
        // A missing alarmPolicyDic becomes an empty map, so nothing below is assigned. Each key is
        // applied only when it arrives with the expected type. For example, iotOpenFlag sent as
        // true instead of 1 fails the Int cast and leaves detectSwitch unchanged.
        val dic = call.argument<Map<String, Any>>("alarmPolicyDic") ?: emptyMap()

        // 赋值
        (dic["iotOpenFlag"] as? Int)?.let { detectHelper.detectSwitch = it == 1 } // 开启侦测 (int.  1开启侦测0关闭侦测)
        (dic["startTime"] as? Int)?.let { detectHelper.startTime = it } // (int)
        (dic["endTime"] as? Int)?.let { detectHelper.endTime = it } // (int)
        (dic["weekFlag"] as? Int)?.let { detectHelper.weekFlag =  it } // (int)
        (dic["motionOpenFlag"] as? Boolean)?.let { detectHelper.motionDetectSwitch = it } // 开启移动侦测 (bool)
        (dic["humanOpenFlag"] as? Boolean)?.let { detectHelper.humanDetectSwitch = it } // 开启人形侦测 (bool)
        (dic["sensitive"] as? Int)?.let {
            // This reverses the level mapping in getAlarmPolicyByType: 1 is LOW, 2 is MIDDLE, 3 is
            // HIGH, and any other integer is MIDDLE.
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

        // Saves through the shared detectHelper and answers through SaveAlarmParamCallback. The
        // deviceId checked above is not used to pick the helper; the save writes into the one left
        // by the last initialising call.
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
        // The time-zone read is asynchronous and is answered by ZoneAndTimeCallback, which holds
        // the Result.
        getDeviceOperationInstance().getZoneAndTime(deviceId, ZoneAndTimeCallback(result))
    }

    // 设置时区设备时间
    private fun setZoneAndTime(call: MethodCall, result: MethodChannel.Result) {
        println("---设置设备时区---")
        val deviceId = call.argument<String>("deviceId")
        // Only deviceId is checked. A missing syncFlag, time, timeZone or timeMode is sent as
        // false, an empty string, 0 or 0.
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
        // Reads the whole argument map. A non-map argument becomes an empty map, which yields a
        // policy that is off, has id 0 and an empty name, and uses zero times and loop type.
        val dic = call.arguments as? Map<*, *> ?: emptyMap<String, Any?>()
        val outputList = (dic["outputList"] as? List<*>)?.map {
            val param = it as Map<String, Any?>
            OutputBean().apply {
                ioTType = param["IOTType"] as? Int ?: 0
                // IotId can arrive as an Integer or a Long, so it is read as a Number and widened.
                // IOTType must arrive as an Int, otherwise it falls back to 0.
                ioTId = (param["IotId"] as? Number)?.toLong() ?: 0L
                this.param = param["param"] as? String ?: ""
            }
        }.orEmpty()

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

        // No deviceId is read. The policy is added through whichever recordHelper the last
        // initTimePolicy or setRecordQuality built.
        recordHelper.addDiyPolicy(bean, AddDiyPolicyCallback(result))
    }

    // 获取空的自定义策略
    private fun getEmptyPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---获取空的自定\uFFFD?--")
        // Asks the current recordHelper for a blank policy template. Its outputs go out under
        // outPutList, while TimePolicyBean.toMap uses the key outputList.
        val empty = recordHelper.getEmptyPolicy()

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
        val policyId = call.argument<Int?>("policyId")
        // Only null is rejected, so a policyId of 0 passes through to the helper.
        if (policyId == null) {
            result.error("INVALID_INPUT", "policyId is required", null)
            return
        }

        recordHelper.deleteDiyPolicy(policyId, DeleteDiyPolicyCallback(result))
    }

    // 销毁
    private fun onDestroyRecordHelper(call: MethodCall, result: MethodChannel.Result) {
        println("---销\uFFFD?--")
        // Releases the current helper, but the field still refers to it until initTimePolicy or
        // setRecordQuality replaces it.
        recordHelper.release()

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()
            )
        )
    }

    // Handlers that forward device setting, Wi-Fi, camera, sound and firmware requests to the SDK managers.
    /**
     * ---设置夏令时地区---
     * @param call 包含参数：deviceId(String), dstZone(String), timeMode(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setDstZone(call: MethodCall, result: Result) {
        println("---设置夏令时地区---")
        val deviceId = call.argument<String>("deviceId")
        val dstZone = call.argument<String>("dstZone")
        val timeMode = call.argument<Int>("timeMode")
        if (!deviceId.isNullOrEmpty()) {
            // A missing dstZone is sent as an empty string and a missing timeMode as 0. These
            // fallbacks are applied at the call, after the deviceId check.
            getDeviceOperationInstance().setDstZone(
                deviceId,
                dstZone ?: "",
                timeMode ?: 0,
                SetDstZoneCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---获取设备扫描出的WiFi列表---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getWiFiList(call: MethodCall, result: Result) {
        println("---获取设备扫描出的WiFi列表---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The scan result arrives asynchronously through WiFiListCallback, which holds the
            // Result.
            getDeviceOperationInstance().getWiFiList(
                deviceId,
                WiFiListCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---获取设备当前网络信息---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getCurNetworkInfo(call: MethodCall, result: Result) {
        println("---获取设备当前网络信息---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().getCurNetworkInfo(
                deviceId,
                CurNetworkInfoCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---设置设备Camera麦克风状态---
     * @param call 包含参数：deviceId(String), micStatus(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setDeviceMicStatus(call: MethodCall, result: Result) {
        println("---设置设备Camera麦克风状态---")
        val deviceId = call.argument<String>("deviceId")
        val micStatus = call.argument<Int>("micStatus") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        // Only 1 means on. For example, micStatus 2 turns the microphone off, just as 0 or a
        // missing value does.
        val micStatusBool = micStatus == 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setDeviceMicStatus(
                deviceId,
                micStatusBool,
                camId,
                SetDeviceMicStatusCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---设置Camera镜头状态---
     * @param call 包含参数：deviceId(String), openFlag(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamOpenFlag(call: MethodCall, result: Result) {
        println("---设置Camera镜头状态---")
        val deviceId = call.argument<String>("deviceId")
        val openFlag = call.argument<Int>("openFlag") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        // openFlag 1 opens the camera. A value of 0, 2 or a missing argument all close it.
        val openFlagBool = openFlag == 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamOpenFlag(
                deviceId,
                openFlagBool,
                camId,
                SetCamOpenFlagCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---设置Camera镜头红外光源模式---
     * @param call 包含参数：deviceId(String), irMode(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamIRMode(call: MethodCall, result: Result) {
        println("---设置Camera镜头红外光源模式---")
        val deviceId = call.argument<String>("deviceId")
        val irMode = call.argument<Int>("irMode") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        // The integer is turned into an IRModeEnum before the deviceId check, so the conversion
        // runs even for a call that is then rejected.
        val irModeEnum = IRModeEnum.vauleOfInt(irMode)
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamIRMode(
                deviceId,
                irModeEnum,
                camId,
                SetCamIRModeCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---设置画面翻转，上下---
     * @param call 包含参数：deviceId(String), rotateType(Int, 默认1), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamInversionRotateType(call: MethodCall, result: Result) {
        println("---设置画面翻转，上下---")
        val deviceId = call.argument<String>("deviceId")
        // The vertical flip falls back to 1 when rotateType is absent.
        val rotateType = call.argument<Int>("rotateType") ?: 1
        val camId = call.argument<Int>("camId") ?: 0
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamInversionRotateType(
                deviceId,
                rotateType,
                camId,
                object : IResultCallback {
                // Chains into the mirror step with the same call and Result, so Dart gets one
                // reply covering both steps. setCamMirrorRotateType reads the same rotateType and
                // remaps it. For example, rotateType 1 sends 1 for the flip and then 8 for the
                // mirror, and a missing rotateType also gives 1 and then 8.
                override fun onSuccess() {
                    // 上下翻转成功后，继续设置左右镜像
                    setCamMirrorRotateType(call, result)
                }
                    
                    // A failed flip replies through result.success with the SDK errCode and
                    // Message fail, and the mirror step never runs.
                    override fun onError(errorCode: Int) {
                        result.success(
                            mapOf(
                                "Code" to errorCode,
                                "Message" to "fail",
                                "Data" to emptyMap<String, Any>()
                            )
                        )
                    }
                }
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---设置画面翻转，左右镜像---
     * @param call 包含参数：deviceId(String), rotateType(Int, 默认8), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamMirrorRotateType(call: MethodCall, result: Result) {
        println("---设置画面翻转，左右镜像---")
        val deviceId = call.argument<String>("deviceId")
        val rotateType = call.argument<Int>("rotateType") ?: 8 // 默认值
        val camId = call.argument<Int>("camId") ?: 0

        // 1 becomes 8 and 2 becomes 4, while every other value is sent unchanged. For example, 3
        // stays 3 and 8 stays 8. This mapping applies both when the router calls this handler
        // directly and when the flip step chains into it.
        val deviceRotateType = when(rotateType) {
            1 -> 8
            2 -> 4
            else -> rotateType
        }
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamMirrorRotateType(
                deviceId,
                deviceRotateType,
                camId,
                SetCamMirrorRotateTypeCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---设置宽动态---
     * @param call 包含参数：deviceId(String), openFlag(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setDeviceCameraWDR(call: MethodCall, result: Result) {
        println("---设置宽动态---")
        val deviceId = call.argument<String>("deviceId")
        // The openFlag argument is held in a variable named period. Only the value 1 turns WDR on.
        val period = call.argument<Int>("openFlag") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        val wdrEnabled = period == 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setDeviceCameraWDR(
                deviceId,
                wdrEnabled,
                camId,
                SetDeviceCameraWDRCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---重启设备---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun rebootDevice(call: MethodCall, result: Result) {
        println("---重启设备---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The reboot is requested asynchronously and answered through RebootDeviceCallback.
            getDeviceOperationInstance().rebootDevice(
                deviceId,
                RebootDeviceCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    // ==================== 音频相关实现 ====================

    /**
     * ---播放报警提示---
     * @param call 包含参数：deviceId(String), soundName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun playSound(call: MethodCall, result: Result) {
        println("---播放报警提示---")
        val deviceId = call.argument<String>("deviceId")
        val soundName = call.argument<String>("soundName")
        // Both deviceId and soundName must be non-empty before the audio manager is asked to play.
        if (deviceId.isNullOrEmpty() || soundName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getAudioManager().playSound(deviceId, soundName, PlaySoundCallback(result))
    }
    
    /**
     * ---获取设备端报警提示音列表---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getSoundList(call: MethodCall, result: Result) {
        println("---获取设备端报警提示音列表---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The list is fetched asynchronously and answered through SoundListCallback.
            getAudioManager().getSoundList(deviceId, SoundListCallback(result))
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---删除报警提示音---
     * @param call 包含参数：deviceId(String), soundName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun deleteSound(call: MethodCall, result: Result) {
        println("---删除报警提示音---")
        val deviceId = call.argument<String>("deviceId")
        val soundName = call.argument<String>("soundName")
        if (deviceId.isNullOrEmpty() || soundName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getAudioManager().deleteSound(deviceId, soundName, DeleteSoundCallback(result))
    }

    /**
     * ---获取设备端报警提示音列表---
     * @param call 包含参数：无
     * @param result 用于返回结果给Flutter
     */
    private fun getCloudAudioList(call: MethodCall, result: Result) {
        println("---获取设备端报警提示音列表---")
        // Takes no arguments and uses a new user-info manager from HmSdk rather than the stored
        // audio manager. The list comes back through CloudAudioListCallback.
        HmSdk.getSdkInstance().newUserInfoManager().getCloudSoundList(CloudAudioListCallback(result))
    }

    /**
     * ---上传本地提示音接口---
     * @param call 包含参数：soundFormat(Int, 默认0), filePath(String), soundDescInfo(String)
     * @param result 用于返回结果给Flutter
     */
    private fun uploadCustomSoundFile(call: MethodCall, result: Result) {
        println("---上传本地提示音接口---")

        val soundFormat = call.argument<Int>("soundFormat") ?: 0
        val filePath = call.argument<String>("filePath") ?: ""
        val soundDescInfo = call.argument<String>("soundDescInfo") ?: ""
        // soundDescInfo arrives as text and is parsed to an Int. Text that is not a whole number,
        // such as "abc" or "1.5", becomes 0 before getSoundFileTypeByJsonString picks the
        // SoundFileType.
        val soundDescInfoInt = soundDescInfo.toIntOrNull() ?: 0

        println("---uploadCustomSoundFile params: soundFormat=$soundFormat, filePath=$filePath, soundDescInfo=$soundDescInfo, soundDescInfoInt=$soundDescInfoInt---")
        // No argument is checked, so an empty filePath or a zero format goes to the SDK as it is.
        HmSdk.getSdkInstance().newUserInfoManager().uploadCustomSoundFile(soundFormat,filePath, SoundFileType.getSoundFileTypeByJsonString(soundDescInfoInt),UploadCustomSoundFileCallback(result));
    }

    /**
     * ---删除自定义提示音---
     * @param call 包含参数：soundList(List<Map>) 包含fileId字段
     * @param result 用于返回结果给Flutter
     */
    private fun deleteCustomSoundFile(call: MethodCall, result: Result) {
        println("---删除自定义提示音---")

        // A null or empty soundList answers INVALID_INPUT, and the return inside run leaves the
        // whole handler.
        val soundList = call.argument<List<Map<String, Any?>>>("soundList").takeUnless { it.isNullOrEmpty() } ?: run {
            result.error("INVALID_INPUT", "soundList required", null)
            return
        }
        // 将 List<Map<String, Any?>> 转换为 List<SoundFileId>
        val soundFileIdList = soundList.map { soundMap ->
            val fileId = soundMap["fileId"] as? String ?: ""
            SoundFileId(fileId)
        }

        // 调用 SDK 删除接口
        HmSdk.getSdkInstance().newUserInfoManager().deleteCustomSound(soundFileIdList.toMutableList(), DeleteCustomSoundFileCallback(result));
    }

    /**
     * ---修改信息---
     * @param call 包含参数：fileID(String), newName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun modifyCloudSoundInfo(call: MethodCall, result: Result) {
        println("---修改信息---")

        // Neither argument is checked. Missing values become empty strings and are still sent to
        // the user-info manager.
        val fileID = call.argument<String>("fileID") ?: ""
        val newName = call.argument<String>("newName") ?: ""

        // 调用 SDK 修改接口
        HmSdk.getSdkInstance().newUserInfoManager().modifyCloudSoundInfo(fileID,newName,ModifyCloudSoundInfoCallback(result));
    }

    /**
     * ---通知设备下载云端音频到设备---
     * @param call 包含参数：deviceId(String), fileID(String), fileName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun noticeDevDownloadsoundfile(call: MethodCall, result: Result) {
        println("---通知设备下载云端音频到设备---")
        val deviceId = call.argument<String>("deviceId")
        // fileID and fileName fall back to empty strings; only deviceId is required before the
        // audio manager is called.
        val fileID = call.argument<String>("fileID") ?: ""
        val fileName = call.argument<String>("fileName") ?: ""

        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        getAudioManager().noticeDevDownloadSoundFile(deviceId, fileID, fileName, NoticeDevDownloadSoundFileCallback(result))
    }

    /**
     * ---获取设置当前支持的蜂鸣器音频类型---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getBuzzerAudioType(call: MethodCall, result: Result) {
        println("---获取设置当前支持的蜂鸣器音频类型---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // A synchronous read. The intValue() of the value returned by getBuzzerAudioType is
            // sent as type, without waiting on a callback.
            val audioType: Int = getAudioManager().getBuzzerAudioType(deviceId).intValue()
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf("type" to audioType)
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---唤醒设备---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun awakeLowPowerDevice(call: MethodCall, result: Result) {
        println("---唤醒设备---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // Starts the static low-power heartbeat for this device before sending the wake
            // request. stopKeepAlive is the handler that stops it.
            LowPowerDeviceHeartManager.startDeviceHeart(deviceId)
            getDeviceOperationInstance().awakeLowPowerDevice(
                deviceId,
                AwakeLowPowerDeviceCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---切换设备的工作模式---
     * @param call 包含参数：deviceId(String), workType(Int, 默认0), modelId(Int, 默认1)
     * @param result 用于返回结果给Flutter
     */
    private fun setEnergyModelWorkType(call: MethodCall, result: Result) {
        println("---切换设备的工作模式---")
        val deviceId = call.argument<String>("deviceId")
        val workType = call.argument<Int>("workType") ?: 0
        // workType falls back to 0 and modelId to 1. getLowPowerWorkModeInfo lists the modes with
        // their modelId values.
        val modelId = call.argument<Int>("modelId") ?: 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setEnergyModelWorkType(
                deviceId,
                workType,
                modelId,
                SetEnergyModelWorkTypeCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    // ==================== 设备OTA相关实现 ====================

    /**
     * ---获取设备固件版本---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getDeviceFirmwareVersion(call: MethodCall, result: Result) {
        println("---获取设备固件版本---")

        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // A synchronous read. The version is sent exactly as returned, under the key version.
            val deviceFirmwareVersion = getDeviceOTAInstance().getDeviceFirmwareVersion(deviceId)
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf("version" to deviceFirmwareVersion)
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---检查设备固件是否有新的版本---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun checkDevFirmwareVersion(call: MethodCall, result: Result) {
        println("---检查设备固件是否有新的版本---")

        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The check runs asynchronously and is answered by CheckDevFirmwareVersionCallback,
            // which holds the Result.
            getDeviceOTAInstance().checkDevFirmwareVersion(deviceId, CheckDevFirmwareVersionCallback(result))
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getDeviceUpGrade(call: MethodCall, result: MethodChannel.Result) {
        println("---获取设备当前的升级状\uFFFD?--")

        val deviceId = call.argument<String>("deviceId")

        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }


        // 调用 HMSdk 方法
        val updateStatusBean = getDeviceOTAInstance().getDeviceUpGrade(deviceId)
        // A null updateStatus is reported as -1; otherwise its intValue() is sent. percent is
        // passed on as read.
        val data = mapOf(
            "updateStatus" to (updateStatusBean.updateStatus?.intValue() ?: -1),
            "percent" to updateStatusBean.percent
        )
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data
            )
        )

    }

    private fun startUpgrade(call: MethodCall, result: MethodChannel.Result) {
        println("---开始升\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // The upgrade is started asynchronously; its progress can be polled through
        // getDeviceUpGrade.
        getDeviceOTAInstance().startUpgrade(deviceId, StartUpgradeCallback(result))
    }

    private fun stopUpgrade(call: MethodCall, result: MethodChannel.Result) {
        println("---停止升级---")
        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        getDeviceOTAInstance().stopUpgrade(deviceId, StopUpgradeCallback(result))
    }

    // 获取设备存储配置
    private fun getTfCardModule(call: MethodCall, result: MethodChannel.Result) {
        println("---存储相关配置---")

        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // 调用 HMSdk 方法
        val tfCardInfoModule = HmSdk.getSdkInstance().newTFCardInstance()
            .getTfCardModule(deviceId)

        // Unlike getStorageInfo, these keys keep the bean's own names (aucStorePath, recordFull,
        // recordStreamID) and add fileSysAbility and loopRecord.
        val tfCardInfo = mapOf(
            "aucStorePath" to tfCardInfoModule.aucStorePath,
            "duration" to tfCardInfoModule.duration,
            "storageAbility" to tfCardInfoModule.storageAbility,
            "storageStatus" to tfCardInfoModule.storageStatus,
            "curFileSystem" to tfCardInfoModule.curFileSystem,
            "recordFull" to tfCardInfoModule.recordFull,
            "fileSysAbility" to tfCardInfoModule.fileSysAbility,
            "loopRecord" to tfCardInfoModule.loopRecord,
            "recordStreamID" to tfCardInfoModule.recordStreamID
        )

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to tfCardInfo
            )
        )

    }

    /**
     * Capacity arrives asynchronously through TfCardInfoCallback, while getTfCardModule reads the
     * module synchronously from the same kind of instance.
     */
    private fun getTFCardInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---获取设备存储卡容\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // 获取 getTFCardInfo
        HmSdk.getSdkInstance().newTFCardInstance()
            .getTFCardInfo(deviceId, TfCardInfoCallback(result))
    }

    private fun formatDisk(call: MethodCall, result: MethodChannel.Result) {
        println("---格式设备存储\uFFFD?--")
        val deviceId = call.argument<String?>("deviceId")

        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Formats the card through a new TF-card instance from HmSdk, passing an empty string as
        // the second argument, and answers through FormatDiskCallback.
        HmSdk.getSdkInstance().newTFCardInstance()
            .formatDisk(deviceId, "", FormatDiskCallback(result))
    }

    private fun removeDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---删除设备---")
        val groupId = call.argument<String?>("groupId")
        val deviceId = call.argument<String?>("deviceId")

        // 验证输入参数
        if (groupId.isNullOrEmpty() || deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        getGroupManager().removeDevice(groupId, deviceId, RemoveDeviceCallback(result))

    }

    private fun setDeviceName(call: MethodCall, result: MethodChannel.Result) {
        println("---修改设备名称---")
        val groupId = call.argument<String?>("groupId")
        val deviceId = call.argument<String?>("deviceId")
        val deviceName = call.argument<String?>("deviceName")

        // All three arguments must be non-empty. The else branch runs only when the early return
        // above did not.
        if (groupId.isNullOrEmpty() || deviceId.isNullOrEmpty() || deviceName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        } else {
            println("---执行修改设备名称接口---")
            getGroupManager().setDeviceName(
                groupId, deviceId, deviceName,
                SetDeviceNameCallback(result)
            )
        }
    }

    /**
     * 停止设备保活功能
     */
    private fun stopKeepAlive(call: MethodCall, result: MethodChannel.Result) {
        println("---停止保活---")
        // Stops the static heartbeat without any device argument, then replies success at once.
        LowPowerDeviceHeartManager.stopDeviceHeart()

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()
            )
        )
    }


    /**
     * 生成设备分享二维码
     *
     * @param call Flutter 方法调用
     * @param result Flutter 结果回调
     */
    private fun generateDeviceShareQr(call: MethodCall, result: MethodChannel.Result) {
        println("---二维码分享---")
        val groupId = call.argument<String>("groupId")
        // 验证输入参数
        if (groupId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // ShareManager is called statically with only the groupId, and the QR result comes back
        // through GenerateDeviceShareQrCallback.
        ShareManager.createDeviceShareQR(groupId, GenerateDeviceShareQrCallback(result))
    }


    private fun setDeviceWifi(call: MethodCall, result: MethodChannel.Result) {
        println("---切换wifi---")
        // No argument is checked. A missing value becomes an empty string and the SDK call still
        // happens, so the reply depends entirely on SetDeviceWifiCallback.
        val deviceId = call.argument<String>("deviceId") ?: ""
        val wifiName = call.argument<String>("wifiName") ?: ""
        val wifiPsw = call.argument<String>("wifiPsw") ?: ""
        getDeviceOperationInstance().setDeviceWifi(
            deviceId, wifiName, wifiPsw,
            SetDeviceWifiCallback(result)
        )
    }

    /**
     * 设置设备铃声
     */
    private fun setPushSoundFile(call: MethodCall, result: MethodChannel.Result) {
        println("---上传铃声文件到设备端---")

        val deviceId = call.argument<String>("deviceId")
        // filePath falls back to fullFilePath only when filePath is absent. A call with only
        // fullFilePath works, but one with filePath set to an empty string fails the check below
        // without trying fullFilePath.
        val filePath = call.argument<String>("filePath")
            ?: call.argument<String>("fullFilePath")
        // 验证输入参数
        if (deviceId.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId and filePath are required", null)
            return
        }
        val pushSoundFileCallback = SetPushSoundFileCallback(result)
        // The callback is built first and then handed to pushPeerSoundFile on the device-operation
        // manager.
        getDeviceOperationInstance().pushPeerSoundFile(deviceId, filePath, pushSoundFileCallback)
    }

    // ========== IoT 设备控制 ==========
    /**
     * 设置人形检测开关
     */
    private fun setHumanoidOpenFlag(call: MethodCall, result: MethodChannel.Result) {
        println("---设置人形检测开关---")
        // Neither argument is checked. A missing openFlag switches detection off, and an empty
        // deviceId is still sent to the IoT manager.
        val deviceId = call.argument<String>("deviceId") ?: ""
        val openFlag = call.argument<Boolean?>("openFlag") ?: false
        getIoTInstance().setHumanoidframeOpenFlag(
            deviceId, openFlag,
            SetHumanoidOpenFlagCallback(result)
        )
    }

    /**
     * 将 TimePolicyBean 转换为 Map
     */
    private fun TimePolicyBean.toMap(): Map<String, Any?> {
        // Converts one diy policy for DeviceTimeRecordHelper.toMap. A null outputList stays null,
        // and each output keeps the IOTType/IotId/param keys that addDiyPolicy reads back.
        return mapOf(
            "openFlag" to this.isOpenFlag,
            "policyId" to this.policyId,
            "policyName" to this.policyName,
            "weekFlag" to this.weekFlag,
            "startTime" to this.startTime,
            "endTime" to this.endTime,
            "day" to this.day,
            "loopType" to this.loopType,
            "outputList" to this.outputList?.map { output ->
                mapOf(
                    "IOTType" to output.ioTType,
                    "IotId" to output.ioTId,
                    "param" to output.param
                )
            }
        )
    }

    /**
     * 将 AlgorithmNodeBean 转换为 Map
     */
    private fun AlgorithmNodeBean?.toMap(): Map<String, Any?>? {
        // With a nullable receiver, a null node maps to null. InnerIoTBean.toMap can therefore
        // apply it to every element without a check.
        return this?.let { node ->
            mapOf(
                "algorithmId" to node.algorithmId,
                "workType" to node.workType,
                "baseAlgorithmId" to node.baseAlgorithmId
            )
        }
    }

    /**
     * 将 InnerIoTBean 转换为 Map
     */
    fun InnerIoTBean.toMap(): Map<String, Any?> {
        // Uses the keys IoTType and IoTId and adds supportFlag. These keys differ from the inline
        // maps in getInnerIotList, which use iotType and IotId. A null algorithmNodeList stays
        // null.
        return mapOf(
            "IoTType" to this.ioTType,
            "IoTId" to this.ioTId,
            "openFlag" to this.openFlag,
            "supportFlag" to this.isSupportFlag,
            "prop" to this.prop,
            "buss" to this.buss,
            "algorithmNodeList" to this.algorithmNodeList?.map { node -> node.toMap() }
        )
    }

    /**
     * 将 DeviceTimeRecordHelper 转换为 Map
     */
    fun DeviceTimeRecordHelper.toMap(): Map<String, Any?> {
        // A snapshot of the helper that initTimePolicy returns as Data. diyPolicyList is mapped
        // through TimePolicyBean.toMap without a safe call, so it must be non-null.
        return mapOf(
            "isAllDay" to this.isAllDay,
            "isCloseAllPolicy" to this.isCloseAllPolicy,
            "canAppendDiyPolicy" to this.canAppendDiyPolicy,
            "localRecordStreamId" to this.localRecordStreamId,
            "diyPolicyList" to this.diyPolicyList.map { it.toMap() }
        )
    }

    /**
     * 将 DeviceDetectHelper 转换为 Map
     */
    fun DeviceDetectHelper.toMap(): Map<String, Any?> {
        // Sends motionSensitivity by its enum name, whereas getAlarmPolicyByType sends a level
        // from 1 to 3. alarmTimeDuration keeps only its start and end, and each region point
        // becomes an x/y map.
        return mapOf(
            "detectSwitch" to this.detectSwitch,
            "supportMotionDetect" to this.supportMotionDetect,
            "motionDetectSwitch" to this.motionDetectSwitch,
            "supportMotionTrace" to this.supportMotionTrace,
            "motionTraceSwitch" to this.motionTraceSwitch,
            "supportHumanDetect" to this.supportHumanDetect,
            "humanDetectSwitch" to this.humanDetectSwitch,
            "supportHumanTrace" to this.supportHumanTrace,
            "humanTraceSwitch" to this.humanTraceSwitch,
            "supportAITrance" to this.supportAITrance,
            "aiTraceSwitch" to this.aiTraceSwitch,
            "motionSensitivity" to this.motionSensitivity.name,
            "supportBuzzer" to this.supportBuzzer,
            "buzzerSwitch" to this.buzzerSwitch,
            "buzzerSoundName" to this.buzzerSoundName,
            "buzzerLoopCnt" to this.buzzerLoopCnt,
            "whiteLampAlarmSwitch" to this.whiteLampAlarmSwitch,
            "recordDuration" to this.recordDuration,
            "isAllDay" to this.isAllDay,
            "startTime" to this.startTime,
            "endTime" to this.endTime,
            "weekFlag" to this.weekFlag,
            "alarmTimeDuration" to mapOf(
                "start" to this.alarmTimeDuration.startTime,
                "end" to this.alarmTimeDuration.endTime
            ),
            "supportDetectArea" to this.supportDetectArea,
            "detectRegionPoints" to this.detectRegionPoints.map { point ->
                mapOf("x" to point.x, "y" to point.y)
            }
        )
    }

    /**
     * Bridges Flutter method calls to the SDK's PTZ manager and record-time-policy helper. Every
     * handler answers its Result exactly once. result.error is used only for a missing deviceId.
     * Everything else goes through result.success as a map of Code, Message and Data: Code 200 means
     * success, and on an SDK failure Code carries the SDK errCode with Message "fail" or "error". The Dart side
     * must therefore check Code rather than rely on a PlatformException.
     */
    // 是否支持预置位
    private fun isSupportPreset(call: MethodCall, result: MethodChannel.Result) {
        println("---是否支持预置\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val isSupportPreset = getPtzManager().isSupportPreset(deviceId);
        // isSupportPreset returns its answer directly, so the reply is built here without a
        // callback object.
        result.success(mapOf("Code" to 200,"Message" to "success", "Data" to mapOf("isSupportPreset" to isSupportPreset)))
    }

    // 开启PTZ操作
    private fun startCtrlPtz(call: MethodCall, result: MethodChannel.Result) {
        println("---开启PTZ操作---")
        val deviceId = call.argument<String>("deviceId")
        // ptzMoveType, step and speed all fall back to 0. ptzMoveType is turned into a
        // PTZCtrlTypeEnum by valueOfInt before the SDK call.
        val ptzMoveType = call.argument<Int>("ptzMoveType") ?: 0
        val step = call.argument<Int>("step") ?: 0
        val speed = call.argument<Int>("speed") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().startCtrlPtz(deviceId,PTZCtrlTypeEnum.valueOfInt(ptzMoveType),step,speed,StartCtrlPtzCallback(result))
    }

    // 停止PTZ操作
    private fun stopCtrlPtz(call: MethodCall, result: MethodChannel.Result) {
        println("---停止PTZ操作---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // stopCtrlPtz takes only the deviceId and answers through StopCtrlPtzCallback.
        getPtzManager().stopCtrlPtz(deviceId,StopCtrlPtzCallback(result))
    }

    // ptz图片上传到云
    private fun uploadPTZImageToCloud(call: MethodCall, result: MethodChannel.Result) {
        println("---ptz图片上传到云\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val fileName = call.argument<String>("fileName") ?: ""
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // fileName falls back to an empty string and is passed as the file to upload. The cloud
        // file id comes back through UploadPtzImageCallback.
        getPtzManager().uploadPTZImageToCloud(deviceId,fileName, UploadPtzImageCallback(result))

    }
    /**
     * The callback classes are nested, not inner, so they hold only the Result and no reference to
     * IxveVanSetting.
     */
    private class UploadPtzImageCallback(private val result: MethodChannel.Result) : IUploadFileCallback {
        /**
         * A null fileId is still reported as success, with Data fileId set to null.
         */
        override fun onSuccess(fileId: String?) {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to mapOf("fileId" to fileId)))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 添加预置位（先传图再添加）
    private fun addPtzPresetPointWithZ(call: MethodCall, result: MethodChannel.Result) {
        println("---添加预置\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        val name = call.argument<String>("name") ?: ""
        val presetImagePath = call.argument<String>("presetImagePath") ?: ""
        // zoomScale must arrive as a Double; a missing value becomes 0.0. presetImagePath and name
        // fall back to empty strings.
        val zoomScale = call.argument<Double>("zoomScale") ?: 0.0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Runs in two steps, in order. The image at presetImagePath is uploaded first, and the
        // preset is added only with the file id that comes back. An upload failure ends the call
        // with the upload's errCode, and no preset is added.
        getPtzManager().uploadPTZImageToCloud(deviceId,presetImagePath, object : IUploadFileCallback {
            override fun onSuccess(fileId: String?) {
                println("---添加预置位-图片上传成功-$fileId")
                // Runs inside the upload callback and forwards fileId even if it is null. This
                // anonymous object, unlike the nested callbacks, captures IxveVanSetting to reach
                // getPtzManager().
                getPtzManager().addPtzPresetPointWithZ(deviceId, presetId, name, fileId, zoomScale, AddPtzPresetPointCallback(result))
            }
            override fun onError(errCode: Int) {
                result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
            }
        })
    }
    /**
     * The final step of addPtzPresetPointWithZ. It is reached only after the image upload
     * succeeded, so its errCode refers to adding the preset.
     */
    private class AddPtzPresetPointCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 删除预置位
    private fun deletePtzPresetPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---删除预置\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().deletePtzPresetPoint(deviceId,presetId, DeletePtzPresetPointCallback(result) )
    }

    // 下载预置位图片
    private fun downloadPtzJpg(call: MethodCall, result: MethodChannel.Result) {
        println("---下载预置位图\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val cloudFileId = call.argument<String>("cloudFileId") ?: ""
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // cloudFileId is passed both to the SDK and into the callback, so the reply can name the
        // file its bytes belong to.
        getPtzManager().downloadPtzJpg(deviceId,cloudFileId, DownloadPtzJpgCallback(result, cloudFileId) )
    }
    private class DownloadPtzJpgCallback(private val result: MethodChannel.Result, private val fileId: String) : IImageCloudDataCallback {
        override fun onSuccess(fileName: String?) {
            // The SDK reports a local file name, and the whole file is read into a byte array,
            // which the standard codec delivers to Dart as a Uint8List. If the name is null or
            // does not point to a regular file, imgBytes is null while Code stays 200.
            val imgBytes = fileName?.let { java.io.File(it) }?.takeIf { it.isFile }?.readBytes()
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to mapOf("fileId" to fileId, "imgBytes" to imgBytes)))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 修改ptz预置位名称
    private fun setPtzPresetPointName(call: MethodCall, result: MethodChannel.Result) {
        println("---修改ptz预置位名\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        val name = call.argument<String>("name") ?: ""
        val pictureId = call.argument<String>("pictureId") ?: ""
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // pictureId falls back to an empty string and is passed along with the new name.
        getPtzManager().setPtzPresetPointName(deviceId,presetId,name,pictureId, SetPtzPresetPointNameCallback(result) )
    }

    // 预置位操作 - 移动到预制点
    private fun ctrlPtzToPresetPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---预置位操\ufffd?- 移动到预制点\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // presetId falls back to 0 when absent and is sent to the PTZ manager as given.
        getPtzManager().ctrlPtzToPresetPoint(deviceId,presetId, CtrlPtzToPresetPointCallback(result) )
    }

    // 添加巡航轨迹
    @Suppress("UNCHECKED_CAST")
    private fun addPtzCruise(call: MethodCall, result: MethodChannel.Result) {
        println("---添加巡航轨迹---")
        val deviceId = call.argument<String>("deviceId")
        val cruiseName = call.argument<String>("cruiseName") ?: ""
        val openFlag = call.argument<Boolean>("openFlag")
        val cruiseId = call.argument<Int>("cruiseId") ?: 0
        val cruiseType = call.argument<Int>("cruiseType") ?: 0
        val delayTime = call.argument<Int>("delayTime") ?: 0
        val autoHome = call.argument<Int>("autoHome") ?: 0
        val speed = call.argument<Int>("speed") ?: 0

        //解析 巡航路径点 集合(List<CruisePointBean>)
        val map = (call.arguments as? Map<String, Any>) ?: mapOf()
        // The nested lists come from the raw argument map through unchecked casts, which the
        // annotation suppresses. A missing list yields an empty list in the bean.
        val cruisePointList =  map["cruisePointList"] as? List<Map<String, Any>>
        val cruisePoints =cruisePointList?.map { item ->
            CruisePointBean().apply {
                // Each point field falls back to 0 when it is absent or not an Int.
                this.presetId = item["presetId"] as? Int ?: 0
                this.dwellTime = item["dwellTime"] as? Int ?: 0
                this.speed = item["speed"] as? Int ?: 0
            }}?:emptyList<CruisePointBean>()
        
        //解析 输出/联动操作 集合(List<OutputBean>)
        val actionList =  map["actionList"] as? List<Map<String, Any>>
        val outputActions =actionList?.map { item ->
            OutputBean().apply {
                this.ioTType = item["IOTType"] as? Int ?: 0
                // IotId is read as a Number and widened, so both Integer and Long values work.
                this.ioTId = (item["IotId"] as? Number)?.toLong() ?: 0
                this.param = item["param"] as? String ?: ""
            }}?:emptyList<OutputBean>()
        // deviceId is checked only after both lists are parsed. The parsing changes nothing, so
        // returning early here loses nothing.
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId is required", null)
            return
        }
        val cruiseBean = CruiseBean().apply {
            // openFlag is a Boolean on the Dart side but an Int in the bean. true becomes 1, and
            // false or a missing value becomes 0.
            this.openFlag = if (openFlag == true) 1 else 0
            this.cruiseId = cruiseId
            this.name = cruiseName
            this.cruiseType = cruiseType
            this.speed = speed
            // The bean's field is named autohome, and the autoHome argument is read as an Int, not
            // a Boolean.
            this.autohome = autoHome
            this.delayTime = delayTime
            this.cruisePointList = cruisePoints
            this.cruiseActionList = outputActions
        }
        getPtzManager().addPtzCruise(deviceId,cruiseBean, AddPtzCruiseCallback(result) )
    }

    // 删除巡航
    private fun deletePtzCruise(call: MethodCall, result: MethodChannel.Result) {
        println("---删除巡航轨迹---")
        val deviceId = call.argument<String>("deviceId")
        val cruiseId = call.argument<Int>("cruiseId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // cruiseId falls back to 0 when absent and is sent to deletePtzCruise as given.
        getPtzManager().deletePtzCruise(deviceId,cruiseId, DeletePtzCruiseCallback(result) )
    }

    // 巡航轨迹操作 - 移动到巡航轨
    private fun ctrlPtzToCruise(call: MethodCall, result: MethodChannel.Result) {
        println("---巡航轨迹操作 - 移动到巡航轨\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val cruiseId = call.argument<Int>("cruiseId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().ctrlPtzToCruise(deviceId,cruiseId, CtrlPtzToCruiseCallback(result) )
    }

    // PTZ自检(矫正)
    private fun setPTZSelfCheck(call: MethodCall, result: MethodChannel.Result) {
        println("---PTZ自检(矫正)---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Self-check needs only the deviceId and answers through SetPtzSelfCheckCallback.
        getPtzManager().setPTZSelfCheck(deviceId, SetPtzSelfCheckCallback(result) )
    }

    // 获取PTZ转动状
    private fun getPTZStatus(call: MethodCall, result: MethodChannel.Result) {
        println("---获取PTZ转动状\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The status comes back asynchronously through PtzStatusCallback, which holds the Result.
        getPtzManager().getPTZStatus(deviceId, PtzStatusCallback(result))
    }
    private class GetPtzStatusCallback(private val result: MethodChannel.Result) : IPTZStatusCallback {
        override fun onSuccess(ptzStatus: Int) {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 设置看守
    private fun setWatchPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---设置看守位--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        // watchTime falls back to 0 when absent, as presetId does.
        val watchTime = call.argument<Int>("watchTime") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().setPtzWatchPoint(deviceId,presetId,watchTime, SetWatchPointCallback(result) )
    }

    // 删除看守位
    private fun deleteWatchPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---删除看守位--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Only the deviceId is sent; no preset id is needed to clear the watch point.
        getPtzManager().deletePtzWatchPoint(deviceId, DeleteWatchPointCallback(result) )
    }

    // 录像定时策略
    private fun initTimePolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---初始化录像定时策\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val type = call.argument<Int>("type") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Type 0 selects the cloud record policy and any other value the local one; for example,
        // type 1 or 5 both give LOCAL_RECORD_TIME_POLICY. The new helper replaces the shared one,
        // so later policy handlers without a deviceId target this device and type.
        recordHelper = if (type==0){
            DeviceTimeRecordHelper(deviceId, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
        }else{
            DeviceTimeRecordHelper(deviceId, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
        }
        // initData runs before toMap. The reply is the snapshot of the helper after that load.
        recordHelper.initData()

        result.success(mapOf("Code" to 200,"Message" to "success", "Data" to recordHelper.toMap()))
    }

    // 修改卡录像的码
    private fun changeLocalStreamId(call: MethodCall, result: MethodChannel.Result) {
        println("---修改卡录像的码流---")
        // streamIndex falls back to 0 and goes to the current recordHelper. No deviceId is read.
        val streamIndex = call.argument<Int>("streamIndex") ?: 0
        recordHelper.changeLocalStreamId(streamIndex,ChangeLocalStreamIdCallback(result) )

    }

    // 设置全天
    private fun changeToAllDayPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---设置全天---")
        // Switches the current shared helper to the all-day policy, for whichever device the last
        // initTimePolicy or setRecordQuality named.
        recordHelper.changeToAllDayPolicy(ChangeToAllDayPolicyCallback(result) )
    }

    // 关闭所有策
    private fun closeAllPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---关闭所有策\ufffd?--")
        // Closes every policy on the current shared helper and answers through
        // CloseAllPolicyCallback.
        recordHelper.closeAllPolicy(CloseAllPolicyCallback(result) )
    }

    // 开启所有策
    private fun openAllDiyPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---开启所有策\ufffd?--")
        // Opens all diy policies on the current shared helper. No deviceId is read, as in the
        // other policy handlers.
        recordHelper.openAllDiyPolicy(OpenAllDiyPolicyCallback(result) )
    }

}
