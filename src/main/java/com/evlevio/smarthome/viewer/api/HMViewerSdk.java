/*
 * Public front of the viewer SDK: one lazily built object that forwards almost every call to the
 * IHMViewerSdk it gets from HMViewerSdkImpl in its constructor. The init and initWithHost
 * overloads store the context, company id, app id and server hosts in public fields. They create
 * the config and cache directories if missing, then pass everything to the delegate. Overloads
 * without explicit paths derive them from the app's private files directory and its external files
 * directory. After that, callers obtain managers and streams and register or unregister listeners,
 * all through the same delegate.
 */
package com.evlevio.smarthome.viewer.api;

import android.content.Context;

import com.evlevio.smarthome.viewer.BuildConfig;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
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
import com.hm.pass.nativeimpl.NativePass;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;

import java.io.File;
import java.util.List;

public class HMViewerSdk {
    private Context mContext;
    /**
     * Written by every init and initWithHost overload, so it holds the companyId from the most
     * recent of those calls.
     */
    public String mCompanyId;
    /**
     * Host picked at init: PRODUCTION_SIGN from the four- and six-argument init, TEST_SIGN or
     * PRODUCTION_SIGN from the env overload, the caller's value from initWithHost; the
     * seven-argument init leaves it unchanged, so it stays null if that is the only init called.
     */
    public String mServerHost;

    public String mAppId;
    /**
     * BASE_URL after the four-, five- and six-argument init, the caller's value after
     * initWithHost, and untouched by the seven-argument init.
     */
    public String mBaseWebHost;
    /**
     * Set once in the constructor and shared by every caller of the singleton; all forwarding
     * methods below go through it.
     */
    private IHMViewerSdk viewerSdk;

    /**
     * The same object getInstance returns, for callers that read it as a property.
     */
    public static final HMViewerSdk instance = getInstance();

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Private, so the only instance is the one ZJViewerFactory builds; fetching the implementation
     * here means the delegate is never null once the facade exists.
     */
    private HMViewerSdk() {
        viewerSdk = HMViewerSdkImpl.getInstance();
    }

    /**
     * The holder's field is built once, when ZJViewerFactory is first initialized; that already
     * happens during HMViewerSdk's own static initialization, because the public instance field
     * calls this method.
     */
    public static synchronized HMViewerSdk getInstance() {
        return HMViewerSdk.ZJViewerFactory.instance;
    }

    /**
     * The network type setter is called on the concrete HMViewerSdkImpl, so the delegate is cast
     * to that class here.
     */
    public void setNetwrokType(int type) {
        ((HMViewerSdkImpl) viewerSdk).setNetWorkType(type);
    }

    /**
     * Always production: mServerHost becomes PRODUCTION_SIGN, mBaseWebHost becomes BASE_URL and
     * ServerEnvEnum.PRODUCTION goes to the delegate; both directories exist before the delegate
     * sees the paths.
     */
    public boolean init(Context context, String sdkConfigPath, String sdkCachePath, String companyId, String appId, boolean isDebug) {
        mContext = context;
        mCompanyId = companyId;
        mAppId = appId;
        createFiel(sdkConfigPath);
        createFiel(sdkCachePath);
        mServerHost = BuildConfig.PRODUCTION_SIGN;
        mBaseWebHost = BuildConfig.BASE_URL;
        return viewerSdk.init(context, sdkConfigPath, sdkCachePath, companyId, appId, isDebug, ServerEnvEnum.PRODUCTION);
    }

    /**
     * Derives both paths from the context, then delegates to the six-argument overload, so this
     * route is also production-only.
     */
    public boolean init(Context context, String companyId, String appId, boolean isDebug) {
        mContext = context;
        mCompanyId = companyId;
        mAppId = appId;
        String sdkConfigPath = getConfigPath(context);
        String sdkCachePath = getCachePath(context, BuildConfig.FLAVOR);
        createFiel(sdkConfigPath);
        createFiel(sdkCachePath);
        return init(context, sdkConfigPath, sdkCachePath, companyId, appId, isDebug);
    }

    /**
     * Same path derivation as the four-argument overload, but the host follows env: TEST gives
     * TEST_SIGN, and any other value, null included, gives PRODUCTION_SIGN; env itself reaches the
     * delegate unchanged.
     */
    public boolean init(Context context, String companyId, String appId, boolean isDebug, ServerEnvEnum env) {
        mContext = context;
        mCompanyId = companyId;
        mAppId = appId;
        String sdkConfigPath = getConfigPath(context);
        String sdkCachePath = getCachePath(context, BuildConfig.FLAVOR);
        createFiel(sdkConfigPath);
        createFiel(sdkCachePath);
        if (env == ServerEnvEnum.TEST) {
            mServerHost = BuildConfig.TEST_SIGN;

        } else {
            mServerHost = BuildConfig.PRODUCTION_SIGN;
        }
        mBaseWebHost = BuildConfig.BASE_URL;
        return viewerSdk.init(context, sdkConfigPath, sdkCachePath, companyId, appId, isDebug, env);
    }


    /**
     * The caller supplies hosts and directories; the hosts are stored in the fields and also
     * passed to the delegate along with tokenType.
     */
    public boolean initWithHost(Context context, String companyId, String appId, String paasId, String paasKey, boolean isDebug, PaasTokenTypeEnum tokenType, String serverHost, String baseWebHost, String sdkConfigPath, String sdkCachePath) {
        mContext = context;
        mCompanyId = companyId;
        mAppId = appId;
        mServerHost = serverHost;
        mBaseWebHost = baseWebHost;
        createFiel(sdkConfigPath);
        createFiel(sdkCachePath);
        return viewerSdk.init(context, sdkConfigPath, sdkCachePath, companyId, appId, isDebug, tokenType, serverHost, baseWebHost);
    }

    /**
     * Fills in default directories the way the init overloads do, then delegates to the
     * eleven-argument version, which records the context, ids and hosts.
     */
    public boolean initWithHost(Context context, String companyId, String appId, String paasId, String paasKey, boolean isDebug, PaasTokenTypeEnum tokenType, String serverHost, String baseWebHost) {
        String sdkConfigPath = getConfigPath(context);
        String sdkCachePath = getCachePath(context, BuildConfig.FLAVOR);
        createFiel(sdkConfigPath);
        createFiel(sdkCachePath);
        return initWithHost(context, companyId, appId, paasId, paasKey, isDebug, tokenType, serverHost, baseWebHost, sdkConfigPath, sdkCachePath);
    }

    /**
     * Example: with a files directory of /data/user/0/app/files and FLAVOR "Care", this returns
     * /data/user/0/app/files/Care.
     */
    private String getConfigPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + BuildConfig.FLAVOR;
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable; config and cache then
     * resolve to the same getConfigPath directory.
     */
    private String getCachePath(Context context, String module) {
        File cacheDir = context.getExternalFilesDir(module);
        if (cacheDir != null) {
            return cacheDir.getAbsolutePath();
        }
        return getConfigPath(context);
    }

    /**
     * mkdirs also creates any missing parent directories; its result is not read, so the calling
     * init goes on to the delegate either way.
     */
    private void createFiel(String path) {
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * Unlike the other init overloads, this one sets neither mServerHost nor mBaseWebHost, so both
     * keep whatever an earlier init stored.
     */
    public boolean init(Context context, String sdkConfigPath, String sdkCachePath, String companyId, String appId, boolean isDebug, ServerEnvEnum env) {
        mContext = context;
        mCompanyId = companyId;
        mAppId = appId;
        createFiel(sdkConfigPath);
        createFiel(sdkCachePath);
        return viewerSdk.init(context, sdkConfigPath, sdkCachePath, companyId, appId, isDebug, env);
    }

    public String getSDKVersion() {
        return viewerSdk.getSDKVersion();
    }

    public void destroy() {
        viewerSdk.destroy();
    }

    public IPresetManager getPresetInstance() {
        return viewerSdk.getPresetInstance();
    }

    /**
     * These accessors only forward; whether a new or a shared manager comes back is decided by the
     * delegate.
     */
    public IHMDeviceConfigManager newDeviceConfigInstance() {
        return viewerSdk.newDeviceConfigInstance();
    }

    public IHMDeviceOperationManager newDeviceOperationInstance() {
        return viewerSdk.newDeviceOperationInstance();
    }

    public IHMPTZManager newPTZInstance() {
        return viewerSdk.newPTZManager();
    }

    public IHMNVRManager newNVRDeviceInstance() {
        return viewerSdk.newNVRDeviceInstance();
    }

    public IHMTFCardManager newTFCardInstance() {
        return viewerSdk.newTFCardInstance();
    }

    public IHMIOTManager newIoTInstance() {
        return viewerSdk.newIoTInstance();
    }

    public IHMPolicyManager newPolicyInstance() {
        return viewerSdk.newPolicyInstance();
    }

    public IHMViewerStream getStreamInstance() {
        return viewerSdk.getStreamInstance();
    }

    public IHMMessageEventManager newMessageInstance() {
        return viewerSdk.newMessageInstance();
    }

    /**
     * Each register method has an unregister partner that hands the same listener object to the
     * delegate; the facade keeps no listener list of its own.
     */
    public void registerDeviceStatusListener(ISaasDeviceStatusListener listener) {
        viewerSdk.registerSaasDeviceStatusListener(listener);
    }

    public void unregisterDeviceStatusListener(ISaasDeviceStatusListener listener) {
        viewerSdk.unregisterSaasDeviceStatusListener(listener);
    }

    public void registerPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        viewerSdk.registerPaasTokenInvalidNoticeListener(listener);
    }

    public void unregisterPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        viewerSdk.unregisterPaasTokenInvalidNoticeListener(listener);
    }

    public void registerPaasTokenReadyListener(IPaasTokenReadyListener listener) {
        viewerSdk.registerPaasTokenReadyListener(listener);
    }

    public void unregisterPaasTokenReadyListener(IPaasTokenReadyListener listener) {
        viewerSdk.unregisterPaasTokenReadyListener(listener);
    }

    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        viewerSdk.registerDeviceCfgUpdateListener(listener);
    }

    public void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        viewerSdk.unregisterDeviceCfgUpdateListener(listener);
    }


    public void registerRecordMP4Listener(IRecordMP4Listener listener) {
        viewerSdk.registerRecordMP4Listener(listener);
    }

    public void unregisterRecordMP4Listener(IRecordMP4Listener listener) {
        viewerSdk.unregisterRecordMP4Listener(listener);
    }

    public void registerServerStatusListener(IServerStatusListener listener) {
        viewerSdk.registerServerStatusListener(listener);
    }

    public void unregisterServerStatusListener(IServerStatusListener listener) {
        viewerSdk.unregisterServerStatusListener(listener);
    }

    public void registerRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        viewerSdk.registerRecvCustomCmdListener(listener);
    }

    public void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        viewerSdk.unregisterRecvCustomCmdListener(listener);
    }

    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        viewerSdk.registerDeviceP2PStatusListener(listener);
    }

    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        viewerSdk.unregisterDeviceP2PStatusListener(listener);
    }

    public void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        viewerSdk.registerNVRSubDevStatusChangedListener(listener);
    }

    public void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        viewerSdk.unregisterNVRSubDevStatusChangedListener(listener);
    }

    public void registerUpgradeStatusListener(IUpgradeProgressListener listener) {
        viewerSdk.registerUpgradeStatusListener(listener);
    }

    public void unregisterUpgradeStatusListener(IUpgradeProgressListener listener) {
        viewerSdk.unregisterUpgradeStatusListener(listener);
    }

    /**
     * Bypasses the delegate: it starts a fresh BaseTask with the native checkNetBoolApDevice as
     * the request and the callback for the result, then returns the task as the caller's handle.
     */
    public ITask checkNetBoolApDevice(ICheckBoolAPnetCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(NativePass.INSTANCE::checkNetBoolApDevice, callback);
        return task;
    }

    /**
     * Returns the delegate's int unchanged; its meaning is defined there.
     */
    public int subscribeDeviceWithDeviceList(List<SubDeviceBean> subDeviceList) {
        return viewerSdk.subscribeDeviceWithDeviceList(subDeviceList);
    }


    public void setDeviceOnlineStatus(String deviceId, DeviceStatusEnum deviceStatusEnum) {
        viewerSdk.setDeviceOnlineStatus(deviceId, deviceStatusEnum);
    }

    /**
     * Holder class: the JVM initializes its static field once under its class-initialization lock,
     * giving a single instance without explicit locking.
     */
    private static class ZJViewerFactory {
        private static final HMViewerSdk instance = new HMViewerSdk();
    }
}
