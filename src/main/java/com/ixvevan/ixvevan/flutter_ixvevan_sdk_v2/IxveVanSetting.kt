package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.api.IHMAudioManager
import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager
import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager
import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager
import com.evlevio.smarthome.viewer.api.IHMIOTManager
import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools
import com.hm.HmSdk
import com.hm.pass.utils.DeviceDetectHelper
import com.hm.pass.utils.DeviceTimeRecordHelper
import com.hm.saas.api.IHMGroupManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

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
     * Both helpers start bound to the literal id "deviceId". obtainDeviceAbility swaps
     * detectHelper for one built on the requested device, so whatever reads detectHelper sees the
     * device from the last ability query.
     */
    var recordHelper: DeviceTimeRecordHelper = DeviceTimeRecordHelper("deviceId", RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY)
    var detectHelper = DeviceDetectHelper("deviceId")
    /**
     * Each call asks the SDK for fresh manager instances and overwrites any earlier ones. It must
     * run before any handler that goes through the accessors below, or those accessors throw.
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
     * The accessors below all follow one rule: give back the manager, or throw
     * IllegalStateException when initializeManagers has not run. The exception leaves the handler
     * without any result.error reply being sent.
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
     * Every method name not listed here is answered with notImplemented. Each handler must reply
     * exactly once on the result it is given.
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
     * Collects the device's capability and switch flags into one map. The reply is {"Code": 200,
     * "Message": "success", "Data": flags}. If the SDK managers are not initialized,
     * getDeviceConfigInstance throws here before any reply is sent.
     */
    private fun obtainDeviceAbility(call: MethodCall, result: MethodChannel.Result) {
        println("---获取能力---")
        val deviceId = call.argument<String>("deviceId")
        // Catches both a missing argument and an empty string. After this check, deviceId is
        // smart-cast to a non-null String for the calls below.
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
         val cloudRecordInfo = getDeviceConfigInstance().getCloudRecordInfo(deviceId)
         val deviceConfigInfo =  getDeviceConfigInstance().getDeviceInfo(deviceId)
         // Builds a new TF card instance on every call instead of using a stored manager, so this
         // lookup has no null check of its own.
         val tfCardInfo =  HmSdk.getSdkInstance().newTFCardInstance().getTfCardModule(deviceId)
         // This PTZ support check is what gets sent under the "isSupportPTZ" key.
         val isSupportTfStorage =  getPtzManager().isSupportPTZ(deviceId)
         // Replaces the shared helper with one for this device. initDetect must run before the
         // buzzer, motion, human and detect fields are read further down.
         detectHelper = DeviceDetectHelper(deviceId)
         detectHelper.initDetect()
         val lightInfo =  getDeviceConfigInstance().getStatusLampInfo(deviceId)
         val bulbInfo =    getDeviceConfigInstance().getLamplightInfo(deviceId)
        // 获取配置参数
        val cfgParams = mutableMapOf<String, Any?>()
        // The receiver reads these keys by name, so keep them exactly as written, spelling
        // included. Renaming a key drops that flag on the receiving side.
        cfgParams["purchased"] = cloudRecordInfo.isOpenCloud // 表示设备是否已购买/开通云
        cfgParams["supprotCloud"] = deviceConfigInfo.supportCloudFlag // 设备是否支持云视频
        // The SDK's integer fields become booleans here. Only the value 1 gives true, and every
        // other value, 0 included, gives false. The same rule holds for the storage, lamp and
        // white-light flags below.
        cfgParams["hasTFcard"] = tfCardInfo.storageStatus == 1 // 是否有SD卡,
        cfgParams["isSupportTFCard"] = tfCardInfo.storageAbility == 1 // 是否支持SD卡,
        cfgParams["supportLamp"] = lightInfo.ledStatusAbility == 1 // 是否支持指示灯,
        cfgParams["supportWhite"] = bulbInfo.supportFlag== 1 // 是否支持白光灯,
        cfgParams["isSupportPTZ"] = isSupportTfStorage  // 是否支持云台,
        cfgParams["buzzerSupport"] = detectHelper.supportBuzzer // 是否支持蜂鸣器
        // Logs the buzzer flag's runtime class, because this value is passed through as-is rather
        // than compared to 1 like the integer fields above.
        println("---buzzerSupport value: " + cfgParams["buzzerSupport"] + ", type: " + cfgParams["buzzerSupport"]?.javaClass?.name)
        cfgParams["isSupportMotion"] = detectHelper.supportMotionDetect// 是否支持动检
        cfgParams["isSupportHuman"] = detectHelper.supportHumanDetect// 是否支持人检
        cfgParams["motionOpenFlag"] = detectHelper.motionDetectSwitch // 是否打开动检
        cfgParams["humanOpenFlag"] = detectHelper.humanDetectSwitch// 是否打开人检
        cfgParams["iotOpenFlag"] = detectHelper.detectSwitch // 是否打开检测
        // Always false in this reply; no device query sets it.
        cfgParams["systemNotiBool"] = false // 是否打开系统通知
        // Read through the static DeviceAbilityTools by deviceId, not through detectHelper.
        cfgParams["isSupportPIR"] = DeviceAbilityTools.isOpenPIRDetection(deviceId)
        result.success(mapOf("Code" to 200, "Message" to "success","Data" to cfgParams))
    }

}
