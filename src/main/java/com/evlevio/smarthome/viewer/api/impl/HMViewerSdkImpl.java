/*
 * Acts as the SDK's single entry point on Android. init loads the native libraries, pushes
 * configuration into the native layers (auth IDs, server address, language, network type, token
 * type, country) and starts each native module, while destroy unregisters the receiver and tears
 * several of those modules down again. After init, the factory methods hand out manager objects:
 * some are created fresh on each call and some are shared singletons. Register/unregister pairs
 * forward listeners to NativeInternal or PaasTokenReadyDispatcher. A connectivity
 * BroadcastReceiver registered in init keeps the native network type current, retrying on the main
 * thread when the type cannot be read. Configuration lives in static fields that stay null until
 * init stores the arguments, so getters return null before then.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.album.HmAlbumManager;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManager;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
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
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.internal.database.DBHelper;
import com.evlevio.smarthome.viewer.internal.util.NetUtil;
import com.evlevio.smarthome.viewer.util.EasySP;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.getkeepsafe.relinker.ReLinker;
import com.hm.bean.PaasTokenTypeEnum;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;
import com.hm.pass.nativeimpl.NativeHmUpdate;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;
import com.hm.pass.nativeimpl.NativePass;
import com.hm.pass.nativeimpl.NativeSystem;
import com.hm.pass.net.PaasTokenReadyDispatcher;
import com.hm.saas.activator.ap.HmApActivatorManager;
import com.hm.saas.activator.ap.HmNoSaasApActivatorManager;
import com.hm.saas.activator.ap.IHMApAddManager;
import com.hm.saas.activator.ap.IHMNoSaasApAddManager;
import com.hm.saas.activator.bluetooth.HMBLEWithOutSaasAddManager;
import com.hm.saas.activator.bluetooth.HMBluetoothAddDevImpl;
import com.hm.saas.activator.bluetooth.IHMBLEWithOutSaasAddManager;
import com.hm.saas.activator.bluetooth.IHMBluetoothAddDev;
import com.hm.saas.activator.qr.HmQRActivatorManager;
import com.hm.saas.activator.qr.IHMQRAddManager;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.api.impl.HMGroupManager;
import com.hm.saas.api.impl.HMUserInfoManager;
import com.hm.saas.callback.IGroupItemChangedListener;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;
import com.hm.saas.callback.IUploadLocalLogNoticeListener;
import com.hm.saas.nativeimpl.NativeGroup;
import com.hm.saas.nativeimpl.NativeUser;
import com.hm.utils.HmLogUtils;

import java.util.List;

/**
 * Only reachable through getInstance, because the constructor is private.
 */
public class HMViewerSdkImpl implements IHMViewerSdk {
    private final static String TAG = "HMViewerSdk";
    /**
     * Bound to the main looper, so the delayed network-type retries in setNetWorkType() run on the
     * UI thread one second apart.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The configuration is static even though the class is a singleton, so the static
     * getBaseWebUrl can read it without the instance; every one of these fields is null until init
     * assigns it.
     */
    private static String mAppID;
    private static String mCompanyID;
    private static String mBaseWebUrl;
    private static String mConfigPath;
    private static String mCachePath;
    private static String mServerHost;
    private Context mContext;
    /**
     * Guards the connectivity receiver so repeated init calls register it only once; destroy
     * clears it so a later init registers it again.
     */
    private boolean registered;
    /**
     * Set true only at the very end of an init that ran through; a non-zero native init result
     * returns early and leaves it false.
     */
    private boolean sdkInit = false;

    private HMViewerSdkImpl() {
    }

    /**
     * The JVM creates the holder's instance when ZJViewerFactory is first loaded, which happens on
     * the first call here, so every caller shares one object.
     */
    public static synchronized IHMViewerSdk getInstance() {
        return ZJViewerFactory.instance;
    }

    private static class ZJViewerFactory {
        private final static HMViewerSdkImpl instance = new HMViewerSdkImpl();
    }

    @Override
    public String getSDKCachePath() {
        return mCachePath;
    }

    @Override
    public String getCompanyId() {
        return mCompanyID;
    }

    @Override
    public String getAppId() {
        return mAppID;
    }

    @Override
    public boolean isSdkInit() {
        return sdkInit;
    }

    @Override
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appId, boolean isSAAS, ServerEnvEnum serverEnvEnum) {
        // Any environment other than TEST selects the second host; the web URL and
        // DEFAULT_PAAS_TOKEN are fixed, and the full init overload does all the work.
        String serverAddress = serverEnvEnum == ServerEnvEnum.TEST ? "test-server.example" : "server.example";
        String baseWebUrl = "https://web.example/";
        return init(context, configPath, cachePath, companyId, appId, isSAAS, PaasTokenTypeEnum.DEFAULT_PAAS_TOKEN, serverAddress, baseWebUrl);
    }

    @Override
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appId, boolean isSAAS,
                        PaasTokenTypeEnum paasTokenTypeEnum, String serverHost, String baseWebUrl) {

        // The database and the native libraries are set up before any Native* call, so the JNI
        // code those calls reach is already loaded.
        DBHelper.Companion.init(context);
        loadLib();
        // These fields are stored before the native init check, so even a failed init leaves them
        // holding these arguments.
        mContext = context;
        mCompanyID = companyId;
        mAppID = appId;
        mServerHost = serverHost;
        mBaseWebUrl = baseWebUrl;
        mConfigPath = configPath;
        mCachePath = cachePath;

        // A non-zero code returns false before the receiver is registered and before any module is
        // configured or started.
        int code = NativeSystem.INSTANCE.init(configPath, cachePath);
        if (code != 0) {
            return false;
        }
        if (!registered) {
            // Registered on the application object from ApplicationProxy rather than the passed
            // context, so the receiver is not tied to the caller's activity.
            ApplicationProxy.application.registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }

        // Read before setSassEnvironmentAddress runs below, so this is the SaaS address the native
        // layer held before this call. For example, a stored "a" with a new serverHost "b" clears
        // the user_info preferences, while an empty stored value or an equal one keeps them.
        String oldIP = NativeSystem.INSTANCE.getSaasSignAddress();
        HmLogUtils.INSTANCE.i("InitSDK", "saasSignAddress = " + oldIP + " serverHost = " + serverHost);

        if (!TextUtils.isEmpty(oldIP) && !TextUtils.equals(oldIP, serverHost)) {
            HmLogUtils.INSTANCE.i("InitSDK", "域名不相同，清掉UserId 和 UserToken");
            // Clears the whole user_info file, as the log line states, so the user ID and token
            // saved for a different server are not reused with this one.
            EasySP.init(ApplicationProxy.application, "user_info").clear();
        }
        // 初始化参数
        NativeSystem.INSTANCE.setLanguage(ZJUtil.getCurLanguage());
        // Starts as WIFI whatever the real network is; the connectivity receiver overwrites it
        // through setNetWorkType() once a broadcast arrives.
        NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        NativeSystem.INSTANCE.setAuthInfo(mCompanyID, mAppID);
        // isSAAS decides which sign address receives serverHost, and the same flag goes to start
        // and setUSE_SAAS so all three agree on the mode.
        if (isSAAS) {
            setSassEnvironmentAddress(mServerHost);
        } else {
            setPassEnvironmentAddress(mServerHost);
        }
        // The enum's getType() value is handed to the native layer before start(), together with
        // the rest of the configuration.
        NativeSystem.INSTANCE.setPaasTokenType(paasTokenTypeEnum.getType());

        // 设置APP状态
        NativeSystem.INSTANCE.start(isSAAS);
        NativeMedia.INSTANCE.setUSE_SAAS(isSAAS);

        // 初始化SDK内部方法
        NativeInternal.getInstance().init();

        // 初始化用户和设备JNI
        NativePass.INSTANCE.init();
        // Each module is initialised only after NativeSystem has been configured and started and
        // after NativeInternal has been initialised.
        NativeDevice.INSTANCE.init();
        NativeCmd.INSTANCE.init();
        NativeMedia.INSTANCE.init();
        NativeMediaPlayer.INSTANCE.init();
        NativeHmUpdate.INSTANCE.init();
        NativeGroup.INSTANCE.init();
        NativeUser.INSTANCE.init();

        // 设置 国家
        String countryCode = ZJUtil.getCurCountry();
        // The country code is set only after NativeUser.init above has run.
        NativeUser.INSTANCE.setCountryCode(countryCode);
        ZJLog.i(TAG, "serverHost = " + serverHost + " countryCode = " + countryCode);

        // 记录当前配置
        context.getSharedPreferences("sdk_info", Context.MODE_PRIVATE).edit().putString("company_id", mCompanyID).putString("app_id", mAppID).apply();
        ZJLog.i(TAG, "device:" + Build.BRAND + "," + Build.MODEL + ",Android SDK:" + Build.VERSION.RELEASE + ",abi:" + Build.CPU_ABI.toLowerCase() + ",SDKVersion:" + ZJUtil.getVersionName(context));

        PresetManager.Companion.getInstance().checkSyncImage(); // 预置点需要

        // This is the only place sdkInit becomes true, and it is reached only when every earlier
        // step ran without returning or throwing.
        sdkInit = true;
        return true;
    }

    @Override
    public void setSassEnvironmentAddress(String ipAddress) {
        NativeSystem.INSTANCE.setSassSignAddress(ipAddress);
    }

    @Override
    public void setPassEnvironmentAddress(String ipAddress) {
        // Stores the address both in the user-info manager's companion and in the native layer, so
        // the two copies match; setPaasToken below follows the same pattern for the token.
        IHMUserInfoManager.Companion.setPaasAddress(ipAddress);
        NativeSystem.INSTANCE.setPassSignAddress(ipAddress);
    }

    @Override
    public void setPaasToken(String token) {
        IHMUserInfoManager.Companion.setPaasToken(token);
        NativeSystem.INSTANCE.setAccessToken(token);
    }

    /**
     * Runs on every CONNECTIVITY_ACTION broadcast and re-reads the network type from the system
     * instead of using the intent's extras.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetWorkType();
        }
    };

    @Override
    public IHMDeviceConfigManager newDeviceConfigInstance() {
        // Returns a new manager on each call, so each caller holds its own instance.
        return new HMDeviceConfigManager();
    }

    @Override
    public IHMDeviceOperationManager newDeviceOperationInstance() {
        return new HMDeviceOperationManager();
    }

    @Override
    public IHMDeviceOTAManager newDeviceOTAInstance() {
        return new HMDeviceOTAManager();
    }

    @Override
    public IHMPTZManager newPTZManager() {
        return new HMPTZManager();
    }

    @Override
    public IHMNVRManager newNVRDeviceInstance() {
        return new HMNVRManager();
    }

    @Override
    public IHMTFCardManager newTFCardInstance() {
        return new HMTFCardManager();
    }

    @Override
    public IHMIOTManager newIoTInstance() {
        return new HMIOTManager();
    }

    @Override
    public IHMPolicyManager newPolicyInstance() {
        return new HMPolicyManager();
    }

    @Override
    public IHMViewerStream getStreamInstance() {
        // Unlike the factories that construct objects, the stream, AP, no-SaaS AP, QR and preset
        // accessors return shared instances, so state set on them is seen by every caller.
        return HMViewerStream.getInstance();
    }

    @Override
    public IHMMessageEventManager newMessageInstance() {
        return new HMMessageEventManager();
    }

    @Override
    public IHMAlbumManager newAlbumManager() {
        return new HmAlbumManager();
    }

    @Override
    public IHMUserInfoManager newUserInfoManager() {
        return new HMUserInfoManager();
    }

    @Override
    public IHMGroupManager newGroupManager() {
        return new HMGroupManager();
    }

    @Override
    public IHMBluetoothAddDev newBlueToothAddManager() {
        return new HMBluetoothAddDevImpl();
    }

    @Override
    public IHMBLEWithOutSaasAddManager newBLEWithOutSaasAddManager() {
        return new HMBLEWithOutSaasAddManager();
    }

    @Override
    public IHMApAddManager newApAddManager() {
        return HmApActivatorManager.Companion.getInstance();
    }

    @Override
    public IHMNoSaasApAddManager newAPNoSaasAddManager() {
        return HmNoSaasApActivatorManager.Companion.getInstance();
    }

    @Override
    public IHMQRAddManager newQRAddManager() {
        return HmQRActivatorManager.Companion.getInstance();
    }

    @Override
    public IHMAudioManager newAudioManager() {
        return new HMAudioManager();
    }

    @Override
    public int subscribeDeviceWithDeviceList(List<SubDeviceBean> bindDID) {
        // An empty list returns 0 without calling native code; a null list throws
        // NullPointerException here.
        if (bindDID.isEmpty())
            return 0;

        return NativePass.INSTANCE.subDeviceList(bindDID);
    }


    @Override
    public int addSubscribeOneDevice(SubDeviceBean subDeviceBean) {
        // The bean is unpacked so the native call receives plain values: device ID, bind token and
        // integer status.
        String did = subDeviceBean.getDid();
        String bindToken = subDeviceBean.getDevToken();
        int devStatus = subDeviceBean.getDevstatus();

        return NativePass.INSTANCE.subOneDevice(did, bindToken, devStatus);
    }

    /**
     * 设置设备在线或离线状态
     */
    @Override
    public void setDeviceOnlineStatus(String deviceId, DeviceStatusEnum status) {
        // The status enum is reduced to its int value for the native call.
        NativePass.INSTANCE.setDeviceOnlineStatus(deviceId, status.intValue());
    }

    /**
     * 设置sdk调试模式
     */
    @Override
    public void setDebugMode(boolean isDebug) {
        // Both logging layers are switched together so ZJLog and HmLogUtils output stays in step;
        // setWriteLogMode does the same for file writing.
        ZJLog.enableLog(isDebug);
        HmLogUtils.INSTANCE.setDebug(isDebug);
    }

    /**
     * 设置是否写日志
     */
    @Override
    public void setWriteLogMode(boolean isWriteLog) {
        ZJLog.enableWriteLog(isWriteLog);
        HmLogUtils.INSTANCE.setEnableLog(isWriteLog);
    }

    /**
     * 获取版本名
     */
    @Override
    public String getSDKVersion() {
        // Uses the context saved by init, so it depends on init having run first.
        return ZJUtil.getVersionName(mContext);
    }

    @Override
    public void destroy() {
        ZJLog.i(TAG, "destroy SDK");
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // a failure is only logged; registered is reset either way, which lets a later init
        // register again.
        if (registered) {
            try {
                ApplicationProxy.application.unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                ZJLog.e(TAG, "destroy(), unregisterReceiver fail");
            }
            registered = false;
        }

        // NativeInternal is torn down before the device, command, media, update and player
        // modules; sdkInit and the stored static configuration keep their values.
        NativeInternal.getInstance().destroy();


        NativeDevice.INSTANCE.destroy();
        NativeCmd.INSTANCE.destroy();
        NativeMedia.INSTANCE.destroy();
        NativeHmUpdate.INSTANCE.destroy();
        NativeMediaPlayer.INSTANCE.destroy();

    }

    /**
     * 注册SaaS设备状态变化监听
     */
    @Override
    public void registerSaasDeviceStatusListener(ISaasDeviceStatusListener listener) {
        // Listener pairs are delegated to NativeInternal, and the matching unregister method must
        // be passed the same listener object.
        NativeInternal.getInstance().addSaasDeviceStatusListener(listener);
    }

    /**
     * 反注册SaaS设备状态变化监听
     */
    @Override
    public void unregisterSaasDeviceStatusListener(ISaasDeviceStatusListener listener) {
        NativeInternal.getInstance().removeSaasDeviceStatusListener(listener);
    }

    /**
     * 注册组织部门或组织成员相关变化
     */
    @Override
    public void registerGroupItemChangedListener(IGroupItemChangedListener listener) {
        NativeInternal.getInstance().addGroupItemChangedListener(listener);
    }

    /**
     * 反注册组织部门或组织成员相关变化
     */
    @Override
    public void unregisterGroupItemChangedListener(IGroupItemChangedListener listener) {
        NativeInternal.getInstance().removeGroupItemChangedListener(listener);
    }

    /**
     * 注册paasToken过期回调
     */
    @Override
    public void registerPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        NativeInternal.getInstance().addPaasTokenInvalidNoticeListener(listener);
    }

    /**
     * 反注册paasToken过期回调
     */
    @Override
    public void unregisterPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        NativeInternal.getInstance().removePaasTokenInvalidNoticeListener(listener);
    }

    /**
     * 注册多token就绪监听
     */
    @Override
    public void registerPaasTokenReadyListener(IPaasTokenReadyListener listener) {
        // Token-ready listeners go to PaasTokenReadyDispatcher rather than NativeInternal, unlike
        // the other listener pairs.
        PaasTokenReadyDispatcher.INSTANCE.register(listener);
    }

    /**
     * 反注册多token就绪监听
     */
    @Override
    public void unregisterPaasTokenReadyListener(IPaasTokenReadyListener listener) {
        PaasTokenReadyDispatcher.INSTANCE.unregister(listener);
    }

    /**
     * 监听设备配置变化通知
     */
    @Override
    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        NativeInternal.getInstance().addDeviceCfgUpdateListener(listener);
    }

    /**
     * 注销监听设备配置变化通知
     */
    @Override
    public void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        NativeInternal.getInstance().removeDeviceCfgUpdateListener(listener);
    }

    /**
     * 监听设备自定义命令通知
     */
    @Override
    public void registerRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        NativeInternal.getInstance().addRecvCustomCmdListener(listener);
    }

    /**
     * 注销设备自定义命令通知
     */
    @Override
    public void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        NativeInternal.getInstance().removeRecvCustomCmdListener(listener);
    }

    /**
     * 设备P2P连接状态回调通知
     */
    @Override
    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        NativeInternal.getInstance().addDeviceP2PStatusListener(listener);
    }

    /**
     * 注销设备P2P连接状态回调通知
     */
    @Override
    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        NativeInternal.getInstance().removeDeviceP2PStatusListener(listener);
    }

    @Override
    public void registerRecordMP4Listener(IRecordMP4Listener listener) {
        NativeInternal.getInstance().addRecordMP4Listener(listener);
    }

    @Override
    public void unregisterRecordMP4Listener(IRecordMP4Listener listener) {
        NativeInternal.getInstance().removeRecordMP4Listener(listener);
    }

    @Override
    public void registerServerStatusListener(IServerStatusListener listener) {
        NativeInternal.getInstance().addServerStatusListener(listener);
    }

    @Override
    public void unregisterServerStatusListener(IServerStatusListener listener) {
        NativeInternal.getInstance().removeServerStatusListener(listener);
    }

    @Override
    public void registerUploadLogNoticeListener(IUploadLocalLogNoticeListener listener) {
        NativeInternal.getInstance().addUpLoadLocalLogNoticeListener(listener);
    }

    @Override
    public void unregisterUploadLogNoticeListener(IUploadLocalLogNoticeListener listener) {
        NativeInternal.getInstance().removeUpLoadLocalLogNoticeListener(listener);
    }

    @Override
    public void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        NativeInternal.getInstance().addNVRSubDevStatusChangedListener(listener);
    }

    @Override
    public void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        NativeInternal.getInstance().removeNVRSubDevStatusChangedListener(listener);
    }

    @Override
    public void registerUpgradeStatusListener(IUpgradeProgressListener listener) {
        NativeInternal.getInstance().addUpgradeStatusListener(listener);
    }

    @Override
    public void unregisterUpgradeStatusListener(IUpgradeProgressListener listener) {
        NativeInternal.getInstance().removeUpgradeStatusListener(listener);
    }

    @Override
    public void registerEventCountChangedListener(IEventCountListener listener) {
        NativeInternal.getInstance().addEventCountChangedListener(listener);
    }

    @Override
    public void unregisterEventCountChangedListener(IEventCountListener listener) {
        NativeInternal.getInstance().removeEventCountChangedListener(listener);
    }

    @Override
    public void registerEventNoticeListener(IEventNoticeListener listener) {
        NativeInternal.getInstance().addEventNoticeListener(listener);
    }

    @Override
    public void unregisterEventNoticeListener(IEventNoticeListener listener) {
        NativeInternal.getInstance().removeEventNoticeListener(listener);

    }

    @Override
    public IPresetManager getPresetInstance() {
        return PresetManager.Companion.getInstance();
    }

    /**
     * Static, so code without the instance can read the URL stored by init; it is null before
     * init.
     */
    public static String getBaseWebUrl() {
        return mBaseWebUrl;
    }

    /**
     * Counts retries after failed reads of the network type; it is shared by the retry chain and
     * reset on success or when the retries run out.
     */
    private int requestCount = 0;

    /**
     * 设置网络类型（自己读取网络类型）
     */
    private void setNetWorkType() {
        int type = NetUtil.getNetType(mContext);
        // A value of -1 means no type could be read. Trace: the first failure at count 0 schedules
        // a retry, and each retry increments the count before reading again. Counts 1, 2 and 3
        // schedule again, and the retry that runs at count 4 resets to 0 and stops. That gives one
        // call plus four retries about a second apart.
        if (-1 == type) {
            // 未取到网络类型时延时重试
            if (requestCount <= 3) {
                mHandler.postDelayed(() -> {
                    requestCount++;
                    setNetWorkType();
                }, 1000);
            } else {
                requestCount = 0;
            }
            return;
        }
        requestCount = 0;
        // Only Wi-Fi and mobile map to specific values; any other ConnectivityManager type is sent
        // as NONET, so this path never sends WIRED.
        if (type == ConnectivityManager.TYPE_WIFI) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        } else {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }

    /**
     * 设置网络类型（由使用者指定网络类型）
     */
    public void setNetWorkType(int netType) {
        // For caller-chosen values, WIFI, SIM and WIRED pass through unchanged, and anything else,
        // such as an unknown int, is sent as NONET.
        if (netType == NetWorkTypeEnum.WIFI.intValue()) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if (netType == NetWorkTypeEnum.SIM.intValue()) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        } else if (netType == NetWorkTypeEnum.WIRED.intValue()) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIRED.intValue());
        } else {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }

    /**
     * 加载动态库
     */
    private void loadLib() {
        try {
                // Loaded in this fixed sequence through ReLinker. An Exception from any load ends
                // the sequence at that library and is printed, and init then continues with only
                // the libraries loaded so far.
                ReLinker.loadLibrary(ApplicationProxy.application, "x264_16k");
                ReLinker.loadLibrary(ApplicationProxy.application, "avfilter");
                ReLinker.loadLibrary(ApplicationProxy.application, "avformat");
                ReLinker.loadLibrary(ApplicationProxy.application, "avcodec");
                ReLinker.loadLibrary(ApplicationProxy.application, "avutil");
                ReLinker.loadLibrary(ApplicationProxy.application, "swresample");
                ReLinker.loadLibrary(ApplicationProxy.application, "avdevice");
                ReLinker.loadLibrary(ApplicationProxy.application, "swscale");
                ReLinker.loadLibrary(ApplicationProxy.application, "thirdparty");
                ReLinker.loadLibrary(ApplicationProxy.application, "business");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
