/*
 * Bridges a native device SDK to app code as a single shared instance that turns incoming results
 * and notices into calls on app callbacks and listeners on the Android main thread. One-shot
 * requests are tracked in callbackMap by request id as BaseTask entries. Most private on* result
 * handlers post a runnable that looks the task up with getCallback, casts its callback to the
 * interface the result needs, reports success or the error code, and then drops the entry.
 * Broadcast notices fan out to per-kind listener lists filled through the add/remove pairs, and
 * some of them also update shared state that callers read: device status and P2P maps, upgrade
 * status and version maps, and the current server status. A one-second Timer, started by the first
 * addCallback, counts down each non-stream task and reports TIME_OUT when its budget runs out.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IAddFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.callback.IBaseListener;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IConnectWiFiListener;
import com.evlevio.smarthome.viewer.callback.ICreateAIGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICreateFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceAlbumChangeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceChargeChangedListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventCountListener;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IFaceImageCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelInfoCallback;
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback;
import com.evlevio.smarthome.viewer.callback.IGetHumanCountCallback;
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.hm.pass.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IVoiceFileCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatStatusChangeListener;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.evlevio.smarthome.viewer.old.callback.IQRDeviceListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.HmSdk;
import com.hm.pass.callback.IGetCloudSoundListCallBack;
import com.hm.pass.callback.IGetTFCardInfoCallback;
import com.hm.pass.callback.ILanSearchListener;
import com.hm.pass.callback.IUpdateListener;
import com.hm.saas.bean.NetUnitBean;
import com.hm.saas.bean.RegisterAccountTypeId;
import com.hm.saas.callback.IBindAccountCallback;
import com.hm.saas.callback.IBindDeviceListener;
import com.hm.saas.callback.ICreateGroupCallback;
import com.hm.saas.callback.IGetAccountTypeListCallback;
import com.hm.saas.callback.IGetBindCodeCallback;
import com.hm.saas.callback.IGetDevPaasPlatInfoListener;
import com.hm.saas.callback.IGetDeviceInstallGuideListener;
import com.hm.saas.callback.IGetDidByLicenseCallback;
import com.hm.saas.callback.IGetNetUnitListListener;
import com.hm.saas.callback.IGetUserIdCallback;
import com.hm.saas.callback.IGroupItemChangedListener;
import com.hm.saas.callback.IMergeAccountCallback;
import com.hm.saas.callback.IQueryDeviceStatusListener;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;
import com.hm.saas.callback.IUploadLocalLogNoticeListener;
import com.hm.saas.constant.GroupConfigType;
import com.hm.saas.constant.ServerStatusEnum;
import com.hm.utils.HmLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state lives in instance fields of the one object handed out by getInstance, so every map,
 * list and flag below is shared by every caller in the process.
 */
public final class NativeInternal {
    private final String TAG = "Internal";

    /**
     * Holder-class idiom: the JVM initialises this nested class, and so builds the instance, only
     * on the first getInstance call, and class initialisation runs once even when several threads
     * make that first call together.
     */
    private static class NativeInternalFactory {
        private static NativeInternal instance = new NativeInternal();
    }

    public static NativeInternal getInstance() {
        return NativeInternalFactory.instance;
    }

    /**
     * Bound to the main Looper, so each runnable posted here runs on the UI thread whatever thread
     * invoked the on* method; callbacks and listeners can therefore touch views directly.
     */
    private final Handler handler = new MyHandler(Looper.getMainLooper());

    /**
     * Static nested class, so it keeps no reference to the outer instance; the code here only uses
     * post(Runnable), and handleMessage just defers to the base behaviour.
     */
    private static class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private NativeInternal() {
    }

    /**
     * Body is in a loaded native library; calling it before that library is loaded throws
     * UnsatisfiedLinkError, and the int it returns is passed back unchanged.
     */
    public native int init();

    /**
     * Also native; same loading rule as init, and its int result is returned as the native side
     * gives it.
     */
    public native int destroy();

    /**
     * Device id to the int value of a DeviceStatusEnum. Written by onP2PStatus,
     * onSaasDeviceStatusChanged and putDeviceStatus; the last write for a device wins.
     */
    private Map<String, Integer> deviceStatusMap = new HashMap<>();
    /**
     * Device id to whether the last P2P notice for it said online (status 1); only onP2PStatus
     * writes it.
     */
    private Map<String, Boolean> deviceP2PStatusMap = new HashMap<>();
    /**
     * Request id to pending task. A ConcurrentHashMap because the Timer thread iterates it every
     * second while the main thread removes entries, and its iterators tolerate concurrent change
     * without ConcurrentModificationException.
     */
    private Map<Integer, BaseTask> callbackMap = new ConcurrentHashMap<>();
    /**
     * Every listener list is a CopyOnWriteArrayList: dispatch loops walk a snapshot, so a listener
     * that adds or removes listeners inside its own callback does not disturb the loop in
     * progress.
     */
    private List<IPaasTokenInvalidNoticeListener> paasTokenInvalidNoticeListeners =
            new CopyOnWriteArrayList<>();
    private List<INVRSubDevStatusChangedListener> subDevStatusChangedListeners =
            new CopyOnWriteArrayList<>();
    private List<IDeviceCfgUpdateListener> deviceCfgUpdateListeners = new CopyOnWriteArrayList<>();
    private List<IBindDeviceListener> bindDeviceListeners = new CopyOnWriteArrayList<>();
    private List<IRecvCustomCmdListener> customCmdListeners = new CopyOnWriteArrayList<>();
    private List<IEventCountListener> eventCountListeners = new CopyOnWriteArrayList<>();
    private List<IEventNoticeListener> eventNoticeListener = new CopyOnWriteArrayList<>();
    private List<ILocalEventNoticeListener> localEventNoticeListeners = new CopyOnWriteArrayList<>();
    private List<ILanSearchListener> lanSearchListeners = new CopyOnWriteArrayList<>();
    private List<IUpgradeProgressListener> upgradeStatusListenerList = new CopyOnWriteArrayList<>();
    private List<IGroupItemChangedListener> groupItemChangedListenerList =
            new CopyOnWriteArrayList<>();
    private List<ISaasDeviceStatusListener> saasDeviceStatusListenerList =
            new CopyOnWriteArrayList<>();
    private List<IDeviceP2PStatusListener> p2PStatusListeners = new CopyOnWriteArrayList<>();
    private List<IConnectWiFiListener> connectWiFiListeners = new CopyOnWriteArrayList<>();
    private List<IRecordMP4Listener> recordMP4Listeners = new CopyOnWriteArrayList<>();
    private List<I4GPackageNoticeListener> i4GPackageNoticeListeners = new CopyOnWriteArrayList<>();
    private List<IQRDeviceListener> qrDeviceListeners = new CopyOnWriteArrayList<>();
    private List<IUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private List<INatTypeListener> natTypeListeners = new CopyOnWriteArrayList<>();
    private List<IWeChatStatusChangeListener> weChatStatusChangeListeners =
            new CopyOnWriteArrayList<>();
    private List<IDeviceAlbumChangeListener> deviceAlbumUpdateListeners =
            new CopyOnWriteArrayList<>();
    private List<IDeviceChargeChangedListener> deviceChargeChangedListenerList =
            new CopyOnWriteArrayList<>();
    private List<IUploadLocalLogNoticeListener> upLoadLocalLogNoticeListeners =
            new CopyOnWriteArrayList<>();
    private List<IServerStatusListener> serverStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Latest upgrade status and progress per device id, overwritten by each onUpgrateStatus notice
     * and emptied by clearUpGradeStatus.
     */
    private HashMap<String, UpGradeStatusBean> upGradeStatusMap = new HashMap<>();
    /**
     * Device id to a version string; only updateUpGradeVersion writes it.
     */
    private HashMap<String, String> upGradeVersionMap = new HashMap<>();

    /**
     * One background thread that runs the timeout countdown task scheduled by startTimer.
     */
    private Timer timer = new Timer();

    /**
     * Set by startTimer on its first run; nothing shown resets it, so the countdown task is
     * scheduled at most once for the instance.
     */
    private boolean scheduled;

    // device status inner callback
    public Map<String, Integer> getDeviceStatusMap() {
        // Hands out the live map rather than a copy, so callers see later status updates and any
        // change they make alters the stored state.
        return deviceStatusMap;
    }

    public Map<String, Boolean> getDeviceP2PStatusMap() {
        // Live map as well; a device with no P2P notice yet has no entry, so get returns null for
        // it.
        return deviceP2PStatusMap;
    }

    public void putDeviceStatus(String deviceId, int deviceStatus) {
        // Lets outside code seed or override a status; the next P2P or SaaS status notice for the
        // same device replaces it.
        deviceStatusMap.put(deviceId, deviceStatus);
    }

    // callback 管理
    public void addCallback(int requestId, BaseTask baseTask) {
        // A null task is ignored, so nothing is stored and the timer is not started for it.
        if (baseTask == null) {
            return;
        }
        // An existing task under the same request id is replaced, and the earlier callback will
        // then never get a result or a timeout.
        callbackMap.put(requestId, baseTask);
        // Called on every add, but the scheduled flag makes only the first call actually schedule
        // the countdown.
        startTimer();
    }

    public void removeCallback(int requestId) {
        // Removing an absent key is a no-op, so a duplicate or late result for an already finished
        // request is harmless.
        if (!callbackMap.containsKey(requestId)) {
            return;
        }
        callbackMap.remove(requestId);
    }

    public void removeAllCallback() {
        // Drops every pending task without notifying it: those callbacks get neither a result nor
        // a TIME_OUT afterwards, because the timer only visits entries still in the map.
        if (callbackMap != null) {
            callbackMap.clear();
        }
    }

    /**
     * Every add method in this block checks contains first, which uses equals, so registering the
     * same listener twice keeps one entry and it is notified once per event.
     */
    public void addPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener l) {
        if (paasTokenInvalidNoticeListeners.contains(l)) {
            return;
        }
        paasTokenInvalidNoticeListeners.add(l);
    }

    /**
     * Every remove method here skips absent listeners, so removing twice or removing something
     * never added does nothing.
     */
    public void removePaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener l) {
        if (!paasTokenInvalidNoticeListeners.contains(l)) {
            return;
        }
        paasTokenInvalidNoticeListeners.remove(l);
    }

    public void addNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener l) {
        if (subDevStatusChangedListeners.contains(l)) {
            return;
        }
        subDevStatusChangedListeners.add(l);
    }

    public void removeNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener l) {
        if (!subDevStatusChangedListeners.contains(l)) {
            return;
        }
        subDevStatusChangedListeners.remove(l);
    }

    public void addServerStatusListener(IServerStatusListener l) {
        if (serverStatusListeners.contains(l)) {
            return;
        }
        serverStatusListeners.add(l);
    }

    public void removeServerStatusListener(IServerStatusListener l) {
        if (!serverStatusListeners.contains(l)) {
            return;
        }
        serverStatusListeners.remove(l);
    }

    public void addDeviceCfgUpdateListener(IDeviceCfgUpdateListener l) {
        if (deviceCfgUpdateListeners.contains(l)) {
            return;
        }
        deviceCfgUpdateListeners.add(l);
    }

    public void removeDeviceCfgUpdateListener(IDeviceCfgUpdateListener l) {
        if (!deviceCfgUpdateListeners.contains(l)) {
            return;
        }
        deviceCfgUpdateListeners.remove(l);
    }

    public void addLanSearchListener(ILanSearchListener l) {
        if (lanSearchListeners.contains(l)) {
            return;
        }
        lanSearchListeners.add(l);
    }

    public void removeLanSearchListener(ILanSearchListener l) {
        if (!lanSearchListeners.contains(l)) {
            return;
        }
        lanSearchListeners.remove(l);
    }

    public void addEventCountChangedListener(IEventCountListener l) {
        if (eventCountListeners.contains(l)) {
            return;
        }
        eventCountListeners.add(l);
    }

    public void removeEventCountChangedListener(IEventCountListener l) {
        if (!eventCountListeners.contains(l)) {
            return;
        }
        eventCountListeners.remove(l);
    }

    public void addEventNoticeListener(IEventNoticeListener l) {
        if (eventNoticeListener.contains(l)) {
            return;
        }
        eventNoticeListener.add(l);
    }

    public void removeEventNoticeListener(IEventNoticeListener l) {
        if (!eventNoticeListener.contains(l)) {
            return;
        }
        eventNoticeListener.remove(l);
    }

    public void addLocalEventNoticeListener(ILocalEventNoticeListener l) {
        if (localEventNoticeListeners.contains(l)) {
            return;
        }
        localEventNoticeListeners.add(l);
    }

    public void removeLocalEventNoticeListener(ILocalEventNoticeListener l) {
        if (!localEventNoticeListeners.contains(l)) {
            return;
        }
        localEventNoticeListeners.remove(l);
    }

    public void addBindDeviceListener(IBindDeviceListener l) {
        if (bindDeviceListeners.contains(l)) {
            return;
        }
        bindDeviceListeners.add(l);
    }

    public void removeBindDeviceListener(IBindDeviceListener l) {
        if (!bindDeviceListeners.contains(l)) {
            return;
        }
        bindDeviceListeners.remove(l);
    }

    /**
     * Clears every bind-device listener at once, including ones registered by other callers; no
     * other listener kind has a bulk remove.
     */
    public void removeAllBindDeviceListener() {
        bindDeviceListeners.clear();
    }

    public void addRecvCustomCmdListener(IRecvCustomCmdListener l) {
        if (customCmdListeners.contains(l)) {
            return;
        }
        customCmdListeners.add(l);
    }

    public void removeRecvCustomCmdListener(IRecvCustomCmdListener l) {
        if (!customCmdListeners.contains(l)) {
            return;
        }
        customCmdListeners.remove(l);
    }

    public void addUpgradeStatusListener(IUpgradeProgressListener l) {
        if (upgradeStatusListenerList.contains(l)) {
            return;
        }
        upgradeStatusListenerList.add(l);
    }

    public void removeUpgradeStatusListener(IUpgradeProgressListener l) {
        if (!upgradeStatusListenerList.contains(l)) {
            return;
        }
        upgradeStatusListenerList.remove(l);
    }

    public void addGroupItemChangedListener(IGroupItemChangedListener l) {
        if (groupItemChangedListenerList.contains(l)) {
            return;
        }
        groupItemChangedListenerList.add(l);
    }

    public void removeGroupItemChangedListener(IGroupItemChangedListener l) {
        if (!groupItemChangedListenerList.contains(l)) {
            return;
        }
        groupItemChangedListenerList.remove(l);
    }

    public void addSaasDeviceStatusListener(ISaasDeviceStatusListener l) {
        if (saasDeviceStatusListenerList.contains(l)) {
            return;
        }
        saasDeviceStatusListenerList.add(l);
    }

    public void removeSaasDeviceStatusListener(ISaasDeviceStatusListener l) {
        if (!saasDeviceStatusListenerList.contains(l)) {
            return;
        }
        saasDeviceStatusListenerList.remove(l);
    }

    public void addDeviceP2PStatusListener(IDeviceP2PStatusListener l) {
        if (p2PStatusListeners.contains(l)) {
            return;
        }
        p2PStatusListeners.add(l);
    }

    public void removeDeviceP2PStatusListener(IDeviceP2PStatusListener l) {
        if (!p2PStatusListeners.contains(l)) {
            return;
        }
        p2PStatusListeners.remove(l);
    }

    public void addConnectWiFiListener(IConnectWiFiListener l) {
        if (connectWiFiListeners.contains(l)) {
            return;
        }
        connectWiFiListeners.add(l);
    }

    public void removeConnectWiFiListener(IConnectWiFiListener l) {
        if (!connectWiFiListeners.contains(l)) {
            return;
        }
        connectWiFiListeners.remove(l);
    }

    public void addRecordMP4Listener(IRecordMP4Listener l) {
        if (recordMP4Listeners.contains(l)) {
            return;
        }
        recordMP4Listeners.add(l);
    }

    public void removeRecordMP4Listener(IRecordMP4Listener l) {
        if (!recordMP4Listeners.contains(l)) {
            return;
        }
        recordMP4Listeners.remove(l);
    }

    public void addUpLoadLocalLogNoticeListener(IUploadLocalLogNoticeListener l) {
        if (upLoadLocalLogNoticeListeners.contains(l)) {
            return;
        }
        upLoadLocalLogNoticeListeners.add(l);
    }

    public void removeUpLoadLocalLogNoticeListener(IUploadLocalLogNoticeListener l) {
        if (!upLoadLocalLogNoticeListeners.contains(l)) {
            return;
        }
        upLoadLocalLogNoticeListeners.remove(l);
    }

    public void addAlbumListener(IDeviceAlbumChangeListener l) {
        if (deviceAlbumUpdateListeners.contains(l)) {
            return;
        }
        deviceAlbumUpdateListeners.add(l);
    }

    public void removeAlbumListener(IDeviceAlbumChangeListener l) {
        if (!deviceAlbumUpdateListeners.contains(l)) {
            return;
        }
        deviceAlbumUpdateListeners.remove(l);
    }

    public void add4GPackageNoticeListener(I4GPackageNoticeListener l) {
        if (i4GPackageNoticeListeners.contains(l)) {
            return;
        }
        i4GPackageNoticeListeners.add(l);
    }

    public void remove4GPackageNoticeListener(I4GPackageNoticeListener l) {
        if (!i4GPackageNoticeListeners.contains(l)) {
            return;
        }
        i4GPackageNoticeListeners.remove(l);
    }

    public void addQRDeviceListener(IQRDeviceListener l) {
        if (qrDeviceListeners.contains(l)) {
            return;
        }
        qrDeviceListeners.add(l);
    }

    public void removeQRDeviceListener(IQRDeviceListener l) {
        if (!qrDeviceListeners.contains(l)) {
            return;
        }
        qrDeviceListeners.remove(l);
    }

    public void addUpdateListener(IUpdateListener l) {
        if (updateListeners.contains(l)) {
            return;
        }
        updateListeners.add(l);
    }

    public void removeUpdateListener(IUpdateListener l) {
        if (!updateListeners.contains(l)) {
            return;
        }
        updateListeners.remove(l);
    }

    public void addNatTypeListener(INatTypeListener l) {
        if (natTypeListeners.contains(l)) {
            return;
        }
        natTypeListeners.add(l);
    }

    public void removeNatTypeListener(INatTypeListener l) {
        if (!natTypeListeners.contains(l)) {
            return;
        }
        natTypeListeners.remove(l);
    }

    public void addWeChatStatusChangeListener(IWeChatStatusChangeListener l) {
        if (weChatStatusChangeListeners.contains(l)) {
            return;
        }
        weChatStatusChangeListeners.add(l);
    }

    public void removeWeChatStatusChangeListener(IWeChatStatusChangeListener l) {
        if (!weChatStatusChangeListeners.contains(l)) {
            return;
        }
        weChatStatusChangeListeners.remove(l);
    }

    public void addDeviceChargeChangedListener(IDeviceChargeChangedListener l) {
        if (deviceChargeChangedListenerList.contains(l)) {
            return;
        }
        deviceChargeChangedListenerList.add(l);
    }

    public void removeDeviceChargeChangedListener(IDeviceChargeChangedListener l) {
        if (!deviceChargeChangedListenerList.contains(l)) {
            return;
        }
        deviceChargeChangedListenerList.remove(l);
    }

    // ------ deal native data

    private void onPaasTokenInvalidNotice(int errCode) {
        // Logged on the calling thread, before the hop to the main thread, so the log line appears
        // even when no listener is registered.
        ZJLog.d(TAG, "onPaasTokenInvalidNotice errorCode = " + errCode);
        handler.post(
                () -> {
                    // A token refresh is requested only while a user is logged in; listeners are
                    // notified in either case, after the retry has been issued but not necessarily
                    // after it finished.
                    if (HmSdk.Companion.getSdkInstance().newUserInfoManager().isLogin()) {
                        HmSdk.Companion.getSdkInstance()
                                .newUserInfoManager()
                                .retrySetPaasToken();
                    }
                    for (IPaasTokenInvalidNoticeListener l : paasTokenInvalidNoticeListeners) {
                        l.onPaasTokenInvalidNotice(errCode);
                    }
                });
    }

    /**
     * Fans a sub-device status change out to every registered NVR listener on the main thread.
     */
    private void onNVRSubDevStatusChanged(String szDevID, int iChannelID, int iStatus) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Converted once per notice, so all listeners receive the same enum value
                        // for the raw iStatus.
                        SubDeviceStatusEnum status = SubDeviceStatusEnum.valueOfInt(iStatus);
                        ZJLog.d(
                                TAG,
                                "deviceID:" + szDevID + "//iChannelID:" + iChannelID + "//status:" + iStatus);
                        // The list is typed for this listener interface, so the cast back from
                        // IBaseListener always succeeds.
                        for (IBaseListener l : subDevStatusChangedListeners) {
                            ((INVRSubDevStatusChangedListener) l)
                                    .onNVRSubDevStatusChanged(szDevID, iChannelID, status);
                        }
                    }
                });
    }

    /**
     * Routes a new-event notice to one of two listener groups depending on memType.
     */
    private void onNewEventNotify(String deviceID, int actionType, String szdatetime, int memType) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ZJLog.d(
                                TAG,
                                "onNewEventNotify deviceId = "
                                        + deviceID
                                        + " count = "
                                        + actionType
                                        + " day = "
                                        + szdatetime
                                        + " routerType = "
                                        + memType);
                        // memType equal to 2 goes to the event-count listeners; any other value, 0
                        // or 1 for example, goes to the local event notice listeners instead, so
                        // one notice never reaches both groups.
                        if (memType == 2) {
                            for (IBaseListener l : eventCountListeners) {
                                ((IEventCountListener) l)
                                        .onEventCountChanged(deviceID, actionType, szdatetime);
                            }
                        } else {
                            for (ILocalEventNoticeListener l : localEventNoticeListeners) {
                                l.onLocalNewEventNotify(deviceID, actionType, szdatetime);
                            }
                        }
                    }
                });
    }

    /**
     * Passes the EventBean unchanged to every event notice listener; the event id is read only for
     * the log line.
     */
    private void onEventNotice(String deviceID, EventBean eb) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ZJLog.d(
                                TAG, "onEventNotice deviceId = " + deviceID + " event = " + eb.getEventId());
                        for (IBaseListener l : eventNoticeListener) {
                            ((IEventNoticeListener) l).onNewEventNotify(deviceID, eb);
                        }
                    }
                });
    }

    /**
     * Splits a device configuration change between charge listeners and general config listeners;
     * iType and iID are only logged, never forwarded.
     */
    private void onDeviceConfigUpdate(
            String szDeviceID, int iType, int iID, int iDataType) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // 转换枚举值
                        DeviceCfgItemEnum cfgItem = DeviceCfgItemEnum.valueOfInt(iDataType);
                        // The raw value and the mapped enum are both logged so a value that maps
                        // to an unexpected enum can be spotted.
                        android.util.Log.i(
                                TAG,
                                "onDeviceConfigUpdate deviceId: "
                                        + szDeviceID
                                        + " iotType: "
                                        + iType
                                        + " iotId: "
                                        + iID
                                        + " rawCfgItem: "
                                        + iDataType
                                        + " mappedItem: "
                                        + cfgItem);

                        // 在onMainThread上分发事件
                        if (iDataType == DeviceCfgItemEnum.CHARGE.intValue()) {
                            // 收费模式变更
                            for (IDeviceChargeChangedListener l : deviceChargeChangedListenerList) {
                                // Charge listeners receive only the device id, not the config
                                // item.
                                l.onChargeChanged(szDeviceID);
                            }
                        } else {
                            // 普通设备配置项变更
                            for (IDeviceCfgUpdateListener l : deviceCfgUpdateListeners) {
                                // Every other item, CHARGE excepted, reaches the config listeners
                                // as the mapped enum.
                                l.onDeviceConfigUpdate(szDeviceID, cfgItem);
                            }
                        }
                    }
                });
    }

    /**
     * Each listener gets the same byte array reference, so a listener that writes into it changes
     * what later listeners in the loop see.
     */
    private void onRecvCustomData(String deviceId, byte[] curBuffer) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IBaseListener l : customCmdListeners) {
                            ((IRecvCustomCmdListener) l).onRecvCustomData(deviceId, curBuffer);
                        }
                    }
                });
    }

    /**
     * 设备P2P状态改变回调
     *
     * @param deviceId  设备id
     * @param status    为1时在线
     * @param errorCode 错误码
     */
    private void onP2PStatus(
            String deviceId, int status, int errorCode) {
        // Logged before posting, on the thread that delivered the notice.
        ZJLog.d(TAG, "onP2PStatus deviceId:" + deviceId + " status:" + status + " errorCode = " + errorCode);
        handler.post(
                () -> {
                    // Only the value 1 counts as online; 0, 2 or any other value is treated as
                    // offline.
                    boolean online = status == 1;
                    // The P2P map is updated before the status map and before listeners run, so a
                    // listener reading getDeviceP2PStatusMap sees the new value.
                    deviceP2PStatusMap.put(deviceId, online);
                    // Looked up for every notice, online or not, though it only matters on the
                    // offline path.
                    boolean isLowDevice = HmSdk.Companion.getSdkInstance()
                            .newDeviceConfigInstance()
                            .getLowPowerWorkModeInfo(deviceId)
                            .supportAwake();
                    // Mapping, for example: status 1 gives CANUSE; status 0 on a device whose
                    // low-power info supports awake gives SLEEP; status 0 on any other device
                    // gives OFFLINE.
                    if (online) {
                        deviceStatusMap.put(deviceId, DeviceStatusEnum.CANUSE.intValue());
                    } else {
                        if (isLowDevice) {
                            // 低功耗待机模式，离线
                            deviceStatusMap.put(deviceId, DeviceStatusEnum.SLEEP.intValue());
                        } else {
                            //正常设备，离线
                            deviceStatusMap.put(deviceId, DeviceStatusEnum.OFFLINE.intValue());
                        }
                    }

                    // Listeners get the boolean and the error code, not the raw status, so they
                    // cannot tell SLEEP from OFFLINE here and must read getDeviceStatusMap for
                    // that.
                    for (IDeviceP2PStatusListener l : p2PStatusListeners) {
                        l.onP2PStatus(deviceId, online, errorCode);
                    }
                });
    }

    /**
     * Forwards each LAN search hit with the raw device type converted to DeviceTypeEnum.
     */
    private void onLanSearchResult(
            String licence,
            String deviceId,
            String deviceIp,
            int deviceType) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IBaseListener l : lanSearchListeners) {
                            ((ILanSearchListener) l)
                                    .onLanSearchResult(
                                            licence, deviceId, deviceIp, DeviceTypeEnum.valueOfInt(deviceType));
                        }
                    }
                });
    }

    /**
     * Passes device id and licence through unchanged to every Wi-Fi connect listener.
     */
    private void onConnectWiFi(String szDeviceID, String szLicence) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IConnectWiFiListener l : connectWiFiListeners) {
                            l.onConnectWiFi(szDeviceID, szLicence);
                        }
                    }
                });
    }

    /**
     * Logs under its own tag, then hands the handle id and file path to the MP4 record listeners;
     * the handle id is not looked up in callbackMap.
     */
    private void onRecordMp4Result(
            int handleID, String szPath) {
        Log.i("DownloadVideoHelper", "inter - onRecordMp4Result requestId = " + handleID + " filePath = " + szPath);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IRecordMP4Listener l : recordMP4Listeners) {
                            l.onRecordResult(handleID, szPath);
                        }
                    }
                });
    }

    /**
     * messageNo is converted to I4GNoticeType before fan-out; packId and deviceId pass through as
     * given.
     */
    private void on4GPackageNotice(String packId, String deviceId, int messageNo) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (I4GPackageNoticeListener l : i4GPackageNoticeListeners) {
                            l.on4GPackageNotice(packId, deviceId, I4GNoticeType.valueOfInt(messageNo));
                        }
                    }
                });
    }

    /**
     * All four values reach the QR device listeners unchanged, including the raw error code.
     */
    private void onSearchQRDevice(int magicNum, String deviceId, String groupId, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IQRDeviceListener l : qrDeviceListeners) {
                            l.onSearchQRDevice(magicNum, deviceId, groupId, errCode);
                        }
                    }
                });
    }

    /**
     * The update mode is mapped with OldUpdateModeEnum here, unlike onCheckVersion, which uses
     * UpdateModeEnum for request-scoped results.
     */
    private void onCheckVersionNotice(
            String szDevId,
            int iUpdateMode,
            String szNewVersion,
            int iUpgradePacketLen,
            int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IUpdateListener l : updateListeners) {
                            l.onCheckVersion(
                                    szDevId,
                                    OldUpdateModeEnum.valueOfInt(iUpdateMode),
                                    szNewVersion,
                                    iUpgradePacketLen,
                                    errCode);
                        }
                    }
                });
    }

    /**
     * Same listener list as the version check and update status notices; each update listener
     * receives all three kinds through different methods.
     */
    private void onDownloadVersionStatus(String szDevId, int iDownloadProgress, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IUpdateListener l : updateListeners) {
                            l.onDownloadStatus(szDevId, iDownloadProgress, errCode);
                        }
                    }
                });
    }

    /**
     * The status int is mapped with UpdateStatus from the old constants package, separate from the
     * UpdateStatusEnum used by onUpgrateStatus.
     */
    private void onUpdateVersionStatus(
            String szDevId, int iUpdateStatus, int iUpdateProgress, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IUpdateListener l : updateListeners) {
                            l.onUpdateStatus(
                                    szDevId, UpdateStatus.valueOfInt(iUpdateStatus), iUpdateProgress, errCode);
                        }
                    }
                });
    }

    private void onAudioSwitch(
            int videoMediaHandle) {
    }

    private void onVideoNeedIFrame(
            int videoMediaHandle, int channel) {
    }

    private void onVideoSwitch(
            int videoMediaHandle, int channel) {
    }

    /**
     * Reports the local NAT type as the raw int to every NAT type listener.
     */
    private void onLocalNatType(int nType) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (INatTypeListener l : natTypeListeners) {
                            l.onLocalNatTypeListener(nType);
                        }
                    }
                });
    }

    /**
     * Same listener list as the local NAT type, but through a separate per-device method.
     */
    private void onDeviceNatType(String deviceId, int nType) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (INatTypeListener l : natTypeListeners) {
                            l.onDeviceNatTypeListener(deviceId, nType);
                        }
                    }
                });
    }

    /**
     * Carries no data; listeners must query the current state themselves.
     */
    private void onWeChatStatusChange() {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (IWeChatStatusChangeListener l : weChatStatusChangeListeners) {
                            l.onWeChatStatusChange();
                        }
                    }
                });
    }

    /**
     * The result carries no error code, so a matching callback always gets the size and never an
     * error from this path.
     */
    private void onGetDiskCacheSize(
            int requestId, int cacheSize) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICacheSizeCallback callback =
                                getCallback(requestId, ICacheSizeCallback.class);
                        if (callback == null) {
                            return;
                        }
                        callback.onGetDiskCacheSize(cacheSize);
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Template for most result handlers below: look up the callback, bail out when none matches,
     * report success or error, then remove the entry so a duplicate result for the same id finds
     * nothing.
     */
    private void onCommonResult(int requestId, int errorCode) {
        // Logged before the lookup, so results with no pending task still appear in the log.
        Log.d(TAG, "onCommonResult---requestId = " + requestId + "   error = " + errorCode);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IResultCallback callback = getCallback(requestId, IResultCallback.class);
                        if (callback == null) {
                            return;
                        }
                        // Only an exact SUCCESS value counts as success; every other code,
                        // including ones that might be retryable, goes to onError.
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess();
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    private void onGetCurNetWorkInfo(
            int requestId, NetworkBean networkBean, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICurNetWorkCallback callback = getCallback(requestId, ICurNetWorkCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(networkBean);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * One download result shared by several callback kinds; the callback is fetched as Object so
     * the instanceof chain below can choose how to report it.
     */
    private void onDownloadImage(int requestId, String fileName, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Object obj = getCallback(requestId, Object.class);
                        if (obj == null) {
                            return;
                        }

                        BaseTask task;
                        String deviceId = "";
                        // The device id must be read from the task before removeCallback, since
                        // the task is gone afterwards; a task without a device id leaves it as the
                        // empty string.
                        if (callbackMap.containsKey(requestId)
                                && (task = callbackMap.get(requestId)) != null
                                && !TextUtils.isEmpty(task.getDeviceId())) {
                            deviceId = task.getDeviceId();
                        }
                        // Removed before dispatch, so the entry is gone even if a callback throws
                        // or the cloud image parse below finishes later.
                        removeCallback(requestId);

                        // find callback type
                        if (obj instanceof IVoiceFileCallback) {
                            IVoiceFileCallback callback = (IVoiceFileCallback) obj;
                            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                                callback.onSuccess(deviceId, fileName);
                            } else {
                                callback.onError(errorCode);
                            }
                        } else if (obj instanceof IImageLocalCallback) {
                            IImageLocalCallback callback = (IImageLocalCallback) obj;
                            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                                callback.onSuccess(fileName);
                            } else {
                                callback.onError(errorCode);
                            }
                        } else if (obj instanceof IImageCloudDataCallback) {
                            IImageCloudDataCallback callback = (IImageCloudDataCallback) obj;
                            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                                callback.onSuccess(fileName);
                            } else {
                                callback.onError(errorCode);
                            }
                        } else if (obj instanceof IImageCloudCallback) {
                            IImageCloudCallback callback = (IImageCloudCallback) obj;
                            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                                String finalDeviceId = deviceId;
                                // Success here is asynchronous: the file is decoded off the main
                                // thread and the callback fires later on the main thread; a parse
                                // failure is reported as -1 rather than a native error code.
                                parseCloudImage(
                                        fileName,
                                        new IParseCloudImageCallback() {
                                            @Override
                                            public void onParseSuccess(List<Bitmap> bitmaps) {
                                                callback.onSuccess(finalDeviceId, bitmaps);
                                            }

                                            @Override
                                            public void onError() {
                                                callback.onError(-1);
                                            }
                                        });
                            } else {
                                callback.onError(errorCode);
                            }
                        } else if (obj instanceof IFaceImageCallback) {
                            IFaceImageCallback callback = (IFaceImageCallback) obj;
                            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                                callback.onSuccess(fileName);
                            } else {
                                callback.onError(errorCode);
                            }
                        }
                    }
                });
    }

    /**
     * Stream state updates repeat for the life of a stream, so this handler never removes the
     * entry; the stream task stays registered for later states.
     */
    private void onMediaStreamState(int requestId, int curStatus, int errorCode) {
        ZJLog.d(
                TAG,
                "onMediaStreamState==mediaStreamId = "
                        + requestId
                        + " vodType = "
                        + curStatus
                        + "  errorCode = "
                        + errorCode);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IMediaStreamStateCallback callback =
                                getCallback(requestId, IMediaStreamStateCallback.class);
                        if (callback != null) {
                            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                                // Both paths pass the same requestId and mapped VOD state, so a
                                // callback can act on the state even when an error code is set.
                                callback.onSuccess(
                                        requestId, VODTypeEnum.valueOfInt(curStatus), errorCode);
                            } else {
                                callback.onError(requestId, VODTypeEnum.valueOfInt(curStatus), errorCode);
                            }
                            // When a download is in progress, a TEARDOWN or CLOSE state on the
                            // same request id also ends the download with ERR_CLOSE, through the
                            // same callback object seen as IDownloadProgressCallback.
                            if (downloading) {
                                IDownloadProgressCallback c =
                                        getCallback(requestId, IDownloadProgressCallback.class);
                                if (c != null) {
                                    if (curStatus == VODTypeEnum.TEARDOWN.intValue()
                                            || curStatus == VODTypeEnum.CLOSE.intValue()) {
                                        c.onError(ErrorEnum.ERR_CLOSE.intValue());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Forwards byte progress and, once complete, tears the download down.
     */
    private void onDownloadProgress(int requestId, int progress, int total) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IDownloadProgressCallback callback =
                                getCallback(requestId, IDownloadProgressCallback.class);
                        if (callback != null) {
                            callback.onDownloadProgress(progress, total);
                            // Completion test: progress 100 of total 100 ends it, and so does
                            // progress 0 of total 0; the flag is cleared, the task removed and the
                            // stream with this request id closed, in that order.
                            if (progress >= total) {
                                downloading = false;
                                NativeInternal.getInstance().removeCallback(requestId);
                                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(requestId);
                            }
                        }
                    }
                });
    }

    /**
     * Same pattern as onCommonResult, with the calendar strings passed through on success.
     */
    private void onRecordCalendar(
            int requestId, List<String> calendar, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICalendarCallback callback = getCallback(requestId, ICalendarCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(calendar);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Delivers an event list page to the waiting callback.
     */
    private void onGetEventList(
            int requestId, List<EventBean> eventBeans, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IEventListCallback callback = getCallback(requestId, IEventListCallback.class);
                        if (callback == null) {
                            return;
                        }
                        // ERR_TRYAGAIN is treated as a partial success: for example, that code
                        // gives onSuccess(true, eventBeans), while SUCCESS gives onSuccess(false,
                        // eventBeans), so callers can ask for more.
                        if (errorCode == ErrorEnum.SUCCESS.intValue()
                                || errorCode == ErrorEnum.ERR_TRYAGAIN.intValue()) {
                            callback.onSuccess(
                                    errorCode == ErrorEnum.ERR_TRYAGAIN.intValue(), eventBeans);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Event calendar days are passed through as strings on success.
     */
    private void onGetEventCalendar(int requestId, List<String> calendar, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IEventCalendarCallback callback =
                                getCallback(requestId, IEventCalendarCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(calendar);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Record list result for the pending request; removed after delivery like the others.
     */
    private void onRecordList(
            int requestId, List<RecordBean> recordBeans, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IRecordListCallback callback = getCallback(requestId, IRecordListCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(recordBeans);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Image list result; on error the list argument is not used.
     */
    private void onImageList(
            int requestId, List<ImageBean> imageBeans, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IImageListCallback callback = getCallback(requestId, IImageListCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(imageBeans);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Image calendar result, same shape as the event calendar handler.
     */
    private void onImageCalendar(int requestId, List<String> calendar, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IImageCalendarCallback callback =
                                getCallback(requestId, IImageCalendarCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(calendar);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Maps the raw update mode with UpdateModeEnum and passes version and description URL as
     * given.
     */
    private void onCheckVersion(
            int requestId, int updateMode, String version, String descUrl, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICheckVersionCallback callback =
                                getCallback(requestId, ICheckVersionCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(UpdateModeEnum.valueOfInt(updateMode), version, descUrl);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Delivers storage card sizes for a pending request.
     */
    private void onGetTFCardInfo(
            int requestId,
            int totalSize,
            int usedSize,
            int availableSize,
            int errType,
            int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IGetTFCardInfoCallback callback =
                                getCallback(requestId, IGetTFCardInfoCallback.class);
                        if (callback == null) {
                            return;
                        }
                        // Success needs both a SUCCESS errorCode and errType 0; the error path
                        // always passes errType, so errorCode SUCCESS with errType 3 gives
                        // onError(3).
                        if (errorCode == ErrorEnum.SUCCESS.intValue() && errType == 0) {
                            callback.onSuccess(totalSize, usedSize, availableSize);
                        } else {
                            callback.onError(errType);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Delivers the device time and time zone for a pending request.
     */
    private void onGetTimeZone(
            int requestId,
            String szCameraTime,
            int iTimezone,
            int syncFlag,
            String szMonth,
            String szDay,
            int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IGetTimeZoneCallback callback =
                                getCallback(requestId, IGetTimeZoneCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            // Only syncFlag 1 becomes true; any other value, 0 or 2, is reported
                            // as false.
                            callback.onSuccess(
                                    syncFlag == 1, szCameraTime, iTimezone, szMonth, szDay);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Wi-Fi scan result list for the pending request.
     */
    private void onGetWiFiList(int requestId, List<WiFiBean> wiFiBeans, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IGetWiFiListCallback callback =
                                getCallback(requestId, IGetWiFiListCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(wiFiBeans);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Face sample list result, keyed by reqid.
     */
    private void onGetFaceSample(
            int reqid, List<FaceSampleBean> faceSampleBeans, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IFaceSampleCallback callback =
                                getCallback(reqid, IFaceSampleCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(faceSampleBeans);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Face label list result, same pattern.
     */
    private void onGetFaceLabel(int reqid, List<FaceLabelBean> faceLabelBeans, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IFaceLabelCallback callback = getCallback(reqid, IFaceLabelCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(faceLabelBeans);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * On success the list holds the samples that failed to deploy, so an empty list means every
     * sample went through.
     */
    private void onDeployFaceSample(
            int reqid, List<FaceSampleBean> failFaceSampleBeans, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IDeployFaceSampleCallback callback =
                                getCallback(reqid, IDeployFaceSampleCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(failFaceSampleBeans);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Single face label detail result.
     */
    private void onGetFaceLabelInfo(
            int reqid, FaceLabelBean faceLabelBean, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IFaceLabelInfoCallback callback =
                                getCallback(reqid, IFaceLabelInfoCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(faceLabelBean);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Logged before the lookup with the raw counts and list, even when no callback is pending.
     */
    private void onGetSoundList(
            int requestId,
            int total,
            int used,
            List<RingFileBn> ringFileBnList,
            int errCode) {
        ZJLog.d(
                TAG,
                "onGetSoundLis ==requestId:"
                        + requestId
                        + " totalSpace:"
                        + total
                        + "  freeSpace:"
                        + used
                        + " soundList:"
                        + ringFileBnList
                        + " errorCode:"
                        + errCode);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IGetSoundListCallback callback =
                                getCallback(requestId, IGetSoundListCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            // total and used are passed through in that order without any
                            // arithmetic.
                            callback.onGetSoundList(total, used, ringFileBnList);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Cloud sound list result; only the list is forwarded.
     */
    private void onGetCloudSoundList(
            int requestId, List<RingFileBn> ringFileBnList, int errCode) {
        handler.post(
                () -> {
                    IGetCloudSoundListCallBack callback =
                            getCallback(requestId, IGetCloudSoundListCallBack.class);
                    if (callback == null) {
                        return;
                    }
                    if (errCode == ErrorEnum.SUCCESS.intValue()) {
                        callback.onGetCloudSoundList(ringFileBnList);
                    } else {
                        callback.onError(errCode);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * Builds a charge package bean from raw fields before handing it to the callback.
     */
    private void onGet4GPackage(
            int requestId,
            int status,
            int total,
            int remain,
            String expireTime,
            int platCard,
            int buyFlag,
            int pendFlag,
            int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        I4GChargePackageCallback callback =
                                getCallback(requestId, I4GChargePackageCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            I4GChargePackageBean bean = new I4GChargePackageBean();
                            bean.setStatus(status);
                            bean.setTotal(total);
                            bean.setRemain(remain);
                            bean.setExpireTime(expireTime);
                            // platCard 1 becomes true, any other value false.
                            bean.setPlatCard(platCard == 1);
                            // Inverted test: buyFlag 0 marks a first purchase, so buyFlag 1 gives
                            // firstBuy false.
                            bean.setFirstBuy(buyFlag == 0);
                            bean.setPendFlag(pendFlag);
                            callback.onGet4GChargePackage(bean);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * Hands the raw live image bytes to the callback without decoding them.
     */
    private void onGetLiveImage(int reqid, byte[] rawData, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ILiveImageCallback callback = getCallback(reqid, ILiveImageCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(rawData);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * IoT status list result for the pending request.
     */
    private void onGetIoTStatus(
            int reqId, List<IoTStatusBean> ioTStatusBeanList, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IAIIoTStatusCallback callback =
                                getCallback(reqId, IAIIoTStatusCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onGetIoTStatus(ioTStatusBeanList);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqId);
                    }
                });
    }

    /**
     * On success the returned directory id is passed to the callback.
     */
    private void onUploadFile(int requestId, String dirId, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IUploadFileCallback callback = getCallback(requestId, IUploadFileCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(dirId);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * PTZ status is passed as the raw int on success.
     */
    private void onGetPTZStatus(int requestId, int ptzStatus, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IPTZStatusCallback callback =
                                getCallback(requestId, IPTZStatusCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(ptzStatus);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * New face label id on success.
     */
    private void onCreateFaceLabel(int reqid, String szLabelFaceId, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICreateFaceLabelCallback callback =
                                getCallback(reqid, ICreateFaceLabelCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(szLabelFaceId);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Carries no error code, so a matching callback always gets a result; note the order changes
     * to peer IP, BSSID, then status.
     */
    private void onCheckBoolAPnetResult(
            int reqid, int dwStatus, String szBSsid, String szPeerIP) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICheckBoolAPnetCallback callback =
                                getCallback(reqid, ICheckBoolAPnetCallback.class);
                        if (callback == null) {
                            return;
                        }
                        callback.onCheckBoolAPnetResult(szPeerIP, szBSsid, dwStatus);
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * AI group list result for the pending request.
     */
    private void onGetAIGroupList(
            int requestId, List<AIGroupBean> aiGroupBeans, int errorCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IGetAIGroupListCallback callback =
                                getCallback(requestId, IGetAIGroupListCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(aiGroupBeans);
                        } else {
                            callback.onError(errorCode);
                        }
                        removeCallback(requestId);
                    }
                });
    }

    /**
     * New AI group id on success.
     */
    private void onCreateAIGroup(int reqid, String szGroupId, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ICreateAIGroupCallback callback =
                                getCallback(reqid, ICreateAIGroupCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(szGroupId);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Human count on success, passed as the raw int.
     */
    private void onGetHumanCountResult(int reqid, int dwAbortCounting, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IGetHumanCountCallback callback =
                                getCallback(reqid, IGetHumanCountCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(dwAbortCounting);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Region id of the changed fence on success.
     */
    private void onModifyfenceResult(int reqid, int regionId, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IModifyfenceResult callback_history =
                                getCallback(reqid, IModifyfenceResult.class);
                        if (callback_history == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback_history.onSuccess(regionId);
                        } else {
                            callback_history.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * New face sample id on success.
     */
    private void onAddFaceSample(int reqid, String szFaceId, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        IAddFaceSampleCallback callback =
                                getCallback(reqid, IAddFaceSampleCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(szFaceId);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Sub-devices found by an NVR search, for the pending request.
     */
    private void onNVRSearchSubDevResult(
            int reqid, List<NvrSubDevInfoBean> nvrSubDevInfoBeans, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        INVRSearchSubDevCallback callback =
                                getCallback(reqid, INVRSearchSubDevCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(nvrSubDevInfoBeans);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Channel pairs from an NVR bind, for the pending request.
     */
    private void onNVRBindSubDevResult(
            int reqid, List<NvrChannelPairBean> nvrChannelPairBeans, int errCode) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        INVRBindSubDevCallback callback =
                                getCallback(reqid, INVRBindSubDevCallback.class);
                        if (callback == null) {
                            return;
                        }
                        if (errCode == ErrorEnum.SUCCESS.intValue()) {
                            callback.onSuccess(nvrChannelPairBeans);
                        } else {
                            callback.onError(errCode);
                        }
                        removeCallback(reqid);
                    }
                });
    }

    /**
     * Tells album listeners which device's album changed; they reload as they see fit.
     */
    private void onDeviceAlbumChanged(String iotId) {
        handler.post(
                () -> {
                    for (IDeviceAlbumChangeListener l : deviceAlbumUpdateListeners) {
                        l.update(iotId);
                    }
                });
    }

    /**
     * Note the argument order: error code before the list, unlike most handlers here.
     */
    private void onAIAlbumVideoListResult(
            int reqId, int errCode, List<AIAlbumVideoBean> videoBeans) {

        handler.post(
                () -> {
                    IGetAlbumVideoListCallback callback =
                            getCallback(reqId, IGetAlbumVideoListCallback.class);
                    if (null == callback) {
                        return;
                    }

                    if (errCode == ErrorEnum.SUCCESS.intValue()) {
                        callback.getAlbumVideoList(videoBeans);
                    } else {
                        callback.onError(errCode);
                    }

                    removeCallback(reqId);
                });
    }

    /**
     * Same shape as the album video handler, for pictures.
     */
    private void onAIAlbumPicListResult(
            int reqId, int errCode, List<AIAlbumPicBean> picBeans) {
        handler.post(
                () -> {
                    IGetAlbumPicListCallback callback =
                            getCallback(reqId, IGetAlbumPicListCallback.class);
                    if (null == callback) {
                        return;
                    }

                    if (errCode == ErrorEnum.SUCCESS.intValue()) {
                        callback.getAlbumPicList(picBeans);
                    } else {
                        callback.onError(errCode);
                    }

                    removeCallback(reqId);
                });
    }

    /**
     * Delivers a platform access token for the pending request.
     */
    private void onGetPaasPlatToken(
            int reqId, int errCode, String szToken, int iExpireTime, String paasHost) {
        handler.post(
                () -> {
                    String token = szToken;
                    String host = paasHost;
                    // Logged before the callback lookup; the token itself is kept out of the log,
                    // only host and expiry are written.
                    HmLogUtils.INSTANCE.i(
                            "Internal",
                            "onGetPaasPlatToken reqId = "
                                    + reqId
                                    + " errCode = "
                                    + errCode
                                    + " paasHost = "
                                    + host
                                    + " expireSeconds = "
                                    + iExpireTime);
                    IGetPaasAccessTokenCallback callback =
                            getCallback(reqId, IGetPaasAccessTokenCallback.class);
                    if (callback == null) {
                        return;
                    }
                    // Null token or host becomes an empty string, so callbacks never receive null
                    // for these two values.
                    if (token == null) {
                        token = "";
                    }
                    if (host == null) {
                        host = "";
                    }
                    if (errCode == ErrorEnum.SUCCESS.intValue()) {
                        callback.onTokenReturn(token, iExpireTime, host);
                    } else {
                        callback.onError(errCode);
                    }
                    removeCallback(reqId);
                });
    }

    private static String getOnGetPaasPlatToken() {
        return "onGetPaasPlatToken";
    }

    /**
     * Null until the first server status notice; it is set after listeners are notified, so a
     * listener calling getCurrServerStatus still sees the previous value.
     */
    private ServerStatusEnum currServerStatus;

    public ServerStatusEnum getCurrServerStatus() {
        return currServerStatus;
    }

    /**
     * Logged on the calling thread before the main-thread work.
     */
    private void onServerStatusChange(int netStatus, int errCode) {
        HmLogUtils.INSTANCE.i(
                TAG, "onServerStatus serverStatus = " + netStatus + " err = " + errCode);

        handler.post(
                () -> {
                    // For an expired or missing user token the session is logged out, with a
                    // callback that ignores the outcome, and login data is cleared before
                    // listeners hear of the change.
                    if (errCode == ErrorEnum.ERR_UTOKEN_OVERDUE.intValue()
                            || errCode == ErrorEnum.UTOKEN_NOT_EXIST.intValue()) {
                        HmSdk.Companion.getSdkInstance()
                                .newUserInfoManager()
                                .logoutWithSuccess(
                                        new IResultCallback() {
                                            @Override
                                            public void onError(int i) {
                                            }

                                            @Override
                                            public void onSuccess() {
                                            }
                                        });
                        HmSdk.Companion.getSdkInstance().newUserInfoManager().clearLoginData();
                    }

                    for (IBaseListener l : serverStatusListeners) {
                        ((IServerStatusListener) l)
                                .onServerStatusChange(ServerStatusEnum.valueOfInt(netStatus), errCode);
                    }
                    currServerStatus = ServerStatusEnum.valueOfInt(netStatus);
                });
    }

    /**
     * Delivers registrable account types for the pending request.
     */
    private void onGetAccountTypeList(
            int requestId,
            List<RegisterAccountTypeId> registerAccountTypeIdList,
            List<RegisterAccountTypeId> homeRegisterAccountTypeIdList,
            int errorCode) {
        handler.post(
                () -> {
                    IGetAccountTypeListCallback callback =
                            getCallback(requestId, IGetAccountTypeListCallback.class);
                    if (callback == null) {
                        return;
                    }

                    // Only registerAccountTypeIdList is converted; the list is built even on the
                    // error path, where it is then discarded.
                    ArrayList<AccountTypeEnum> returnAccountTypeList = new ArrayList<>();
                    for (RegisterAccountTypeId temp : registerAccountTypeIdList) {
                        returnAccountTypeList.add(AccountTypeEnum.valueOfInt(temp.getType()));
                    }

                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        callback.getAccountTypeList(returnAccountTypeList);
                    } else {
                        callback.onError(errorCode);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * Login result; looks up the task directly instead of through getCallback so the callback may
     * be either of two interfaces.
     */
    private void onLoginResult(
            int requestId,
            int error,
            String userId,
            String userToken,
            int tokenExpireTime,
            String paasHost) {
        handler.post(
                () -> {
                    try {
                        BaseTask baseTask = callbackMap.get(requestId);
                        // A missing task or callback still leads to removal, so no stale entry
                        // stays for this id.
                        if (baseTask == null || baseTask.getBaseCallback() == null) {
                            removeCallback(requestId);
                            return;
                        }
                        IBaseCallback callback = baseTask.getBaseCallback();
                        // ILoginCallback receives the user data; a plain IResultCallback only
                        // learns success; a callback implementing neither receives nothing but is
                        // still removed.
                        if (callback instanceof ILoginCallback) {
                            if (error == ErrorEnum.SUCCESS.intValue()) {
                                ((ILoginCallback) callback)
                                        .onSuccess(userId, userToken, tokenExpireTime, paasHost);
                            } else {
                                callback.onError(error);
                            }
                        } else if (callback instanceof IResultCallback) {
                            if (error == ErrorEnum.SUCCESS.intValue()) {
                                ((IResultCallback) callback).onSuccess();
                            } else {
                                callback.onError(error);
                            }
                        }
                    } catch (Exception e) {
                        ZJLog.e(TAG, "onLoginResult err: " + e.toString());
                        e.printStackTrace();
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * Bind account result with the returned account type and the raw server user info string.
     */
    private void onBindAccountEx(
            int requestId, int error, int returnAccountType, String userInfoFromServer) {
        handler.post(
                () -> {
                    IBindAccountCallback callback =
                            getCallback(requestId, IBindAccountCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(returnAccountType, userInfoFromServer);
                    } else {
                        callback.onError(error);
                    }

                    removeCallback(requestId);
                });
    }

    /**
     * Merge account result; both user ids are passed on success.
     */
    private void onMergeAccount(
            int requestId, int error, String phoneNumberUid, String mainUid) {
        handler.post(
                () -> {
                    IMergeAccountCallback callback =
                            getCallback(requestId, IMergeAccountCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(phoneNumberUid, mainUid);
                    } else {
                        callback.onError(error);
                    }

                    removeCallback(requestId);
                });
    }

    /**
     * License lookup result; every field is forwarded unchanged on success.
     */
    private void onGetDIDByCTEI(
            int requestId,
            String szCTEI,
            int serviceId,
            String szDID,
            String szDDNS,
            String szAlias,
            int error) {
        handler.post(
                () -> {
                    IGetDidByLicenseCallback callback =
                            getCallback(requestId, IGetDidByLicenseCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(szCTEI, serviceId, szDID, szDDNS, szAlias);
                    } else {
                        callback.onError(error);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * User id lookup result.
     */
    private void onGetUserIdRsp(int requestId, String userId, int error) {
        handler.post(
                () -> {
                    IGetUserIdCallback callback = getCallback(requestId, IGetUserIdCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(userId);
                    } else {
                        callback.onError(error);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * Group creation result with id and name.
     */
    private void onCreateGroup(int requestId, String groupId, String groupName, int error) {
        handler.post(
                () -> {
                    ICreateGroupCallback callback =
                            getCallback(requestId, ICreateGroupCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(groupId, groupName);
                    } else {
                        callback.onError(error);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * WeChat QR code result; expireTime is passed as the raw int.
     */
    private void onGetWeChatQRCode(
            int requestId, String url, String qrCodeUrl, int expireTime, int error) {
        handler.post(
                () -> {
                    IWeChatQRCodeCallback callback =
                            getCallback(requestId, IWeChatQRCodeCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(url, qrCodeUrl, expireTime);
                    } else {
                        callback.onError(error);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * Current WeChat push status; the raw status is mapped to WeChatPushStatusEnum.
     */
    private void onGetWeChatStatus(
            int requestId, String wxUserId, int status, String desc, int error) {
        handler.post(
                () -> {
                    IWeChatCurStatusCallback callback =
                            getCallback(requestId, IWeChatCurStatusCallback.class);
                    if (callback == null) {
                        return;
                    }
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(wxUserId, WeChatPushStatusEnum.valueOfInt(status), desc);
                    } else {
                        callback.onError(error);
                    }
                    removeCallback(requestId);
                });
    }

    /**
     * Bind code URL result for the pending request.
     */
    private void onGetBindCode(int requestId, String bindCodeUrl, int error) {
        handler.post(
                () -> {
                    IGetBindCodeCallback callback =  getCallback(requestId, IGetBindCodeCallback.class);

                    if (null == callback) {
                        return;
                    }

                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(bindCodeUrl);
                    } else {
                        callback.onError(error);
                    }

                    removeCallback(requestId);
                });
    }

    /**
     * Network unit list result for the pending request.
     */
    private void onGetNetUnitList(int requestId, List<NetUnitBean> netUnitList, int error) {
        handler.post(
                () -> {
                    IGetNetUnitListListener callback =  getCallback(requestId, IGetNetUnitListListener.class);

                    if (null == callback) {
                        return;
                    }

                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(netUnitList);
                    } else {
                        callback.onError(error);
                    }

                    removeCallback(requestId);
                });
    }

    /**
     * Device install guide URL result.
     */
    private void onGetDeviceInstallGuide(int requestId, String guideUrl, int error) {
        handler.post(
                () -> {
                    IGetDeviceInstallGuideListener callback =  getCallback(requestId, IGetDeviceInstallGuideListener.class);
                    if (null == callback) {
                        return;
                    }

                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(guideUrl);
                    } else {
                        callback.onError(error);
                    }

                    removeCallback(requestId);
                });
    }

    /**
     * Device platform info string result.
     */
    private void onGetDevPaasPlatInfo(int requestId, String devPaasPlatInfo, int error) {
        handler.post(
                () -> {
                    IGetDevPaasPlatInfoListener callback =  getCallback(requestId, IGetDevPaasPlatInfoListener.class);
                    if (null == callback) {
                        return;
                    }

                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        callback.onSuccess(devPaasPlatInfo);
                    } else {
                        callback.onError(error);
                    }

                    removeCallback(requestId);
                });
    }


    // -----------------------SDK里面内嵌的代理相关实现-----------------------
    private void onUpLoadLocalLogNotice(String describe) {
        // Logged on the calling thread, then the description goes to every upload-log listener on
        // the main thread.
        Log.d(TAG, "onUpLoadLocalLogNotice---describe = " + describe);
        handler.post(
                () -> {
                    for (IUploadLocalLogNoticeListener l : upLoadLocalLogNoticeListeners) {
                        l.onUploadNotice(describe);
                    }
                });
    }

    /**
     * The config type is mapped through the Kotlin companion of GroupConfigType before fan-out.
     */
    private void onGroupItemChanged(
            String groupId,
            int configType) {
        handler.post(
                () -> {
                    for (IGroupItemChangedListener l : groupItemChangedListenerList) {
                        l.onGroupItemChanged(groupId, GroupConfigType.Companion.valueOfInt(configType));
                    }
                });
    }

    /**
     * Live map, not a copy; entries appear as upgrade notices arrive.
     */
    public HashMap<String, UpGradeStatusBean> getUpGradeStatusMap() {
        return upGradeStatusMap;
    }

    /**
     * Empties the stored upgrade statuses; listeners are not told.
     */
    public void clearUpGradeStatus() {
        upGradeStatusMap.clear();
    }

    public HashMap<String, String> getUpGradeVersionMap() {
        return upGradeVersionMap;
    }

    /**
     * Overwrites any earlier version stored for the device.
     */
    public void updateUpGradeVersion(String deviceId, String version) {
        upGradeVersionMap.put(deviceId, version);
    }

    /**
     * Records and broadcasts upgrade progress.
     */
    private void onUpgrateStatus(String deviceId, int status, int progress) {
        handler.post(
                () -> {
                    UpdateStatusEnum state = UpdateStatusEnum.valueOfInt(status);
                    // Stored before listeners run, so a listener reading getUpGradeStatusMap sees
                    // this status already.
                    upGradeStatusMap.put(deviceId, new UpGradeStatusBean(deviceId, state, progress));
                    for (IUpgradeProgressListener l : upgradeStatusListenerList) {
                        l.onUpgrateProgress(deviceId, state, progress);
                    }
                });
    }

    /**
     * Passes every bind detail, including the raw error code, to all bind-device listeners.
     */
    private void onBindDeviceResult(
            String deviceId,
            String deviceName,
            String licence,
            String productId,
            int iErrorCode) {
        handler.post(
                () -> {
                    for (IBaseListener l : bindDeviceListeners) {
                        ((IBindDeviceListener) l)
                                .onBindDeviceResult(deviceId, deviceName, licence, productId, iErrorCode);
                    }
                });
    }

    /**
     * Logged on the calling thread first.
     */
    private void onSaasDeviceStatusChanged(String deviceId, int deviceStatus) {
        ZJLog.d(TAG, "onSaasDeviceStatusChanged deviceId:" + deviceId + " status:" + deviceStatus);
        handler.post(
                () -> {
                    DeviceStatusEnum status = DeviceStatusEnum.valueOfInt(deviceStatus);
                    // The map keeps the raw int while listeners receive the enum; the raw value
                    // overwrites any status set earlier by onP2PStatus.
                    deviceStatusMap.put(deviceId, deviceStatus);
                    for (ISaasDeviceStatusListener l : saasDeviceStatusListenerList) {
                        l.onSaasDeviceStatusChanged(deviceId, status);
                    }
                });
    }

    /**
     * Device status query result for the pending request.
     */
    private void onQueryDeviceStatus(
            int requestId,
            String deviceId,
            int deviceStatus,
            String deviceName,
            String deviceIp,
            int errorCode) {

        handler.post(
                () -> {
                    IQueryDeviceStatusListener callback =
                            getCallback(requestId, IQueryDeviceStatusListener.class);
                    if (callback == null) {
                        return;
                    }
                    // Unlike most handlers, success and failure go through one method, with the
                    // error code as its first argument.
                    callback.getDeviceStatusInfo(
                            errorCode,
                            deviceId,
                            DeviceStatusEnum.valueOfInt(deviceStatus),
                            deviceName,
                            deviceIp);
                    removeCallback(requestId);
                });
    }

    /**
     * Returns the pending callback cast to clazz, or null. A task whose callback is null also
     * gives null. If the cast fails, the ClassCastException is logged and, unless the task is a
     * stream or video download, the task is removed: for example an IResultCallback task looked up
     * as ICalendarCallback is dropped and its caller hears nothing, not even a timeout. Stream and
     * download tasks survive a mismatch because one request id is probed for several callback
     * types.
     */
    private <T> T getCallback(
            int requestId, Class<T> clazz) {
        BaseTask task = null;

        try {
            task = callbackMap.get(requestId);
            if (task != null) {
                return clazz.cast(task.getBaseCallback());
            }
        } catch (Exception e) {
            ZJLog.e(TAG, "err requestId:" + requestId + ",class:" + clazz.getSimpleName());
            e.printStackTrace();
        }

        // 流和视频下载任务保留回调
        if (task != null
                && task.getTaskType() != BaseTask.TASK_TYPE_STREAM
                && task.getTaskType() != BaseTask.TASK_TYPE_DOWNLOAD_VIDEO) {
            removeCallback(requestId);
        }
        return null;
    }

    private <T> T getCallbackNew(
            int requestId, Class<T> clazz) {
        BaseTask task = null;

        try {
            task = callbackMap.get(requestId);
            if (task != null) {
                return clazz.cast(task.getBaseCallback());
            }
        } catch (Exception e) {
            ZJLog.e(TAG, "err requestId:" + requestId + ",class:" + clazz.getSimpleName());
            e.printStackTrace();
        }

        if (task != null
                && task.getTaskType() != BaseTask.TASK_TYPE_STREAM
                && task.getTaskType() != BaseTask.TASK_TYPE_DOWNLOAD_VIDEO) {
            removeCallback(requestId);
        }
        return null;
    }

    /**
     * Schedules one task on the timer that runs at once and then every 1000 ms.
     */
    private void startTimer() {
        // Timer and scheduled are touched here from whichever thread calls addCallback.
        if (scheduled) {
            // 防重保护
            return;
        }
        scheduled = true;
        TimerTask timerTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        for (Map.Entry<Integer, BaseTask> entry : callbackMap.entrySet()) {
                            BaseTask baseTask = entry.getValue();
                            // Stream and video download tasks never time out; every other task
                            // loses one unit of timeout per tick.
                            if (baseTask == null
                                    || baseTask.getTaskType() == BaseTask.TASK_TYPE_DOWNLOAD_VIDEO
                                    || baseTask.getTaskType() == BaseTask.TASK_TYPE_STREAM) {
                                continue;
                            } else {
                                baseTask.timeout--;
                            }
                            // A task added with timeout 5 reaches zero on its fifth tick, between
                            // four and five seconds after it was added, depending on where in the
                            // cycle it arrived.
                            if (baseTask.timeout <= 0) {
                                // The request is cancelled on the timer thread, while the error
                                // itself is posted so the callback still runs on the main thread.
                                baseTask.cancelRequest();
                                IBaseCallback callbackInner = baseTask.getBaseCallback();
                                if (callbackInner != null) {
                                    handler.post(
                                            () -> callbackInner.onError(ErrorEnum.TIME_OUT.intValue()));
                                }
                            }
                        }
                    }
                };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Public and static so other classes can set it; here it is only read by onMediaStreamState
     * and cleared when onDownloadProgress sees a finished download.
     */
    public static boolean downloading = false;

    /**
     * Result of parseCloudImage; when the input is valid either method is called on the main
     * thread.
     */
    public interface IParseCloudImageCallback {
        void onParseSuccess(List<Bitmap> bitmaps);

        void onError();
    }

    /**
     * Decodes a downloaded cloud image file into bitmaps off the main thread.
     */
    public void parseCloudImage(
            final String fileName, IParseCloudImageCallback callback) {
        // An empty name fails at once on the calling thread, and a null callback returns without
        // doing anything.
        if (TextUtils.isEmpty(fileName) || callback == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        try {
            Observable<List<Bitmap>> observable =
                    Observable.create(
                            new ObservableOnSubscribe<List<Bitmap>>() {
                                @Override
                                public void subscribe(ObservableEmitter<List<Bitmap>> observableEmitter) {
                                    byte[] bpData;

                                    // Any exception thrown inside subscribe, including from the
                                    // file read, is turned into onError by Observable.create, so
                                    // the callback's onError fires.
                                    bpData = ZJUtil.readFile(fileName);
                                    // Eight bytes is the minimum: a four-byte header plus one
                                    // four-byte length field.
                                    if (bpData == null || bpData.length < 8) {
                                        observableEmitter.onError(new Throwable());
                                        return;
                                    }
                                    // Byte 0 gives the container type and byte 1 the picture
                                    // count; bytes 2 and 3 are skipped.
                                    int index = 4;
                                    List<Bitmap> bitmaps = new ArrayList<>();
                                    // type
                                    byte type = bpData[0];
                                    // pic cnt
                                    byte cnt = bpData[1];
                                    int len = 0;
                                    // Container layout for type 0: each record is a 4-byte length,
                                    // then 4 x (cnt - 1) extra bytes, then the image. With cnt 3,
                                    // the first length is read from bytes 4 to 7, 8 extra bytes
                                    // are skipped, and the image starts at byte 16.
                                    if (type == 0) {
                                        while (index < bpData.length) {
                                            // A tail shorter than a length field ends the loop;
                                            // the bitmaps already decoded are still emitted.
                                            if (bpData.length - index < 4) {
                                                break;
                                            }
                                            // get pic len
                                            byte[] lenght = new byte[4];
                                            System.arraycopy(bpData, index, lenght, 0, 4);
                                            len = ZJUtil.byteArrayToInt(lenght);
                                            // A zero or negative length stops parsing rather than
                                            // looping forever on the same index.
                                            if (len <= 0) {
                                                break;
                                            }
                                            // 头部信息
                                            index += 4;
                                            // cnt is a signed byte, so only counts 2 to 127 add
                                            // the per-record extra bytes.
                                            if (cnt > 1) {
                                                int infoLen = 4 * (cnt - 1);
                                                if (infoLen > bpData.length - index) {
                                                    break;
                                                }
                                                byte[] infoByte = new byte[infoLen];
                                                System.arraycopy(bpData, index, infoByte, 0, infoLen);
                                                @SuppressWarnings("unused")
                                                int lastnumber = infoByte[0];
                                                index += infoLen;
                                            }

                                            // A truncated last image is dropped rather than
                                            // decoded from partial data.
                                            if (len > bpData.length - index) {
                                                break;
                                            }
                                            byte[] image = new byte[len];
                                            System.arraycopy(bpData, index, image, 0, len);
                                            // decodeByteArray returns null for bytes it cannot
                                            // decode, and that null is added to the list as is.
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, len);
                                            bitmaps.add(bitmap);
                                            index += len;
                                        }
                                        // Emitted even when empty, for example when the first
                                        // length field is 0, so the callback sees success with no
                                        // bitmaps.
                                        observableEmitter.onNext(bitmaps);
                                        observableEmitter.onComplete();
                                    } else {
                                        // Any type other than 0 is taken as a single image file:
                                        // decoded whole if it starts like a JPEG, otherwise
                                        // reported as an error.
                                        if (isJPG(bpData)) {
                                            Bitmap bmp = BitmapFactory.decodeByteArray(bpData, 0, bpData.length);
                                            bitmaps.add(bmp);
                                            observableEmitter.onNext(bitmaps);
                                            observableEmitter.onComplete();
                                        } else {
                                            observableEmitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                                        }
                                    }
                                }
                            });
            // Work runs on the computation pool and results come back on the main thread; the
            // Disposable is not kept, so nothing can cancel a parse in progress.
            observable
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Observer<List<Bitmap>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(List<Bitmap> bitmapList) {
                                    callback.onParseSuccess(bitmapList);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    callback.onError();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
        } catch (Exception e) {
            // Only errors while building or subscribing reach this catch; parse failures arrive
            // through onError above.
            e.printStackTrace();
        }
    }

    /**
     * Compares the first three bytes with the JPEG start-of-image signature; its only caller has
     * already checked that at least eight bytes are present.
     */
    private boolean isJPG(byte[] data) {
        if (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
            if (data[2] == (byte) 0xFF) return true;
        }
        return false;
    }
}
