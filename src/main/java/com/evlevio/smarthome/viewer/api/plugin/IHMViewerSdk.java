/*
 * Declares the SDK's whole public surface as one interface: two init overloads, address, token and
 * log settings, factories that return each feature manager, device subscription calls, and a
 * register/unregister pair for each listener type. Each pair takes the same listener type, so a
 * caller must keep the instance it registered in order to remove it later. The interface states no
 * order of calls itself, and isSdkInit lets a caller see the init state.
 */
package com.evlevio.smarthome.viewer.api.plugin;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.IHMAlbumManager;
import com.evlevio.smarthome.viewer.api.IHMAudioManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.api.IHMIOTManager;
import com.evlevio.smarthome.viewer.api.IHMMessageEventManager;
import com.evlevio.smarthome.viewer.api.IHMNVRManager;
import com.evlevio.smarthome.viewer.api.IHMPTZManager;
import com.evlevio.smarthome.viewer.api.IHMPolicyManager;
import com.evlevio.smarthome.viewer.api.IHMTFCardManager;
import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IEventCountListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener;
import com.evlevio.smarthome.viewer.callback.IPaasTokenReadyListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.hm.pass.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.hm.bean.PaasTokenTypeEnum;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.saas.activator.ap.IHMApAddManager;
import com.hm.saas.activator.ap.IHMNoSaasApAddManager;
import com.hm.saas.activator.bluetooth.IHMBLEWithOutSaasAddManager;
import com.hm.saas.activator.bluetooth.IHMBluetoothAddDev;
import com.hm.saas.activator.qr.IHMQRAddManager;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.callback.IGroupItemChangedListener;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;
import com.hm.saas.callback.IUploadLocalLogNoticeListener;

import java.util.List;

/**
 * Entry point of the viewer SDK: init and configuration, the managers it hands out, device
 * subscription and the listener registry.
 */
public interface IHMViewerSdk {
    String getSDKCachePath();

    String getCompanyId();

    String getAppId();

    /**
     * Lets a caller check whether init has completed before using the managers.
     */
    boolean isSdkInit();

    /**
     * Picks the server through a single ServerEnvEnum value, while the next overload takes an
     * explicit server host, a web base URL and a PaasTokenTypeEnum instead; both share the first
     * six parameters and return a boolean.
     */
    boolean init(Context context, String configPath, String cachePath, String companyId, String appId, boolean isSAAS, ServerEnvEnum serverEnvEnum);

    boolean init(Context context, String configPath, String cachePath, String companyId, String appId, boolean isSAAS, PaasTokenTypeEnum paasTokenTypeEnum, String serverHost, String baseWebUrl);

    /**
     * setSassEnvironmentAddress and setPassEnvironmentAddress each take one address string, one
     * for each environment, and return nothing.
     */
    void setSassEnvironmentAddress(String ipAddress);

    void setPassEnvironmentAddress(String ipAddress);

    /**
     * Returns nothing, so no validity result comes back from this call.
     */
    void setPaasToken(String token);

    /**
     * Every new… method returns a manager interface for one feature; getStreamInstance and
     * getPresetInstance are the only manager accessors named get….
     */
    IHMDeviceConfigManager newDeviceConfigInstance();

    IHMDeviceOperationManager newDeviceOperationInstance();

    IHMDeviceOTAManager newDeviceOTAInstance();

    IHMPTZManager newPTZManager();

    IHMNVRManager newNVRDeviceInstance();

    IHMTFCardManager newTFCardInstance();

    IHMIOTManager newIoTInstance();

    IHMPolicyManager newPolicyInstance();

    IHMViewerStream getStreamInstance();

    IHMMessageEventManager newMessageInstance();

    IHMAlbumManager newAlbumManager();

    IHMUserInfoManager newUserInfoManager();

    IHMGroupManager newGroupManager();

    IHMBluetoothAddDev newBlueToothAddManager();

    IHMBLEWithOutSaasAddManager newBLEWithOutSaasAddManager();

    IHMApAddManager newApAddManager();

    IHMNoSaasApAddManager newAPNoSaasAddManager();

    IHMQRAddManager newQRAddManager();

    IHMAudioManager newAudioManager();

    /**
     * Takes the whole list at once and returns an int; addSubscribeOneDevice adds a single
     * SubDeviceBean and also returns an int.
     */
    int subscribeDeviceWithDeviceList(List<SubDeviceBean> bindDID);

    int addSubscribeOneDevice(SubDeviceBean subDeviceBean);

    /**
     * Identifies the device by its id string and sets its status from a DeviceStatusEnum value.
     */
    void setDeviceOnlineStatus(String deviceId, DeviceStatusEnum status);

    /**
     * setDebugMode and setWriteLogMode are separate boolean switches, so either can be on without
     * the other.
     */
    void setDebugMode(boolean isDebug);

    void setWriteLogMode(boolean isWriteLog);

    String getSDKVersion();

    void destroy();

    void registerSaasDeviceStatusListener(ISaasDeviceStatusListener listener);

    void unregisterSaasDeviceStatusListener(ISaasDeviceStatusListener listener);

    void registerGroupItemChangedListener(IGroupItemChangedListener listener);

    void unregisterGroupItemChangedListener(IGroupItemChangedListener listener);

    void registerPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener);

    void unregisterPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener);

    void registerPaasTokenReadyListener(IPaasTokenReadyListener listener);

    void unregisterPaasTokenReadyListener(IPaasTokenReadyListener listener);

    void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener);

    void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener);

    void registerRecvCustomCmdListener(IRecvCustomCmdListener listener);

    void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener);

    void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener);

    void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener);

    void registerRecordMP4Listener(IRecordMP4Listener listener);

    void unregisterRecordMP4Listener(IRecordMP4Listener listener);

    void registerServerStatusListener(IServerStatusListener listener);

    void unregisterServerStatusListener(IServerStatusListener listener);

    void registerUploadLogNoticeListener(IUploadLocalLogNoticeListener listener);

    void unregisterUploadLogNoticeListener(IUploadLocalLogNoticeListener listener);

    void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener);

    void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener);

    void registerUpgradeStatusListener(IUpgradeProgressListener listener);

    void unregisterUpgradeStatusListener(IUpgradeProgressListener listener);

    void registerEventCountChangedListener(IEventCountListener listener);

    void unregisterEventCountChangedListener(IEventCountListener listener);

    void registerEventNoticeListener(IEventNoticeListener listener);

    void unregisterEventNoticeListener(IEventNoticeListener listener);

    /**
     * An accessor like getStreamInstance, placed after the listener methods, that returns an
     * IPresetManager.
     */
    IPresetManager getPresetInstance();
}

