/*
 * Declares the device commands a caller sends by device id: clock and time zone, Wi-Fi scan and
 * join, reboot, per-camera switches, recording, lenses, power modes, hotspot, scenes, logs and
 * sound files. Almost every method takes a callback and hands back an ITask, and cancelling that
 * task stops the callback from being called. Two methods differ: sendCustomData returns nothing
 * and takes no callback, and refreshDeviceConfig answers with an int straight away.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.bean.prop.RecordBuss;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

/**
 * Device operations: time zone, Wi-Fi, camera switches, power and scene settings. Each command
 * returns its task at once; the result comes through the callback.
 */
public interface IHMDeviceOperationManager {
    /**
     * The time zone comes back through IGetTimeZoneCallback rather than IResultCallback;
     * getWiFiList and getCurNetworkInfo likewise have their own callback types for the data they
     * return.
     */
    ITask getZoneAndTime(String deviceId, IGetTimeZoneCallback callback);

    /**
     * autoSync, time, deviceTz and timeMode travel in a single request; getZoneAndTime above reads
     * the result back.
     */
    ITask setZoneAndTime(String deviceId, boolean autoSync, String time, int deviceTz, int timeMode, IResultCallback callback);

    ITask setDstZone(String deviceId, String dstArea, int timeMode, IResultCallback callback);

    ITask getWiFiList(String deviceId, IGetWiFiListCallback callback);

    ITask getCurNetworkInfo(String deviceId, ICurNetWorkCallback callback);

    ITask setDeviceWifi(String deviceId, String wiFiSSID, String wiFiPwd, IResultCallback callback);

    /**
     * Carries the SSID and password of setDeviceWifi together with secretKey, dstArea and
     * countryCode in one request, so a single callback answers for the whole step.
     */
    ITask setDeviceWifiAndAddDevice(String deviceId, String wiFiSSID, String wiFiPwd, String secretKey, String dstArea, String countryCode, IResultCallback callback);

    /**
     * There is no task and no callback, so the caller never learns whether strCmdInfo arrived and
     * has nothing to cancel.
     */
    void sendCustomData(String deviceId, String strCmdInfo);

    ITask rebootDevice(String deviceId, IResultCallback callback);

    ITask setDeviceCamOsdInfo(String deviceId, String strOsd, OSDPositionEnum osdPositionEnum, IResultCallback callback);

    ITask setDeviceMicStatus(String deviceId, boolean open, int cameraId, IResultCallback callback);

    ITask setCamOpenFlag(String deviceId, boolean open, int cameraId, IResultCallback callback);

    /**
     * The IR mode is typed as IRModeEnum rather than an int, so only its declared constants can be
     * passed.
     */
    ITask setCamIRMode(String deviceId, IRModeEnum ucIrMode, int cameraId, IResultCallback callback);

    ITask setCamInversionRotateType(String deviceId, int unType, int cameraId, IResultCallback callback);

    ITask setCamMirrorRotateType(String deviceId, int unType, int cameraId, IResultCallback callback);

    /**
     * Sets the three flags opwn, recordLoop and record for one streamId together, while
     * setRecordProp below sends a whole RecordBuss instead.
     */
    ITask setRecordPropOpenFlag(String deviceId, boolean opwn, boolean recordLoop, boolean record, int streamId, IResultCallback callback);

    ITask setRecordProp(String deviceId, RecordBuss recordBuss, IResultCallback callback);

    ITask setRelayWorkMode(String deviceId, boolean bEnable, IResultCallback callback);

    ITask switchCameraLensLenId(String deviceId, int lensId, IResultCallback callback);

    ITask setFocalLenth(String deviceId, int camId, int lensId, int nCtrlType, int nStep, double fFocalLenth, IResultCallback callback);

    ITask setDefaultLensId(String deviceId, int lensId, boolean isAutx, IResultCallback callback);

    ITask setDeviceCameraWDR(String deviceId, boolean open, int camid, IResultCallback callback);

    ITask awakeLowPowerDevice(String deviceId, IResultCallback callback);

    ITask setAcceptVoiceCallStatus(String deviceId, int enableCall2buzzer, IResultCallback callback);

    ITask setEnergyModel(String deviceId, EnergyModelBean energyModelNode, IResultCallback callback);

    ITask setEnergyModelWorkType(String deviceId, int type, int preTime, IResultCallback callback);

    ITask setHotspotPwdAlert(String deviceId, int bPrompt, IResultCallback callback);

    ITask setDeviceHotspotPwd(String deviceId, String apPassWd, IResultCallback callback);

    ITask setTimerBuzzerOpenFlag(String deviceId, boolean enable, IResultCallback callback);

    ITask startRelatePositionCorrect(String deviceId, int cameraId, IResultCallback callback);

    ITask setRelatePositionAxis(String deviceId, int cameraId, int x, int y, IResultCallback callback);

    /**
     * setScenesCurMode chooses a ProtectionModeEnum value, and setScenesParam below sends the
     * settings as a ProtectionModeParam.
     */
    ITask setScenesCurMode(String deviceId, ProtectionModeEnum mode, IResultCallback callback);

    ITask setScenesParam(String deviceId, ProtectionModeParam protectionModeParam, IResultCallback callback);

    ITask collectLogFile(String deviceId, String strDownLoadFile, IResultCallback callback);

    ITask pushPeerSoundFile(String deviceId, String fullFileName, IResultCallback callback);

    /**
     * Returns its int synchronously instead of a task, so there is no callback to wait for and
     * nothing to cancel.
     */
    int refreshDeviceConfig(String deviceId, int cfgType, int sysAiotType, int OtaAiotId);
}

