/*
 * Exposes device configuration operations (time zone, Wi-Fi, camera, recording, lens, power, scene
 * mode, log and sound files) as asynchronous tasks built on native command singletons. Most
 * methods create a BaseTask and give it a request callback whose onStartRequest makes one native
 * call with the caller's arguments. Booleans become 1 or 0 and enums become their intValue, and
 * the task goes back to the caller while the result reaches the supplied callback. getWiFiList
 * instead uses a RetryTask and removes duplicate networks from the list before passing it on. The
 * only instance state is a log tag, so calls do not depend on each other's order.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.bean.prop.RecordBuss;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.utils.HmLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * IHMDeviceOperation管理实现类
 *
 */

public class HMDeviceOperationManager implements IHMDeviceOperationManager {

    /**
     * Log tag used only by refreshDeviceConfig; setDeviceHotspotPwd logs through ZJLog under its
     * own literal tag.
     */
    private String TAG = "IHMDeviceOperation";

    /**
     * 获取时间和时区
     * @param deviceId 设备第三方id
     * @param callback 获取时间和时区回调
     */
    @Override
    public ITask getZoneAndTime(String deviceId, IGetTimeZoneCallback callback){
        // The lambda is the IRequestCallback; its onStartRequest returns the int from the native
        // query, and the time-zone result is delivered to callback.
        BaseTask task = new BaseTask();
        task.startRequest(() -> NativeCmd.INSTANCE.getZoneAndTime(deviceId), callback);
        return task;
    }
    /**
     * 设置设备端时间
     *
     * @param deviceId 设备第三方id
     * @param autoSync 是否自动同步
     * @param time     时间
     * @param deviceTz 时区
     * @param timeMode 时间模式
     * @param callback 设置时间回调
     */
    @Override
    public ITask setZoneAndTime(String deviceId, boolean autoSync, String time, int deviceTz, int timeMode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // autoSync is mapped to 1 or 0, and the dstArea slot gets an empty string.
                // setDstZone uses the same native call the other way round, with an empty time and
                // a real dstArea.
                return NativeCmd.INSTANCE.setZoneAndTime(deviceId, time, deviceTz, autoSync ? 1 : 0, "", timeMode);
            }
        }, callback);
        return task;
    }
    /**
     * 设置设备端夏令时信息，时区取本机默认时区的偏移（秒）
     *
     * @param deviceId      设备第三方id
     * @param dstArea       时区带夏令时信息的缩写
     * @param timeMode 时间模式
     * @param callback      设置夏令时信息回调
     */
    @Override
    public ITask setDstZone(String deviceId, String dstArea, int timeMode, IResultCallback callback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The zone is the default zone's raw offset converted from milliseconds to
                // seconds, so UTC+8 gives 28800000 / 1000 = 28800. Daylight saving is not included
                // in getRawOffset. The auto-sync slot is fixed at 1, the time is empty, and a null
                // dstArea is sent as an empty string.
                return NativeCmd.INSTANCE.setZoneAndTime(deviceId, "", TimeZone.getDefault().getRawOffset()/1000,
                        1, dstArea==null?"":dstArea, timeMode);
            }
        }, callback);
        return task;
    }


    /**
     * Wraps the Wi-Fi scan in a RetryTask rather than a BaseTask. The retry callback keeps the
     * native request id so that, once a retry succeeds, the task can be registered with
     * NativeInternal under that id.
     */
    @Override
    public ITask getWiFiList(String deviceId, IGetWiFiListCallback callback) {
        RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            // Written by onStartRequest and read later in onRetrySuccess; the latest attempt
            // overwrites it, so registration uses the id of the request that succeeded.
            int requestId;
            @Override
            public int onStartRequest() {
                requestId = NativeCmd.INSTANCE.getWifiList(deviceId);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                // The deduplicating wrapper is installed on the task before the task is registered
                // for requestId. When the task is added, it already routes results through
                // removeDuplicates to the caller's callback.
                retryTask.setBaseCallback(new IGetWiFiListCallback() {
                    @Override
                    public void onSuccess(List<WiFiBean> list) {
                        callback.onSuccess(removeDuplicates(list));
                    }

                    @Override
                    public void onError(int errCode) {
                        callback.onError(errCode);
                    }
                });
                // Links the native request id to this task, so the reply for that id reaches the
                // wrapper set above.
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                // On timeout the caller receives ErrorEnum.TIME_OUT, and only if a callback was
                // supplied.
                if (callback != null){
                    callback.onError(ErrorEnum.TIME_OUT.intValue());
                }
            }
        });
        return retryTask;
    }
    /**
     * 按SSID去除重复的WiFi，保留首次出现的项
     * @param resources WiFiBean的list
     */
    public List<WiFiBean> removeDuplicates(List<WiFiBean> resources) {
        // Walks the list once, using a HashSet of SSIDs already seen; output order follows input
        // order. For SSIDs A, B, A, C the result is A, B, C, with the first A kept. An empty list
        // gives an empty list. resources must be non-null because it is iterated directly.
        List<WiFiBean> target = new ArrayList<>();
        // HashSet accepts null, so several entries with a null SSID also collapse to the first of
        // them.
        Set<String> set = new HashSet<>();
        for (WiFiBean resource : resources) {
            //List属性Resource是否出现过已经在set里面了
            if (set.contains(resource.getWifiSSID())){
                continue; //就跳过本次循环，不执行后面语句，抵达下一次循环
            }
            //没出现过就添加进去
            set.add(resource.getWifiSSID());
            target.add(resource);
        }
        return target;
    }

    @Override
    public ITask getCurNetworkInfo(String deviceId, ICurNetWorkCallback callback) {
        // Queries the network the device is currently using; the result goes to the
        // ICurNetWorkCallback.
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getCurrNetInfo(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceWifi(String deviceId, String wiFiSSID, String wiFiPwd, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // SSID and password are passed through unchanged; this variant only changes the
                // Wi-Fi and does not send a binding key.
                return NativeCmd.INSTANCE.setDeviceWiFi(deviceId,wiFiSSID,wiFiPwd);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceWifiAndAddDevice(String deviceId, String wiFiSSID, String wiFiPwd, String secretKey, String dstArea, String countryCode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The extended Wi-Fi call also carries the secret key, DST area and country code,
                // with an empty string in the slot between secretKey and dstArea.
                return NativeCmd.INSTANCE.setDeviceWiFiEx(deviceId,wiFiSSID,wiFiPwd,secretKey,"",dstArea,countryCode);
            }
        }, callback);
        return task;
    }

    /**
     * Fire-and-forget: no callback is attached and no task is returned, so the caller cannot
     * observe the outcome.
     */
    @Override
    public void sendCustomData(String deviceId, String strCmdInfo) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The length argument is the string's Java character count, and strCmdInfo must be
                // non-null for length() to work.
                return NativeCmd.INSTANCE.sendCustomData(deviceId,strCmdInfo, strCmdInfo.length());
            }
        }, null);
    }

    @Override
    public ITask rebootDevice(String deviceId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Only the device id is sent; the callback reports whether the reboot command was
                // accepted.
                return NativeCmd.INSTANCE.rebootDevice(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceCamOsdInfo(String deviceId, String strOsd, OSDPositionEnum osdPositionEnum, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // osdPositionEnum must be non-null, because its intValue is read when the request
                // starts.
                return NativeCmd.INSTANCE.setCamOSDInfo(deviceId,strOsd,osdPositionEnum.intValue());
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceMicStatus(String deviceId, boolean open, int cameraId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The native argument order is device, camera, flag, unlike the method signature;
                // open becomes 1 or 0.
                return NativeCmd.INSTANCE.setMicStatus(deviceId,cameraId,open?1:0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCamOpenFlag(String deviceId, boolean open, int cameraId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Same device, camera, flag order as the microphone call; open becomes 1 or 0.
                return NativeCmd.INSTANCE.setCamStatus(deviceId,cameraId,open?1:0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCamIRMode(String deviceId, IRModeEnum ucIrMode, int cameraId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The IR mode enum is sent as its intValue, so a null mode fails when the request
                // starts.
                return NativeCmd.INSTANCE.setCamIRMode(deviceId,cameraId,ucIrMode.intValue());
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCamInversionRotateType(String deviceId, int unType, int cameraId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // unType is forwarded unchanged; its allowed values are defined by the device
                // side, not checked here.
                return NativeCmd.INSTANCE.setCamInversionType(deviceId,cameraId,unType);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCamMirrorRotateType(String deviceId, int unType, int cameraId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Mirror type uses the same device, camera, type argument order as the inversion
                // call above.
                return NativeCmd.INSTANCE.setCamMirrorType(deviceId,cameraId, unType);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setRecordPropOpenFlag(String deviceId, boolean opwn, boolean recordLoop, boolean record, int streamId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Each of the three booleans becomes 1 or 0, and streamId is passed as is.
                return NativeCmd.INSTANCE.setRecordProp(deviceId,opwn?1:0,recordLoop?1:0, record?1:0,streamId);
            }
        }, callback);
        return task;
    }


    @Override
    public ITask setRecordProp(String deviceId, RecordBuss recordBuss,IResultCallback callback) {
        BaseTask task = new BaseTask();
        // The first record flag is always 1, and the other three fields are parsed from strings: a
        // recordLoop of "1" becomes 1. A null or non-numeric field throws NumberFormatException
        // when the request callback runs, not when this method is called.
        task.startRequest(()-> NativeCmd.INSTANCE.setRecordProp(deviceId,1,Integer.parseInt(recordBuss.getRecordLoop()),
                Integer.parseInt(recordBuss.getRecordFull()),Integer.parseInt(recordBuss.getStreamID())), callback);
        return task;
    }

    @Override
    public ITask setRelayWorkMode(String deviceId, boolean bEnable, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // bEnable is passed as a boolean, not converted to 1 or 0 like most flags here.
                return NativeCmd.INSTANCE.setRelayWorkMode(deviceId,bEnable);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask switchCameraLensLenId(String deviceId, int lensId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Switches the active lens of the device to lensId.
                return NativeCmd.INSTANCE.switchCamLens(deviceId,lensId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setFocalLenth(String deviceId, int camId ,int lensId,int nCtrlType, int nStep, double fFocalLenth, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Forwards camId, control type, step and the focal length as a double to the
                // native lens call.
                return NativeCmd.INSTANCE.setLenFocalLenth(deviceId,camId,nCtrlType, nStep,fFocalLenth);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDefaultLensId(String deviceId, int lensId, boolean isAutx, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // isAutx is forwarded as a boolean alongside the lens id.
                return NativeCmd.INSTANCE.setDefaultLensId(deviceId,lensId,isAutx);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceCameraWDR(String deviceId, boolean open, int camid, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Argument order is device, camera, flag, with open passed as a boolean.
                return NativeCmd.INSTANCE.setDeviceCameraWDR(deviceId,camid,open);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask awakeLowPowerDevice(String deviceId, IResultCallback callback) {
        // A null or empty id is rejected before any native call: the callback gets ErrorEnum.ERR
        // and the method returns null instead of a task, so callers must allow for a null ITask.
        if (TextUtils.isEmpty(deviceId)){
            callback.onError(ErrorEnum.ERR.intValue());
            return null;
        }
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.awakeDevice(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAcceptVoiceCallStatus(String deviceId, int enableCall2buzzer, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // enableCall2buzzer is an int passed through unchanged.
                return NativeCmd.INSTANCE.setAcceptDevCallStatus(deviceId,enableCall2buzzer);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setEnergyModel(String deviceId, EnergyModelBean energyModelNode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The EnergyModelBean object itself goes to the native layer; it is not serialized
                // here as the scene parameters are.
                return NativeCmd.INSTANCE.setEnergyModelParam(deviceId,energyModelNode);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setEnergyModelWorkType(String deviceId, int type, int preTime, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Sets the power work type together with preTime, both passed unchanged.
                return NativeCmd.INSTANCE.setPeerEnergyWorkType(deviceId,type,preTime);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setHotspotPwdAlert(String deviceId, int bPrompt, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // bPrompt is already an int and goes to the native prompt flag unchanged.
                return NativeCmd.INSTANCE.setPromptSetFlag(deviceId,bPrompt);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceHotspotPwd(String deviceId, String apPassWd, IResultCallback callback) {
        // Only the device id is logged; the hotspot password is passed to the native call but not
        // written to the log.
        ZJLog.d("ZJViewerDeviceImpl", "deviceId:" + deviceId);
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setApPassWd(deviceId,apPassWd);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setTimerBuzzerOpenFlag(String deviceId, boolean enable, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // enable becomes 1 or 0 for the timer buzzer.
                return NativeCmd.INSTANCE.setTimerBuzzer(deviceId,enable?1:0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask startRelatePositionCorrect(String deviceId, int cameraId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Starts position correction for the given camera; setRelatePositionAxis below
                // then sends coordinates for the same device and camera.
                return NativeCmd.INSTANCE.startRelatePositionCorrect(deviceId,cameraId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setRelatePositionAxis(String deviceId, int cameraId,int x, int y, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // x and y are forwarded as raw ints without range checks.
                return NativeCmd.INSTANCE.setRelatePositionAxis(deviceId,cameraId,x, y);
            }
        }, callback);
        return task;
    }



    /**
     * 设置当前场景模式
     *
     * @param deviceId 设备第三方id
     * @param mode     场景模式
     * @param callback 设置结果回调
     */
    @Override
    public ITask setScenesCurMode(String deviceId, ProtectionModeEnum mode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The mode enum becomes its intValue, so a null mode fails when the request
                // starts.
                return NativeCmd.INSTANCE.setCurProtectionMode(deviceId,mode.intValue());
            }
        }, callback);
        return task;
    }
    /**
     * 设置场景模式信息
     */
    @Override
    public ITask setScenesParam(String deviceId, ProtectionModeParam protectionModeParam, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The parameter object is turned into a JSON string with JsonSerializer, and the
                // native side receives that string.
                return NativeCmd.INSTANCE.setSceneModeParam(deviceId,JsonSerializer.serialize(protectionModeParam));
            }
        }, callback);
        return task;
    }

    @Override
    public ITask collectLogFile(String deviceId, String strDownLoadFile, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Goes through NativeMedia rather than NativeCmd. strDownLoadFile names where the
                // collected device log is saved.
                return NativeMedia.INSTANCE.collectPeerLogFile(deviceId,strDownLoadFile);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask pushPeerSoundFile(String deviceId, String fullFileName, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Also a NativeMedia call; fullFileName is the path of the sound file sent to the
                // device.
                return NativeMedia.INSTANCE.pushPeerSoundFile(deviceId,fullFileName);
            }
        }, callback);
        return task;
    }

    @Override
    public int refreshDeviceConfig(String deviceId, int cfgType, int sysAiotType, int OtaAiotId) {
        HmLogUtils.INSTANCE.i(TAG,"refreshDeviceConfig " + "deviceId = " + deviceId +
                " configType = " + cfgType + " aiIotType = " + sysAiotType + " aiIotId = " + OtaAiotId);
        // Synchronous, unlike the task-based methods: the native int result is returned directly
        // and no callback is involved.
        return NativeDevice.INSTANCE.refreshDeviceCfg(deviceId,cfgType,sysAiotType,OtaAiotId);
    }


}
