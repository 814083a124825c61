/*
 * Each command takes CloudState.LOCK, looks the device up and answers through Dispatch.reply,
 * whose result it returns as the request id. Most commands go through three helpers: set applies a
 * Change only to an on-line device and pushes onDeviceConfigUpdate when the change returns OK, act
 * does the same without the push, and cloud applies the change whatever the device's status. Timed
 * effects (upgrade steps, reboot, PTZ self check) are queued with Dispatch.later and look the
 * device up again under the lock when they run. Upgrade steps also compare Firmware.run, which
 * stopUpgrade and each new startUpgrade raise, so steps from an earlier run drop out. Calendars
 * cut each time to its first ten characters and list the distinct days from the given day on, in
 * ascending order.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CamMngBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean;
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hm.pass.bean.AudioMng;
import com.hm.pass.bean.BuzzerMng;
import com.hm.pass.bean.DevNetInfo;
import com.hm.pass.bean.EnergyMode;
import com.hm.pass.bean.LedStatusInfo;
import com.hm.pass.bean.SoundFileId;
import com.hm.pass.bean.TFCardInfo;
import com.hm.pass.bean.WorkModeInfo;
import com.hm.pass.nativeimpl.NativeCmd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeCmd (libbusiness and the device
 * behind it): device commands. Each returns a request id and answers through NativeInternal (see
 * {@link Dispatch}) with data made from its inputs and the device's state in {@link CloudState}:
 * a setter changes the bean that the matching NativeDevice getter or get… command reads and pushes
 * onDeviceConfigUpdate; lists (presets, cruises, policies, sounds, hub IoT, fences…) start empty and
 * grow by the calls that add to them. A device the state doesn't hold, or an item the device
 * doesn't have (preset, cruise, sound…), is answered with ErrorEnum.ERR; one added twice with
 * ERR_EXIST. A device that is on line obeys at once; commands to one that is off line are answered
 * with TIME_OUT (what a wait for an unreachable device ends in; the cloud's own commands still work).
 */
@Implements(NativeCmd.class)
public class ShadowNativeCmd {
    private static final int OK = ErrorEnum.SUCCESS.intValue();
    private static final int ERR = ErrorEnum.ERR.intValue();
    private static final int EXIST = ErrorEnum.ERR_EXIST.intValue();
    private static final int NO_USER = ErrorEnum.UTOKEN_NOT_EXIST.intValue();
    private static final int OFF_LINE = ErrorEnum.TIME_OUT.intValue();
    private static final int CAMERA = AIIoTTypeEnum.CAMERA.intValue();
    private static final int RECORD = AIIoTTypeEnum.RECORD.intValue();
    private static final int BUZZER = AIIoTTypeEnum.BUZZER.intValue();
    private static final int DEVICE_INFO = AIIoTTypeEnum.AIIOT_TYPE_DEVICE_INFO.intValue();
    /** Pause between two upgrade progress reports, ms. */
    private static final long UPGRADE_STEP_MS = 300;
    private static final long SELF_CHECK_MS = 3000;

    /** A change of one device: returns the error to answer, OK when it took. */
    private interface Change {
        int apply(CloudState.DeviceState d);
    }

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    // --- firmware

    /** NEED_UPDATE with the firmware the cloud holds for the device, UPDATING while one installs, else NO_UPDATE. */
    @Implementation
    protected int checkVersion(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onCheckVersion", UpdateModeEnum.NO_UPDATE.intValue(), "", "", ERR);
            }
            CmdState.Firmware f = d.config(CmdState.Firmware.class);
            String current = d.config(DeviceBean.class).getDeviceVersion();
            if (f.upgrading) {
                return Dispatch.reply("onCheckVersion", UpdateModeEnum.UPDATING.intValue(), f.newVersion, f.descUrl, OK);
            }
            if (!f.newVersion.isEmpty() && !f.newVersion.equals(current)) {
                return Dispatch.reply("onCheckVersion", UpdateModeEnum.NEED_UPDATE.intValue(), f.newVersion, f.descUrl, OK);
            }
            return Dispatch.reply("onCheckVersion", UpdateModeEnum.NO_UPDATE.intValue(), current, "", OK);
        }
    }

    /**
     * Downloads and installs: onUpgrateStatus DOWNLOADING 0…100, DOWNLOADED, UPGRADING 0…100; then
     * the device runs the firmware the cloud offered (if any) and reports its config again.
     */
    @Implementation
    protected int startUpgrade(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return common(ERR);
            }
            CmdState.Firmware f = d.config(CmdState.Firmware.class);
            int run = ++f.run;
            f.upgrading = true;
            int id = common(OK);
            long at = 0;
            for (int p = 0; p <= 100; p += 20) {
                upgradeStep(deviceId, run, at += UPGRADE_STEP_MS, UpdateStatusEnum.DOWNLOADING.intValue(), p);
            }
            upgradeStep(deviceId, run, at += UPGRADE_STEP_MS, UpdateStatusEnum.DOWNLOADED.intValue(), 100);
            for (int p = 0; p <= 100; p += 25) {
                upgradeStep(deviceId, run, at += UPGRADE_STEP_MS, UpdateStatusEnum.UPGRADING.intValue(), p);
            }
            Dispatch.later(at + UPGRADE_STEP_MS, () -> {
                synchronized (CloudState.LOCK) {
                    CloudState.DeviceState dev = CloudState.device(deviceId);
                    if (dev == null || dev.config(CmdState.Firmware.class).run != run) {
                        return;
                    }
                    CmdState.Firmware fw = dev.config(CmdState.Firmware.class);
                    fw.upgrading = false;
                    if (!fw.newVersion.isEmpty()) {
                        dev.config(DeviceBean.class).setDeviceVersion(fw.newVersion);
                        fw.newVersion = "";
                        fw.descUrl = "";
                    }
                    configUpdated(deviceId, DEVICE_INFO, 0);
                }
            });
            return id;
        }
    }

    private static void upgradeStep(String deviceId, int run, long delayMs, int status, int progress) {
        Dispatch.later(delayMs, () -> {
            synchronized (CloudState.LOCK) {
                CloudState.DeviceState d = CloudState.device(deviceId);
                if (d == null || d.config(CmdState.Firmware.class).run != run) {
                    return;
                }
            }
            Dispatch.push("onUpgrateStatus", deviceId, status, progress);
        });
    }

    /** Ends a running upgrade; the device keeps its firmware and reports the status UNKNOWN. */
    @Implementation
    protected int stopUpgrade(String deviceId) {
        return act(deviceId, d -> {
            CmdState.Firmware f = d.config(CmdState.Firmware.class);
            if (f.upgrading) {
                f.run++;
                f.upgrading = false;
                Dispatch.push("onUpgrateStatus", deviceId, UpdateStatusEnum.UNKNOWN.intValue(), 0);
            }
            return OK;
        });
    }

    // --- network

    @Implementation
    protected int setDeviceWiFiEx(String deviceId, String ssId, String password, String bindCode, String nativeUser,
                                  String dstArea, String countryCode) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            joinWiFi(d, ssId);
            if (!dstArea.isEmpty()) {
                d.config(DeviceBean.class).setDstArea(dstArea);
            }
            return OK;
        });
    }

    @Implementation
    protected int setDeviceWiFi(String deviceId, String ssId, String pwd) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            joinWiFi(d, ssId);
            return OK;
        });
    }

    private static void joinWiFi(CloudState.DeviceState d, String ssid) {
        DevNetInfo net = d.config(DevNetInfo.class);
        net.setWifiSSID(ssid);
        net.setNetAccessType(NetWorkTypeEnum.WIFI.intValue());
    }

    /** The networks the device sees: the one it is joined to. */
    @Implementation
    protected int getWifiList(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetWiFiList", new ArrayList<WiFiBean>(), ERR);
            }
            DevNetInfo net = d.config(DevNetInfo.class);
            List<WiFiBean> list = new ArrayList<>();
            if (!net.getWifiSSID().isEmpty()) {
                WiFiBean w = new WiFiBean();
                w.setWifiSSID(net.getWifiSSID());
                w.setSignalStrength(net.getSigStrength());
                w.setConnectFlag(true);
                list.add(w);
            }
            return Dispatch.reply("onGetWiFiList", list, OK);
        }
    }

    @Implementation
    protected int getCurrNetInfo(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetCurNetWorkInfo", new NetworkBean(), ERR);
            }
            DevNetInfo net = d.config(DevNetInfo.class);
            NetworkBean b = Beans.fill(new NetworkBean(),
                    "netType", net.getNetAccessType(),
                    "signalStrength", net.getSigStrength(),
                    "macAddress", net.getMacAddress(),
                    "wifiSSID", net.getWifiSSID());
            return Dispatch.reply("onGetCurNetWorkInfo", b, OK);
        }
    }

    @Implementation
    protected int setApPassWd(String deviceId, String pucPassWd) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(DevNetInfo.class).setApHasPassWd(pucPassWd.isEmpty() ? 0 : 1);
            return OK;
        });
    }

    @Implementation
    protected int setPromptSetFlag(String deviceId, int iOpenFlag) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(DevNetInfo.class).setPromptSetFlag(iOpenFlag);
            return OK;
        });
    }

    // --- power, reboot, custom data

    /** A sleeping device wakes up and comes on line. */
    @Implementation
    protected int awakeDevice(String deviceId) {
        return cloud(deviceId, d -> {
            if (d.status != DeviceStatusEnum.ONLINE.intValue()) {
                Device.powerOn(deviceId);
            }
            return OK;
        });
    }

    /** The device goes off line at once and is back a moment later. */
    @Implementation
    protected int rebootDevice(String deviceId) {
        return act(deviceId, d -> {
            Dispatch.later(500, () -> {
                synchronized (CloudState.LOCK) {
                    if (CloudState.device(deviceId) != null) {
                        Device.powerOff(deviceId);
                    }
                }
            });
            Dispatch.later(2500, () -> {
                synchronized (CloudState.LOCK) {
                    if (CloudState.device(deviceId) != null) {
                        Device.powerOn(deviceId);
                    }
                }
            });
            return OK;
        });
    }

    @Implementation
    protected int setAcceptDevCallStatus(String deviceId, int status) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(CmdState.Extras.class).acceptCallStatus = status;
            return OK;
        });
    }

    @Implementation
    protected int setRelayWorkMode(String deviceId, boolean openFlag) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(CmdState.Extras.class).relayOpen = openFlag;
            return OK;
        });
    }

    @Implementation
    protected int sendCustomData(String deviceId, String data, int len) {
        return act(deviceId, d -> OK);
    }

    @Implementation
    protected int setEnergyModelParam(String deviceId, EnergyModelBean energyModelBean) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            List<EnergyMode> modes = d.config(WorkModeInfo.class).getEnergyModeList();
            modes.removeIf(m -> m.getUiModelId() == energyModelBean.getUiModelId());
            modes.add(Beans.fromJson(Beans.toJson(energyModelBean), EnergyMode.class));
            return OK;
        });
    }

    @Implementation
    protected int setPeerEnergyWorkType(String deviceId, int workType, int modeId) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            WorkModeInfo w = d.config(WorkModeInfo.class);
            w.setUiWorkType(workType);
            w.setUiCurModelId(modeId);
            return OK;
        });
    }

    // --- scenes

    @Implementation
    protected int setCurProtectionMode(String deviceId, int curMode) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(ProtectionParamInternal.class).setCurMode(curMode);
            return OK;
        });
    }

    @Implementation
    protected int setSceneModeParam(String deviceId, String param) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(ProtectionParamInternal.class).setParam(param);
            return OK;
        });
    }

    // --- time

    /** The device clock; the DST fields both carry the DST area the device was given. */
    @Implementation
    protected int getZoneAndTime(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetTimeZone", "", 0, 0, "", "", ERR);
            }
            CmdState.Clock c = d.config(CmdState.Clock.class);
            DeviceBean info = d.config(DeviceBean.class);
            boolean sync = info.getAutoSyncGmFlag();
            long offset = sync || !c.timeSet ? c.timeZone * 1000L : c.offsetMs;
            String time = utcFormat().format(new Date(System.currentTimeMillis() + offset));
            return Dispatch.reply("onGetTimeZone", time, c.timeZone, sync ? 1 : 0,
                    info.getDstArea(), info.getDstArea(), OK);
        }
    }

    /** pucTime ("yyyy-MM-dd HH:mm:ss", device local) sets the clock unless it synchronises; "" leaves it. */
    @Implementation
    protected int setZoneAndTime(String deviceId, String pucTime, int timeZone, int syncFlag, String pucDstArea,
                                 int timeMode) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            CmdState.Clock c = d.config(CmdState.Clock.class);
            DeviceBean info = d.config(DeviceBean.class);
            c.timeZone = timeZone;
            info.setAutoSyncGmFlag(syncFlag == 1);
            info.setTimeMode(timeMode);
            if (!pucDstArea.isEmpty()) {
                info.setDstArea(pucDstArea);
            }
            if (syncFlag == 1) {
                c.timeSet = false;
            } else if (!pucTime.isEmpty()) {
                try {
                    c.offsetMs = utcFormat().parse(pucTime).getTime() - System.currentTimeMillis();
                    c.timeSet = true;
                } catch (ParseException e) {
                    return ERR;
                }
            }
            return OK;
        });
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    // --- camera

    @Implementation
    protected int switchCamLens(String deviceId, int lensId) {
        return set(deviceId, CAMERA, 0, d -> {
            CameraBean cam = cameraWithLens(d, lensId);
            Beans.set(cam, "curLensId", lensId);
            return OK;
        });
    }

    /** The device has no field for a default lens; it only takes the command. */
    @Implementation
    protected int setDefaultLensId(String deviceId, int lensId, boolean autoFlag) {
        return act(deviceId, d -> OK);
    }

    private static CameraBean cameraWithLens(CloudState.DeviceState d, int lensId) {
        for (CameraBean c : d.config(CamMngBean.class).cameraList) {
            if (c.getLensList() != null) {
                for (LensBean l : c.getLensList()) {
                    if (l.getLensId() == lensId) {
                        return c;
                    }
                }
            }
        }
        return CmdState.camera(d, 0);
    }

    @Implementation
    protected int setCamMirrorType(String deviceId, int iCamId, int mirrorType) {
        return camera(deviceId, iCamId, "curMirrorType", mirrorType);
    }

    @Implementation
    protected int setCamInversionType(String deviceId, int iCamId, int rotateTypeMode) {
        return camera(deviceId, iCamId, "curInversionType", rotateTypeMode);
    }

    @Implementation
    protected int setCamIRMode(String deviceId, int iCamId, int workMode) {
        return camera(deviceId, iCamId, "curIRWorkMode", workMode);
    }

    @Implementation
    protected int setCamStatus(String deviceId, int iCamId, int uiCamStatus) {
        return camera(deviceId, iCamId, "cameraOpenFlag", uiCamStatus == 1);
    }

    @Implementation
    protected int setDeviceCameraWDR(String deviceId, int iCamId, boolean uiStatus) {
        return camera(deviceId, iCamId, "wdrOpenFlag", uiStatus);
    }

    @Implementation
    protected int setLenFocalLenth(String deviceId, int iCamId, int iCtrlType, int iDerection, double dZoomValue) {
        return camera(deviceId, iCamId, "curZoom", dZoomValue);
    }

    /** The custom OSD text of camera 0; an empty text switches it off. */
    @Implementation
    protected int setCamOSDInfo(String deviceId, String pucOsdInf, int iOsdPosition) {
        return set(deviceId, CAMERA, 0, d -> {
            Beans.fill(CmdState.camera(d, 0), "osdName", pucOsdInf, "osdPosition", iOsdPosition,
                    "customOsdSwitch", !pucOsdInf.isEmpty());
            return OK;
        });
    }

    @Implementation
    protected int setMicStatus(String deviceId, int iCamId, int uiMicStatus) {
        return set(deviceId, CAMERA, iCamId, d -> {
            d.config(AudioMng.class).setMicOpenFlag(uiMicStatus);
            return OK;
        });
    }

    private static int camera(String deviceId, int camId, String field, Object value) {
        return set(deviceId, CAMERA, camId, d -> {
            Beans.set(CmdState.camera(d, camId), field, value);
            return OK;
        });
    }

    // --- PTZ

    @Implementation
    protected int startCtrlPtz(String deviceId, int ptzCtrlType, int step) {
        return act(deviceId, d -> {
            if (ptzCtrlType < 1 || ptzCtrlType > 4) {
                return ERR;
            }
            d.config(CmdState.Ptz.class).busy = true;
            return OK;
        });
    }

    @Implementation
    protected int stopCtrlPtz(String deviceId) {
        return act(deviceId, d -> {
            d.config(CmdState.Ptz.class).busy = false;
            return OK;
        });
    }

    @Implementation
    protected int startPeer3DPosition(String deviceId, int iCamId, int iX, int iY) {
        return act(deviceId, d -> OK);
    }

    @Implementation
    protected int startRelatePositionCorrect(String deviceId, int step) {
        return act(deviceId, d -> OK);
    }

    @Implementation
    protected int setRelatePositionAxis(String deviceId, int step, int iX, int iY) {
        return act(deviceId, d -> OK);
    }

    /** The head turns through its range for a few seconds. */
    @Implementation
    protected int setPTZSelfCheck(String deviceId) {
        int id = act(deviceId, d -> {
            d.config(CmdState.Ptz.class).busy = true;
            return OK;
        });
        Dispatch.later(SELF_CHECK_MS, () -> {
            synchronized (CloudState.LOCK) {
                CloudState.DeviceState d = CloudState.device(deviceId);
                if (d != null) {
                    d.config(CmdState.Ptz.class).busy = false;
                }
            }
        });
        return id;
    }

    /** 1 while the head moves (a move, a cruise, a self check), else 0. */
    @Implementation
    protected int getPTZStatus(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetPTZStatus", 0, ERR);
            }
            return Dispatch.reply("onGetPTZStatus", d.config(CmdState.Ptz.class).busy ? 1 : 0, OK);
        }
    }

    @Implementation
    protected int ctrlPtzToPresetPoint(String deviceId, int presetId) {
        return act(deviceId, d -> preset(d, presetId) == null ? ERR : OK);
    }

    @Implementation
    protected int addPtzPresetPointWithZ(String deviceId, int presetId, String presetName, String picId, double dZ) {
        return set(deviceId, CAMERA, 0, d -> {
            if (preset(d, presetId) != null) {
                return EXIST;
            }
            PresetBean p = new PresetBean();
            p.setPresetId(presetId);
            p.setName(presetName);
            p.setPicId(picId);
            PresetPointBean point = new PresetPointBean();
            point.setZ(dZ);
            p.setPresetPoint(point);
            d.config(PresetInfo.class).getPresetList().add(p);
            return OK;
        });
    }

    /** An empty name or picture id keeps the one the preset has. */
    @Implementation
    protected int setPtzPresetPointName(String deviceId, int uiPresetId, String name, String pucPicId) {
        return set(deviceId, CAMERA, 0, d -> {
            PresetBean p = preset(d, uiPresetId);
            if (p == null) {
                return ERR;
            }
            if (!name.isEmpty()) {
                p.setName(name);
            }
            if (!pucPicId.isEmpty()) {
                p.setPicId(pucPicId);
            }
            return OK;
        });
    }

    @Implementation
    protected int deletePtzPresetPoint(String deviceId, int presetId) {
        return set(deviceId, CAMERA, 0, d -> {
            PresetInfo info = d.config(PresetInfo.class);
            if (!info.getPresetList().removeIf(p -> p.getPresetId() == presetId)) {
                return ERR;
            }
            if (info.getWatchPresetId() == presetId) {
                clearWatch(info);
            }
            return OK;
        });
    }

    @Implementation
    protected int setPtzWatchPoint(String deviceId, int presetId, int watchTime) {
        return set(deviceId, CAMERA, 0, d -> {
            if (preset(d, presetId) == null) {
                return ERR;
            }
            PresetInfo info = d.config(PresetInfo.class);
            info.setWatchPresetId(presetId);
            info.setWatchTime(watchTime);
            return OK;
        });
    }

    @Implementation
    protected int deletePtzWatchPoint(String deviceId) {
        return set(deviceId, CAMERA, 0, d -> {
            clearWatch(d.config(PresetInfo.class));
            return OK;
        });
    }

    private static void clearWatch(PresetInfo info) {
        PresetInfo defaults = new PresetInfo();
        info.setWatchPresetId(defaults.getWatchPresetId());
        info.setWatchTime(defaults.getWatchTime());
    }

    private static PresetBean preset(CloudState.DeviceState d, int presetId) {
        for (PresetBean p : d.config(PresetInfo.class).getPresetList()) {
            if (p.getPresetId() == presetId) {
                return p;
            }
        }
        return null;
    }

    @Implementation
    protected int ctrlPtzToCruise(String deviceId, int cruiseID) {
        return act(deviceId, d -> {
            for (CruiseBean c : d.config(PresetInfo.class).getCruiseList()) {
                if (c.getCruiseId() == cruiseID) {
                    d.config(CmdState.Ptz.class).busy = true;
                    return OK;
                }
            }
            return ERR;
        });
    }

    /** A cruise of the same id is replaced. */
    @Implementation
    protected int addPtzCruise(String deviceId, CruiseBean cruiseBean) {
        return set(deviceId, CAMERA, 0, d -> {
            List<CruiseBean> list = d.config(PresetInfo.class).getCruiseList();
            list.removeIf(c -> c.getCruiseId() == cruiseBean.getCruiseId());
            list.add(Beans.copy(cruiseBean));
            return OK;
        });
    }

    @Implementation
    protected int deletePtzCruise(String deviceId, int cruiseId) {
        return set(deviceId, CAMERA, 0,
                d -> d.config(PresetInfo.class).getCruiseList().removeIf(c -> c.getCruiseId() == cruiseId) ? OK : ERR);
    }

    // --- NVR

    /** Swaps the sub devices bound to two channels. */
    @Implementation
    protected int exchangeChannel(String deviceId, int channelA, int channelB) {
        return set(deviceId, CAMERA, 0, d -> {
            NvrChannelPairBean a = channel(d, channelA);
            NvrChannelPairBean b = channel(d, channelB);
            if (a == null || b == null) {
                return ERR;
            }
            String sub = a.getSubDeviceId();
            a.setSubDeviceId(b.getSubDeviceId());
            b.setSubDeviceId(sub);
            return OK;
        });
    }

    /** Returns at once (no request): 0, or ERR for a device the state doesn't hold. */
    @Implementation
    protected int setNVRIngnorePrompt(String deviceId, int enType) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return ERR;
            }
            d.config(CmdState.Extras.class).nvrIgnorePrompt = enType;
            return 0;
        }
    }

    @Implementation
    protected int setPeerStorage(String deviceId, NvrStorageBean storage) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config.put(NvrStorageBean.class, Beans.copy(storage));
            return OK;
        });
    }

    /** The sub devices the NVR finds are those bound to its channels. */
    @Implementation
    protected int searchNVRSubDevice(String deviceId, int durationSec) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onNVRSearchSubDevResult", new ArrayList<NvrSubDevInfoBean>(), ERR);
            }
            List<NvrSubDevInfoBean> found = new ArrayList<>();
            for (NvrChannelPairBean p : d.config(NvrChannelConfigBean.class).getChannelList()) {
                CloudState.DeviceState sub = CloudState.device(p.getSubDeviceId());
                found.add(new NvrSubDevInfoBean(p.getSubDeviceId(), p.getChannelId(),
                        sub != null && sub.online() ? 1 : 0));
            }
            return Dispatch.reply("onNVRSearchSubDevResult", found, OK);
        }
    }

    /** Binds each pair, replacing what a channel had; answers the NVR's whole channel list. */
    @Implementation
    protected int bindNVRChannels(String deviceId, List<NvrChannelPairBean> channelList) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onNVRBindSubDevResult", new ArrayList<NvrChannelPairBean>(), ERR);
            }
            List<NvrChannelPairBean> channels = d.config(NvrChannelConfigBean.class).getChannelList();
            for (NvrChannelPairBean p : channelList) {
                channels.removeIf(c -> c.getChannelId() == p.getChannelId());
                channels.add(Beans.copy(p));
            }
            int id = Dispatch.reply("onNVRBindSubDevResult", copies(channels), OK);
            configUpdated(deviceId, CAMERA, 0);
            return id;
        }
    }

    /** deviceId is "&lt;NVR id&gt;_&lt;channel&gt;". */
    @Implementation
    protected int unbindNVRChannels(String deviceId) {
        int cut = deviceId.lastIndexOf('_');
        int channelId;
        try {
            channelId = Integer.parseInt(deviceId.substring(cut + 1));
        } catch (NumberFormatException e) {
            return common(ERR);
        }
        return set(deviceId.substring(0, Math.max(cut, 0)), CAMERA, 0, d -> d.config(NvrChannelConfigBean.class)
                .getChannelList().removeIf(c -> c.getChannelId() == channelId) ? OK : ERR);
    }

    private static NvrChannelPairBean channel(CloudState.DeviceState d, int channelId) {
        for (NvrChannelPairBean p : d.config(NvrChannelConfigBean.class).getChannelList()) {
            if (p.getChannelId() == channelId) {
                return p;
            }
        }
        return null;
    }

    // --- record, IoT modules and hub

    /**
     * The RECORD module's open flag and RecordLoop / RecordFull / StreamID. Callers read them as a
     * RecordBuss from the module's buss (DeviceTimeRecordHelper) or its prop (HMPolicyManager), so
     * both carry them.
     */
    @Implementation
    protected int setRecordProp(String deviceId, int openFlag, int loopFlag, int recordFull, int streamId) {
        return set(deviceId, RECORD, 0, d -> {
            InnerIoTBean m = CmdState.module(d, RECORD, 0);
            m.setOpenFlag(openFlag == 1);
            m.setBuss(withRecordFields(m.getBuss(), loopFlag, recordFull, streamId));
            m.setProp(withRecordFields(m.getProp(), loopFlag, recordFull, streamId));
            return OK;
        });
    }

    private static String withRecordFields(String json, int loopFlag, int recordFull, int streamId) {
        JsonObject o = object(json);
        o.addProperty("RecordLoop", String.valueOf(loopFlag));
        o.addProperty("RecordFull", String.valueOf(recordFull));
        o.addProperty("StreamID", String.valueOf(streamId));
        return o.toString();
    }

    /**
     * Merges the keys into the module's buss (the module is added the first time). The camera's
     * CamList ScanFrequery and the buzzer's Volume / FileName / Duration / LampFlag also show in
     * the camera and buzzer beans.
     */
    @Implementation
    protected int setInIoTBuss(String deviceId, int iotType, long iotId, String ioTBuss) {
        return set(deviceId, iotType, iotId, d -> {
            JsonObject given = object(ioTBuss);
            InnerIoTBean m = CmdState.module(d, iotType, iotId);
            JsonObject buss = object(m.getBuss());
            for (Map.Entry<String, JsonElement> e : given.entrySet()) {
                buss.add(e.getKey(), e.getValue());
            }
            m.setBuss(buss.toString());
            if (iotType == CAMERA && given.has("CamList") && given.get("CamList").isJsonArray()) {
                for (JsonElement c : given.getAsJsonArray("CamList")) {
                    JsonObject cam = c.getAsJsonObject();
                    if (cam.has("CamId") && cam.has("ScanFrequery")) {
                        Beans.set(CmdState.camera(d, cam.get("CamId").getAsInt()), "curScanFrequency",
                                cam.get("ScanFrequery").getAsInt());
                    }
                }
            }
            if (iotType == BUZZER) {
                BuzzerMng b = d.config(BuzzerMng.class);
                if (given.has("Volume")) b.setCurVolume(given.get("Volume").getAsInt());
                if (given.has("FileName")) b.setFileName(given.get("FileName").getAsString());
                if (given.has("Duration")) b.setDuration(given.get("Duration").getAsInt());
                if (given.has("LampFlag")) b.setLampFlag(given.get("LampFlag").getAsInt());
            }
            return OK;
        });
    }

    /** AIIOT_TYPE_DEVICE_INFO: the DeviceBean field of that name (e.g. HumanFrameSwitch); else a key of the module's buss. */
    @Implementation
    protected int setDeviceOperate(String deviceId, int iotType, long iotId, String iotString, int value) {
        return set(deviceId, iotType, iotId, d -> {
            if (iotType == DEVICE_INFO) {
                DeviceBean info = d.config(DeviceBean.class);
                if (Beans.field(DeviceBean.class, iotString) == null) {
                    return ERR;
                }
                Beans.set(info, iotString, value);
                return OK;
            }
            InnerIoTBean m = CmdState.module(d, iotType, iotId);
            JsonObject buss = object(m.getBuss());
            buss.addProperty(iotString, value);
            m.setBuss(buss.toString());
            return OK;
        });
    }

    /** The device drives an output at once; its state lamp (CtrlType) is what getStatusLedModule reads. */
    @Implementation
    protected int ctrlAIIotDevice(String deviceId, int iotType, long lluIotId, String pucParam) {
        if (iotType != AIIoTTypeEnum.INNER_STATE_LAMP.intValue()) {
            return act(deviceId, d -> OK);
        }
        return set(deviceId, iotType, lluIotId, d -> {
            JsonObject param = object(pucParam);
            if (!param.has("CtrlType")) {
                return ERR;
            }
            d.config(LedStatusInfo.class).setLedStatus(param.get("CtrlType").getAsInt());
            return OK;
        });
    }

    /** A function of one of the device's modules (e.g. the buzzer's one-key alarm); the module must exist. */
    @Implementation
    protected int ctrlDeviceFunc(String deviceId, PropResourceBean resourceID, String param) {
        return act(deviceId, d ->
                CmdState.findModule(d, resourceID.getAiiottype(), resourceID.getAiiotid()) == null ? ERR : OK);
    }

    @Implementation
    protected int removeAllAIIoTFromHub(String deviceId) {
        return set(deviceId, DEVICE_INFO, 0, d -> {
            d.config(CmdState.Hub.class).list.clear();
            return OK;
        });
    }

    @Implementation
    protected int addIotDevToHub(String deviceId, int dacType, long dacId) {
        return set(deviceId, dacType, dacId, d -> {
            if (hubDevice(d, dacType, dacId) != null) {
                return EXIST;
            }
            CmdState.HubDevice h = new CmdState.HubDevice();
            h.type = dacType;
            h.id = dacId;
            d.config(CmdState.Hub.class).list.add(h);
            return OK;
        });
    }

    @Implementation
    protected int removeAIIoTFromHub(String deviceId, int dacType, long dacId) {
        return set(deviceId, dacType, dacId,
                d -> d.config(CmdState.Hub.class).list.removeIf(h -> h.type == dacType && h.id == dacId) ? OK : ERR);
    }

    /** Starts or stops pairing; no IoT device is around to be found. */
    @Implementation
    protected int searchAIIoT(String deviceId, int startFlag) {
        return act(deviceId, d -> OK);
    }

    /** The hub's IoT devices, status 1 when switched on. */
    @Implementation
    protected int getAIIoTStatus(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            List<IoTStatusBean> list = new ArrayList<>();
            if (d == null) {
                return Dispatch.reply("onGetIoTStatus", list, ERR);
            }
            for (CmdState.HubDevice h : d.config(CmdState.Hub.class).list) {
                IoTStatusBean s = new IoTStatusBean();
                s.setIoTType(h.type);
                s.setIoTId(h.id);
                s.setStatus(h.open ? 1 : 0);
                list.add(s);
            }
            return Dispatch.reply("onGetIoTStatus", list, OK);
        }
    }

    @Implementation
    protected int setAIIoTNameInHub(String deviceId, int dacType, long dacId, String name) {
        return set(deviceId, dacType, dacId, d -> {
            CmdState.HubDevice h = hubDevice(d, dacType, dacId);
            if (h == null) {
                return ERR;
            }
            h.name = name;
            return OK;
        });
    }

    /** A hub IoT device or one of the device's own modules. */
    @Implementation
    protected int setAIIoTOpenFlagInHub(String deviceId, int ioTType, long ioTId, int openFlag) {
        return set(deviceId, ioTType, ioTId, d -> {
            CmdState.HubDevice h = hubDevice(d, ioTType, ioTId);
            InnerIoTBean m = CmdState.findModule(d, ioTType, ioTId);
            if (h == null && m == null) {
                return ERR;
            }
            if (h != null) {
                h.open = openFlag == 1;
            }
            if (m != null) {
                m.setOpenFlag(openFlag == 1);
            }
            return OK;
        });
    }

    private static CmdState.HubDevice hubDevice(CloudState.DeviceState d, int type, long id) {
        for (CmdState.HubDevice h : d.config(CmdState.Hub.class).list) {
            if (h.type == type && h.id == id) {
                return h;
            }
        }
        return null;
    }

    // --- policies

    /** Replaces the policy of the same IoT and policy id, or adds it. */
    @Implementation
    protected int setAlarmPolicy(String deviceId, AlarmPolicyBean alarmPolicy) {
        return set(deviceId, alarmPolicy.getIoTType(), alarmPolicy.getIoTId(), d -> {
            List<AlarmPolicyBean> list = d.config(CmdState.AlarmPolicies.class).list;
            list.removeIf(p -> p.getIoTType() == alarmPolicy.getIoTType() && p.getIoTId() == alarmPolicy.getIoTId()
                    && p.getPolicyId() == alarmPolicy.getPolicyId());
            list.add(Beans.copy(alarmPolicy));
            return OK;
        });
    }

    @Implementation
    protected int deleteAlarmPolicy(String deviceId, int ioTType, long ioTId, int alarmPolicyId) {
        return set(deviceId, ioTType, ioTId, d -> d.config(CmdState.AlarmPolicies.class).list.removeIf(p ->
                p.getIoTType() == ioTType && p.getIoTId() == ioTId && p.getPolicyId() == alarmPolicyId) ? OK : ERR);
    }

    /** Replaces the policy of the same id, or adds it. */
    @Implementation
    protected int setTimerPolicy(String deviceId, TimePolicyBean timePolicyBean) {
        return set(deviceId, 0, 0, d -> {
            List<TimePolicyBean> list = d.config(CmdState.TimePolicies.class).list;
            list.removeIf(p -> p.getPolicyId() == timePolicyBean.getPolicyId());
            list.add(Beans.copy(timePolicyBean));
            return OK;
        });
    }

    @Implementation
    protected int deleteTimerPolicy(String deviceId, int timePolicyId) {
        return set(deviceId, 0, 0, d -> d.config(CmdState.TimePolicies.class).list
                .removeIf(p -> p.getPolicyId() == timePolicyId) ? OK : ERR);
    }

    @Implementation
    protected int setTimerBuzzer(String deviceId, int uiOpenFlag) {
        return set(deviceId, BUZZER, 0, d -> {
            d.config(BuzzerMng.class).setTimerBuzzer(uiOpenFlag);
            return OK;
        });
    }

    // --- fences

    /** Adds a fence under the next region id and answers that id. */
    @Implementation
    protected int addFenceCoordinate(String deviceId, int direction, List<FencePointBean> fencePoints) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onModifyfenceResult", 0, ERR);
            }
            List<FenceInfoBean> fences = d.config(FenceBean.class).getFenceList();
            int regionId = 1;
            for (FenceInfoBean f : fences) {
                regionId = Math.max(regionId, f.getRegionId() + 1);
            }
            FenceInfoBean f = new FenceInfoBean();
            f.setRegionId(regionId);
            f.setDirection(direction);
            f.setFencePointList(copies(fencePoints));
            fences.add(f);
            int id = Dispatch.reply("onModifyfenceResult", regionId, OK);
            configUpdated(deviceId, CAMERA, 0);
            return id;
        }
    }

    @Implementation
    protected int changeFenceCoordinate(String deviceId, int regionId, int direction, List<FencePointBean> fencePoints) {
        return set(deviceId, CAMERA, 0, d -> {
            for (FenceInfoBean f : d.config(FenceBean.class).getFenceList()) {
                if (f.getRegionId() == regionId) {
                    f.setDirection(direction);
                    f.setFencePointList(copies(fencePoints));
                    return OK;
                }
            }
            return ERR;
        });
    }

    @Implementation
    protected int delFenceCoordinate(String deviceId, List<FenceInfoBean> fencePoints) {
        return set(deviceId, CAMERA, 0, d -> {
            boolean removed = false;
            for (FenceInfoBean gone : fencePoints) {
                removed |= d.config(FenceBean.class).getFenceList().removeIf(f -> f.getRegionId() == gone.getRegionId());
            }
            return removed ? OK : ERR;
        });
    }

    // --- sounds on the device

    @Implementation
    protected int getSoundList(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetSoundList", 0, 0, new ArrayList<RingFileBn>(), ERR);
            }
            List<RingFileBn> list = CmdState.sounds(d);
            int used = 0;
            for (RingFileBn s : list) {
                used += s.getFileSize();
            }
            // The callback takes (total, free).
            return Dispatch.reply("onGetSoundList", CmdState.SOUND_SPACE, Math.max(CmdState.SOUND_SPACE - used, 0),
                    copies(list), OK);
        }
    }

    @Implementation
    protected int playSound(String deviceId, String pucSoundName) {
        return act(deviceId, d -> deviceSound(d, pucSoundName) == null ? ERR : OK);
    }

    @Implementation
    protected int deleteSound(String deviceId, String pucSoundName) {
        return set(deviceId, BUZZER, 0, d -> {
            if (deviceSound(d, pucSoundName) == null) {
                return ERR;
            }
            CmdState.soundFiles(d).remove(pucSoundName);
            CmdState.sounds(d);
            return OK;
        });
    }

    /** The device fetches a sound from the cloud's file store and keeps it under fileName. */
    @Implementation
    protected int noticeDevDownloadSoundFile(String deviceId, String fileId, String fileName) {
        return set(deviceId, BUZZER, 0, d -> {
            byte[] content = CloudState.files.get(fileId);
            if (content == null) {
                return ERR;
            }
            RingFileBn s = new RingFileBn();
            for (List<RingFileBn> library : CmdState.cloudSounds.values()) {
                for (RingFileBn c : library) {
                    if (c.getSoundFileId().equals(fileId)) {
                        s = Beans.copy(c);
                    }
                }
            }
            s.setFileName(fileName);
            if (s.getShowName().isEmpty()) {
                s.setShowName(fileName);
            }
            s.setSoundFileId(fileId);
            s.setFileSize(content.length);
            CmdState.soundFiles(d).put(fileName, content);
            List<RingFileBn> list = CmdState.sounds(d);
            list.removeIf(o -> o.getFileName().equals(fileName));
            list.add(s);
            return OK;
        });
    }

    private static RingFileBn deviceSound(CloudState.DeviceState d, String fileName) {
        for (RingFileBn s : CmdState.sounds(d)) {
            if (s.getFileName().equals(fileName)) {
                return s;
            }
        }
        return null;
    }

    // --- the signed-in account's sound library

    /** The account's uploaded sounds, whatever the language. */
    @Implementation
    protected int getCloudSoundList(int enLanguage) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onGetCloudSoundList", new ArrayList<RingFileBn>(), NO_USER);
            }
            return Dispatch.reply("onGetCloudSoundList", copies(CmdState.cloudSounds(u)), OK);
        }
    }

    /** Reads the file into the cloud's file store; soundDesc is {"SoundType":n}. Answers the file id. */
    @Implementation
    protected int uploadSoundFile(int format, String soundFileName, String soundDesc) {
        byte[] content;
        try {
            content = Files.readAllBytes(new File(soundFileName).toPath());
        } catch (IOException | RuntimeException e) {
            return Dispatch.reply("onUploadFile", "", ERR);
        }
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onUploadFile", "", NO_USER);
            }
            String name = new File(soundFileName).getName();
            int dot = name.lastIndexOf('.');
            JsonObject desc = object(soundDesc);
            RingFileBn s = new RingFileBn();
            s.setSoundFileId(CloudState.putFile(content));
            s.setFileName(name);
            s.setShowName(dot > 0 ? name.substring(0, dot) : name);
            s.setFileContent(soundDesc);
            s.setFileSize(content.length);
            s.setFileFormat(format);
            s.setSoundfiletype(desc.has("SoundType") ? desc.get("SoundType").getAsInt() : 0);
            CmdState.cloudSounds(u).add(s);
            return Dispatch.reply("onUploadFile", s.getSoundFileId(), OK);
        }
    }

    /** Removes the sounds (and their files); ERR when one of them is not the account's. */
    @Implementation
    protected int delCloudSoundFile(List<SoundFileId> soundList) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return common(NO_USER);
            }
            boolean all = true;
            for (SoundFileId id : soundList) {
                if (CmdState.cloudSounds(u).removeIf(s -> s.getSoundFileId().equals(id.getFileId()))) {
                    CloudState.files.remove(id.getFileId());
                } else {
                    all = false;
                }
            }
            return common(all ? OK : ERR);
        }
    }

    @Implementation
    protected int modifyCloudSoundInfo(String fileId, String newName) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return common(NO_USER);
            }
            for (RingFileBn s : CmdState.cloudSounds(u)) {
                if (s.getSoundFileId().equals(fileId)) {
                    s.setShowName(newName);
                    return common(OK);
                }
            }
            return common(ERR);
        }
    }

    // --- TF card

    /** Sizes in MB; a device without a usable card answers errType ERR. */
    @Implementation
    protected int getTFCardInfo(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetTFCardInfo", 0, 0, 0, ERR, ERR);
            }
            if (!d.config(TFCardInfo.class).tfCardCanUse()) {
                return Dispatch.reply("onGetTFCardInfo", 0, 0, 0, ERR, OK);
            }
            CmdState.Card c = d.config(CmdState.Card.class);
            return Dispatch.reply("onGetTFCardInfo", c.totalMB, c.usedMB, c.totalMB - c.usedMB, 0, OK);
        }
    }

    /** Empties the card: the events only the card kept are gone. */
    @Implementation
    protected int formatDisk(String deviceId, String diskName) {
        return set(deviceId, RECORD, 0, d -> {
            if (!d.config(TFCardInfo.class).tfCardCanUse()) {
                return ERR;
            }
            d.config(CmdState.Card.class).usedMB = 0;
            d.events.removeIf(e -> e.getCloudEid().isEmpty());
            return OK;
        });
    }

    // --- events (the device keeps every event on its card; cloud ones have a cloudEid)

    @Implementation
    protected int getCloudEventCalender(String deviceId, String pucFromDay) {
        return eventCalendar(deviceId, pucFromDay, true);
    }

    @Implementation
    protected int getLocalEventCalender(String deviceId, String pucFromDay) {
        return eventCalendar(deviceId, pucFromDay, false);
    }

    @Implementation
    protected int getCloudEventList(String deviceId, String day) {
        return eventList(deviceId, day, true);
    }

    @Implementation
    protected int getLocalEventList(String deviceId, String pucDay) {
        return eventList(deviceId, pucDay, false);
    }

    private static int eventCalendar(String deviceId, String fromDay, boolean cloud) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetEventCalendar", new ArrayList<String>(), ERR);
            }
            List<String> times = new ArrayList<>();
            for (EventBean e : d.events) {
                if (!cloud || !e.getCloudEid().isEmpty()) {
                    times.add(e.getCreateTime());
                }
            }
            return Dispatch.reply("onGetEventCalendar", days(times, fromDay), OK);
        }
    }

    private static int eventList(String deviceId, String day, boolean cloud) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onGetEventList", new ArrayList<EventBean>(), ERR);
            }
            List<EventBean> list = new ArrayList<>();
            for (EventBean e : d.events) {
                if ((!cloud || !e.getCloudEid().isEmpty()) && day(e.getCreateTime()).equals(day(day))) {
                    list.add(Beans.copy(e));
                }
            }
            return Dispatch.reply("onGetEventList", list, OK);
        }
    }

    /** Sets the custom message of the listed events (matched by cloud event id, else event id). */
    @Implementation
    protected int setCloudEventCustomMsg(String deviceId, String day, List<EventBean> eventList) {
        return cloud(deviceId, d -> {
            boolean all = true;
            for (EventBean given : eventList) {
                EventBean e = cloudEvent(d, given);
                if (e == null) {
                    all = false;
                } else {
                    e.setCustomMsg(given.getCustomMsg());
                }
            }
            return all ? OK : ERR;
        });
    }

    @Implementation
    protected int deleteAllCloudEvent(String deviceId) {
        return cloud(deviceId, d -> {
            removeCloudEvents(d, e -> true);
            return OK;
        });
    }

    @Implementation
    protected int deleteCloudEventByDay(String deviceId, String day) {
        return cloud(deviceId, d -> {
            removeCloudEvents(d, e -> day(e.getCreateTime()).equals(day(day)));
            return OK;
        });
    }

    @Implementation
    protected int deleteCloudEventList(String deviceId, String day, List<EventBean> eventList) {
        return cloud(deviceId, d -> {
            List<EventBean> gone = new ArrayList<>();
            for (EventBean given : eventList) {
                EventBean e = cloudEvent(d, given);
                if (e == null) {
                    return ERR;
                }
                gone.add(e);
            }
            removeCloudEvents(d, gone::contains);
            return OK;
        });
    }

    private static EventBean cloudEvent(CloudState.DeviceState d, EventBean given) {
        for (EventBean e : d.events) {
            if (e.getCloudEid().isEmpty()) {
                continue;
            }
            if (given.getCloudEid().isEmpty() ? e.getEventId() == given.getEventId()
                    : e.getCloudEid().equals(given.getCloudEid())) {
                return e;
            }
        }
        return null;
    }

    /** The cloud forgets the events; the card keeps its copies. */
    private static void removeCloudEvents(CloudState.DeviceState d, Predicate<EventBean> which) {
        for (EventBean e : d.events) {
            if (!e.getCloudEid().isEmpty() && which.test(e)) {
                e.setCloudEid("");
            }
        }
    }

    // --- recordings ({@link Records})

    @Implementation
    protected int getCloudRecordCalendar(String deviceId, int cameraId, String pucFromDay) {
        return recordCalendar(deviceId, pucFromDay, true);
    }

    @Implementation
    protected int getLocalRecordCalendar(String deviceId, int iCamID, String pucFromDay) {
        return recordCalendar(deviceId, pucFromDay, false);
    }

    @Implementation
    protected int getCloudRecordList(String deviceId, int cameraId, String pucDay) {
        return recordList(deviceId, pucDay, Integer.MAX_VALUE, true);
    }

    /** The records of pucFromTime's day that run at or after that time, at most iPageNum of them. */
    @Implementation
    protected int getLocalRecordList(String deviceId, int iCamID, String pucFromTime, int iPageNum) {
        return recordList(deviceId, pucFromTime, iPageNum, false);
    }

    private static int recordCalendar(String deviceId, String fromDay, boolean cloud) {
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return Dispatch.reply("onRecordCalendar", new ArrayList<String>(), ERR);
            }
            return Dispatch.reply("onRecordCalendar", days(Records.days(deviceId, cloud), fromDay), OK);
        }
    }

    private static int recordList(String deviceId, String from, int max, boolean cloud) {
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return Dispatch.reply("onRecordList", new ArrayList<RecordBean>(), ERR);
            }
            List<RecordBean> list = new ArrayList<>();
            for (RecordBean r : Records.list(deviceId, cloud, day(from))) {
                if (list.size() < Math.max(max, 0) && r.getEndTime().compareTo(from) >= 0) {
                    list.add(r);
                }
            }
            return Dispatch.reply("onRecordList", list, OK);
        }
    }

    // --- pictures (cloud: the pictures of cloud events, named by file id; card: {@link Records#cardImages})

    @Implementation
    protected int getCloudImageCalendar(String deviceId, String fromDay) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onImageCalendar", new ArrayList<String>(), ERR);
            }
            List<String> times = new ArrayList<>();
            for (ImageBean i : cloudImages(d)) {
                times.add(i.getImageTime());
            }
            return Dispatch.reply("onImageCalendar", days(times, fromDay), OK);
        }
    }

    @Implementation
    protected int getCloudImageList(String deviceId, String day) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onImageList", new ArrayList<ImageBean>(), ERR);
            }
            List<ImageBean> list = new ArrayList<>();
            for (ImageBean i : cloudImages(d)) {
                if (day(i.getImageTime()).equals(day(day))) {
                    list.add(i);
                }
            }
            return Dispatch.reply("onImageList", list, OK);
        }
    }

    private static List<ImageBean> cloudImages(CloudState.DeviceState d) {
        List<ImageBean> out = new ArrayList<>();
        for (EventBean e : d.events) {
            if (!e.getCloudEid().isEmpty() && !e.getPicFileID().isEmpty()) {
                out.add(new ImageBean(e.getEventType(), e.getCreateTime(), e.getPicFileID(), e.getCustomMsg()));
            }
        }
        return out;
    }

    @Implementation
    protected int getLocalImageCalendar(String deviceId, int iCamID, String fromDay) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onImageCalendar", new ArrayList<String>(), ERR);
            }
            List<String> times = new ArrayList<>();
            for (EventBean e : d.events) {
                times.add(e.getCreateTime());
            }
            return Dispatch.reply("onImageCalendar", days(times, fromDay), OK);
        }
    }

    /** The card's pictures of fromTime's day from that time on, at most pageNum of them. */
    @Implementation
    protected int getLocalImageList(String deviceId, int iCamID, int snapType, String fromTime, int pageNum) {
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return Dispatch.reply("onImageList", new ArrayList<ImageBean>(), ERR);
            }
            List<ImageBean> list = new ArrayList<>();
            for (ImageBean i : sorted(Records.cardImages(deviceId, day(fromTime)), ImageBean::getImageTime)) {
                if (list.size() < Math.max(pageNum, 0) && i.getImageTime().compareTo(fromTime) >= 0) {
                    list.add(i);
                }
            }
            return Dispatch.reply("onImageList", list, OK);
        }
    }

    // --- AI album

    @Implementation
    protected int getAIBumCanlender(String deviceId, String fromDay, String strEndDay, int iAlBumType) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onRecordCalendar", new ArrayList<String>(), ERR);
            }
            List<String> times = new ArrayList<>();
            CmdState.Album m = d.config(CmdState.Album.class);
            for (AIAlbumVideoBean v : m.albumVideos) {
                if (v.getAlbumType() == iAlBumType) {
                    times.add(v.getCreateTime());
                }
            }
            for (AIAlbumPicBean p : m.albumPics) {
                if (p.getAlbumType() == iAlBumType) {
                    times.add(p.getCreateTime());
                }
            }
            List<String> days = days(times, fromDay);
            if (!strEndDay.isEmpty()) {
                days.removeIf(day -> day.compareTo(day(strEndDay)) > 0);
            }
            return Dispatch.reply("onRecordCalendar", days, OK);
        }
    }

    /** The album's videos of fromDate's day, sortType 1 newest first, page iPageNo (from 1) of iPicSize. */
    @Implementation
    protected int getAIBumList(String deviceId, String fromDate, int iAIBumType, int iSortType, int iNeedPicNum,
                               int iPageNo, int iPicSize) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onAIAlbumVideoListResult", ERR, new ArrayList<AIAlbumVideoBean>());
            }
            List<AIAlbumVideoBean> all = new ArrayList<>();
            for (AIAlbumVideoBean v : sorted(d.config(CmdState.Album.class).albumVideos, AIAlbumVideoBean::getCreateTime)) {
                if (v.getAlbumType() == iAIBumType && day(v.getCreateTime()).equals(day(fromDate))) {
                    all.add(Beans.copy(v));
                }
            }
            return Dispatch.reply("onAIAlbumVideoListResult", OK, page(all, iSortType, iPageNo, iPicSize));
        }
    }

    @Implementation
    protected int getAIBumPicList(String deviceId, String strDay, int albumType, int iSortType, int iPageNo,
                                  int iPageSize) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return Dispatch.reply("onAIAlbumPicListResult", ERR, new ArrayList<AIAlbumPicBean>());
            }
            List<AIAlbumPicBean> all = new ArrayList<>();
            for (AIAlbumPicBean p : sorted(d.config(CmdState.Album.class).albumPics, AIAlbumPicBean::getCreateTime)) {
                if (p.getAlbumType() == albumType && day(p.getCreateTime()).equals(day(strDay))) {
                    all.add(Beans.copy(p));
                }
            }
            return Dispatch.reply("onAIAlbumPicListResult", OK, page(all, iSortType, iPageNo, iPageSize));
        }
    }

    /** Deletes the listed file ids, or with none listed everything of strDay. */
    @Implementation
    protected int deleteAIBum(String deviceId, int iCmdType, String strDay, List<String> picIdList) {
        return act(deviceId, d -> {
            CmdState.Album m = d.config(CmdState.Album.class);
            if (picIdList.isEmpty()) {
                m.albumVideos.removeIf(v -> day(v.getCreateTime()).equals(day(strDay)));
                m.albumPics.removeIf(p -> day(p.getCreateTime()).equals(day(strDay)));
            } else {
                m.albumVideos.removeIf(v -> picIdList.contains(v.getFileId()));
                m.albumPics.removeIf(p -> picIdList.contains(p.getFileId()));
            }
            return OK;
        });
    }

    private static <T> List<T> page(List<T> ascending, int sortType, int pageNo, int pageSize) {
        List<T> list = new ArrayList<>(ascending);
        if (sortType == 1) {
            Collections.reverse(list);
        }
        if (pageSize <= 0) {
            return list;
        }
        int from = Math.max(pageNo - 1, 0) * pageSize;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size())));
    }

    // --- helpers

    private static int common(int error) {
        return Dispatch.reply("onCommonResult", error);
    }

    /** A config change: answered with onCommonResult, and a change that took pushes onDeviceConfigUpdate. */
    private static int set(String deviceId, int iotType, long iotId, Change change) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return common(ERR);
            }
            int error = d.online() ? change.apply(d) : OFF_LINE;
            int id = common(error);
            if (error == OK) {
                configUpdated(deviceId, iotType, iotId);
            }
            return id;
        }
    }

    /** A command that changes no config, answered with onCommonResult. */
    private static int act(String deviceId, Change command) {
        return cloud(deviceId, d -> d.online() ? command.apply(d) : OFF_LINE);
    }

    /** A command the cloud carries out for the device whether it is on line or not. */
    private static int cloud(String deviceId, Change command) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            return common(d == null ? ERR : command.apply(d));
        }
    }

    /** cfgItem 0: DeviceCfgItemEnum.UNKNOWN, an ordinary config item (not the charge one). */
    private static void configUpdated(String deviceId, int iotType, long iotId) {
        Dispatch.push("onDeviceConfigUpdate", deviceId, iotType, (int) iotId, 0);
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String day(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    /** The days of those times from fromDay on, ascending. */
    private static List<String> days(List<String> times, String fromDay) {
        TreeSet<String> days = new TreeSet<>();
        for (String t : times) {
            String day = day(t);
            if (!day.isEmpty() && day.compareTo(day(fromDay)) >= 0) {
                days.add(day);
            }
        }
        return new ArrayList<>(days);
    }

    private static <T> List<T> sorted(List<T> list, Function<T, String> time) {
        List<T> out = new ArrayList<>(list);
        out.sort(Comparator.comparing(time));
        return out;
    }

    private static <T> List<T> copies(List<T> list) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            out.add(Beans.copy(t));
        }
        return out;
    }
}
