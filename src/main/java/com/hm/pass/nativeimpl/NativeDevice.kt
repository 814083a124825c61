/*
 * Declares native getters that read a device's configuration, mostly keyed by deviceId, each
 * returning a bean typed for one part of the device. The returns are declared non-null, yet
 * nothing on the Kotlin side checks what native code hands back. Only refreshDeviceCfg, init,
 * destroy and getDeviceInstallGuide return Int instead of a bean.
 */
package com.hm.pass.nativeimpl

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean
import com.evlevio.smarthome.viewer.bean.config.CamMngBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal
import com.hm.pass.bean.AudioMng
import com.hm.pass.bean.BulbInfo
import com.hm.pass.bean.BuzzerMng
import com.hm.pass.bean.CloudRecordInfo
import com.hm.pass.bean.CloudSnapInfo
import com.hm.pass.bean.DevNetInfo
import com.hm.pass.bean.DnSetInfo
import com.hm.pass.bean.EventStoreInfo
import com.hm.pass.bean.LedStatusInfo
import com.hm.pass.bean.LogInfo
import com.hm.pass.bean.MotionInfo
import com.hm.pass.bean.OtaInfo
import com.hm.pass.bean.PowerInfo
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.bean.WorkModeInfo

object NativeDevice {

    external fun init():Int

    external fun destroy(): Int

    external fun getDeviceInfo(deviceId: String): DeviceBean

    /**
     * Takes a configItem, a moduleType and a moduleId besides deviceId, and returns only an Int
     * rather than the refreshed data.
     */
    external fun refreshDeviceCfg(deviceId: String,configItem: Int, moduleType: Int, moduleId: Int): Int

    external  fun getCameraMng(deviceId: String): CamMngBean

    external  fun getCamInfo(deviceId: String,camid: Int): CameraBean

    external  fun getAlgorithmEvents(deviceId: String): AlgorithmInfoBean

    external  fun getIoTHubInfo(deviceId: String): IoTHubInfo

    external fun getDevModuleList(deviceId: String): List<InnerIoTBean>

    /**
     * Reads one module by the Int type and Long id pair, the same addressing style the IoT
     * commands use; getDevModuleList returns all modules as a List.
     */
    external fun getDevModuleConfig(deviceId: String,uiIotTyp: Int ,uiIotId: Long): InnerIoTBean

    external  fun getAlarmPolicyInfo(deviceId: String): List<AlarmPolicyBean>

    external  fun getTimePolicyInfo(deviceId: String): List<TimePolicyBean>

    /**
     * The only getter keyed by pId and language instead of deviceId, and it returns an Int rather
     * than a bean.
     */
    external fun getDeviceInstallGuide(pId: String, language: Int):Int

    external  fun getAIInfo(deviceId: String): AIInfoBean

    external  fun getProtectionParam(deviceId: String): ProtectionParamInternal

    external fun getNvrChannelConfig(deviceId: String): NvrChannelConfigBean

    /**
     * Returns the settings as a raw String, which is not parsed here.
     */
    external fun getPeerAppSettingJson(deviceId: String): String

    external fun getNvrStorage(deviceId: String): NvrStorageBean

    external fun getSubDeviceInfos(deviceId: String): List<NvrSubDevInfoBean>

    external fun getPresetInfo(deviceId: String): PresetInfo

    external  fun getFenceInfo(deviceId: String): FenceBean

    /**
     * From here to the end, each module getter takes only deviceId and returns its own bean type,
     * with no shared base type in these signatures.
     */
    external fun getMotionModule(deviceId: String): MotionInfo

    external fun getStatusLedModule(deviceId: String): LedStatusInfo

    external fun getBuzzerModule(deviceId: String): BuzzerMng

    external fun getCloudSnapModule(deviceId: String): CloudSnapInfo

    external fun getCloudRecordModule(deviceId: String): CloudRecordInfo

    external fun getEventStoreModule(deviceId: String): EventStoreInfo

    external fun getAudioModule(deviceId: String): AudioMng

    external fun getTfCardModule(deviceId: String): TFCardInfo

    external fun getWorkModeModule(deviceId: String): WorkModeInfo

    external fun getPowerModule(deviceId: String): PowerInfo

    external fun getBulbModule(deviceId: String): BulbInfo

    external fun getNetWorkModule(deviceId: String): DevNetInfo

    external fun getLogModule(deviceId: String): LogInfo

    external fun getOTAModule(deviceId: String): OtaInfo

    external fun getDNSetModule(deviceId: String): DnSetInfo
}
