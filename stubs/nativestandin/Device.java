package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmServiceBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.pass.bean.BuzzerMng;
import com.hm.pass.bean.BulbInfo;
import com.hm.pass.bean.LedStatusInfo;
import com.hm.pass.bean.LogInfo;

import java.util.ArrayList;

/**
 * Part of the native SDK stand-in: what a device does by itself, for the start and the tests to
 * raise (power on/off, registering with a bind code, an alarm event with its picture, a config it
 * changed). Each call changes {@link CloudState} and sends the push events the native libraries
 * would send through NativeInternal.
 */
public final class Device {
    private Device() {
    }

    /** The device is on and reaches the cloud; the cloud learns it the first time. */
    public static void powerOn(String deviceId, String license, int deviceType) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.deviceOrNew(deviceId);
            if (license != null && !license.isEmpty()) {
                d.license = license;
            }
            d.deviceType = deviceType;
            setStatus(d, DeviceStatusEnum.ONLINE.intValue());
        }
    }

    /**
     * As above, with what no module names (null keeps what the device has): its PTZ (PTZAbilityEnum
     * bits of camera 0; presets with any), its SDK version and whether it collects its log.
     */
    public static void powerOn(String deviceId, String license, int deviceType, Integer ptz, Integer sdkVersion,
                               Boolean logCollect) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.deviceOrNew(deviceId);
            if (ptz != null) {
                Beans.set(CmdState.camera(d, 0), "supportptz", ptz);
                d.config(PresetInfo.class).setSupportPreset(ptz != 0);
                d.config(PresetInfo.class).setPtzAbility(ptz);
            }
            if (sdkVersion != null) {
                d.config(DeviceBean.class).setSdkVersion(sdkVersion);
            }
            if (logCollect != null) {
                d.config(LogInfo.class).setLogCollectAbility(logCollect ? 1 : 0);
            }
            powerOn(deviceId, license, deviceType);
        }
    }

    /**
     * The device reports the inner IoT modules it has (AIIoTTypeEnum values, id 0 each), as a
     * camera does when it first reaches the cloud; modules it already reported are kept. Each
     * brings what it carries: the record module its RecordLoop / RecordFull / StreamID, motion
     * and PIR their algorithm services (motion with human detection), the white lamp, status lamp
     * and buzzer their ability fields.
     */
    public static void reportModules(String deviceId, int... iotTypes) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.deviceOrNew(deviceId);
            for (int type : iotTypes) {
                InnerIoTBean m = CmdState.module(d, type, 0);
                switch (AIIoTTypeEnum.valueOfInt(type)) {
                    case RECORD:
                        if (m.getBuss().isEmpty()) {
                            String record = "{\"RecordLoop\":\"1\",\"RecordFull\":\"0\",\"StreamID\":\"0\"}";
                            m.setBuss(record);
                            m.setProp(record);
                        }
                        break;
                    case MOTION:
                        service(d, type, 300026, 100000);
                        service(d, type, 300027, 100001);
                        break;
                    case INNER_PIR:
                        service(d, type, 300048, 0);
                        break;
                    case INNER_LAMP:
                        d.config(BulbInfo.class).setSupportFlag(1);
                        break;
                    case INNER_STATE_LAMP:
                        d.config(LedStatusInfo.class).setLedStatusAbility(1);
                        break;
                    case BUZZER:
                        d.config(BuzzerMng.class).setSetVolumeAbility(1);
                        break;
                    default:
                        break;
                }
            }
        }
        configChanged(deviceId, 0, 0, 0);
    }

    /** An open algorithm service of the module and the event it raises (none for 0), each listed once. */
    private static void service(CloudState.DeviceState d, int iotType, int serviceId, int eventId) {
        AlgorithmInfoBean info = d.config(AlgorithmInfoBean.class);
        AlgorithmServiceBean service = new AlgorithmServiceBean(1, iotType, serviceId);
        if (!info.getServiceList().contains(service)) {
            info.getServiceList().add(service);
        }
        if (info.getEventIdList() == null) {
            info.setEventIdList(new ArrayList<>());
        }
        EventInfBean event = new EventInfBean(eventId, 1, "", null);
        if (eventId != 0 && !info.getEventIdList().contains(event)) {
            info.getEventIdList().add(event);
        }
    }

    public static void powerOn(String deviceId) {
        synchronized (CloudState.LOCK) {
            setStatus(CloudState.deviceOrNew(deviceId), DeviceStatusEnum.ONLINE.intValue());
        }
    }

    public static void powerOff(String deviceId) {
        synchronized (CloudState.LOCK) {
            setStatus(known(deviceId), DeviceStatusEnum.OFFLINE.intValue());
        }
    }

    /**
     * The device got a bind code (QR code, Bluetooth) and registers with it. The cloud answers the
     * code's app with onBindDeviceResult: SUCCESS for a free device (the app then adds it to a
     * group), ERR_EXIST when it is already the code owner's, DEVICE_IS_IN_GROUP when it is someone
     * else's. Returns false for a code the cloud never issued (nothing is sent).
     */
    public static boolean bindByCode(String deviceId, String license, String bindCode) {
        synchronized (CloudState.LOCK) {
            CloudState.BindCode bc = CloudState.bindCodes.get(bindCode);
            if (bc == null) {
                return false;
            }
            CloudState.DeviceState d = CloudState.deviceOrNew(deviceId);
            if (license != null && !license.isEmpty()) {
                d.license = license;
            }
            bc.deviceId = deviceId;
            setStatus(d, DeviceStatusEnum.ONLINE.intValue());
            // The listener takes (bindCode, ownerId, nickName, deviceId, error) in this order.
            Dispatch.push("onBindDeviceResult", bindCode, d.ownerId, ShadowNativeUser.ownerNickName(d),
                    deviceId, ShadowNativeUser.ownerError(d, bc.userId));
            return true;
        }
    }

    /** The bind code the cloud issued last (the one the app shows in its QR code), "" if none. */
    public static String lastBindCode() {
        synchronized (CloudState.LOCK) {
            String last = "";
            for (String code : CloudState.bindCodes.keySet()) {
                last = code;
            }
            return last;
        }
    }

    /**
     * The device raises an event (an alarm, a motion…): it is kept with the device, with the
     * picture (may be null) in the file store under event.picFileID, and pushed as a new event and
     * as the day's new event count. Unset ids and times are filled in.
     */
    public static EventBean raiseEvent(String deviceId, EventBean event, byte[] picture) {
        EventBean copy;
        int count = 0;
        String day = CloudState.today();
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = known(deviceId);
            event.setDeviceId(deviceId);
            if (event.getCreateTime().isEmpty()) {
                event.setCreateTime(CloudState.now());
            }
            if (event.getEndTime().isEmpty()) {
                event.setEndTime(event.getCreateTime());
            }
            if (event.getEventId() == 0) {
                event.setEventId(d.events.size() + 1);
            }
            if (event.getCloudEid().isEmpty()) {
                event.setCloudEid(CloudState.hash("event:" + deviceId + ":" + CloudState.nextSerial(), 24));
            }
            if (event.getDeviceName().isEmpty()) {
                event.setDeviceName(nameOf(d));
            }
            if (picture != null) {
                event.setPicFileID(CloudState.putFile(picture));
            }
            d.events.add(event);
            for (EventBean e : d.events) {
                if (e.getCreateTime().startsWith(day)) {
                    count++;
                }
            }
            copy = Beans.copy(event);
        }
        Dispatch.push("onEventNotice", deviceId, copy);
        // memType 2: the cloud's count of the day's events.
        Dispatch.push("onNewEventNotify", deviceId, count, day, 2);
        return copy;
    }

    /** A sub-device on an NVR's channel changed its status (SubDeviceStatusEnum value). */
    public static void nvrSubDeviceStatus(String nvrId, int channelId, int status) {
        Dispatch.push("onNVRSubDevStatusChanged", nvrId, channelId, status);
    }

    /** The cloud no longer accepts the app's PaaS token (an ErrorEnum code). */
    public static void paasTokenInvalid(int errorCode) {
        Dispatch.push("onPaasTokenInvalidNotice", errorCode);
    }

    /** The cloud asks the app to upload its logs, saying why. */
    public static void askForLogs(String describe) {
        Dispatch.push("onUpLoadLocalLogNotice", describe);
    }

    /** The device changed a config item itself (cfgItem: DeviceCfgItemEnum value). */
    public static void configChanged(String deviceId, int iotType, int iotId, int cfgItem) {
        Dispatch.push("onDeviceConfigUpdate", deviceId, iotType, iotId, cfgItem);
    }

    /** The name the device has in its first group, else its own. */
    private static String nameOf(CloudState.DeviceState d) {
        for (CloudState.Group g : CloudState.groupsWithDevice(d.deviceId)) {
            return ShadowNativeGroup.deviceName(g.devices.get(d.deviceId), d);
        }
        return d.name.isEmpty() ? d.deviceId : d.name;
    }

    private static CloudState.DeviceState known(String deviceId) {
        CloudState.DeviceState d = CloudState.device(deviceId);
        if (d == null) {
            throw new IllegalArgumentException("the cloud knows no device " + deviceId);
        }
        return d;
    }

    /** Reports the new status to the apps whose groups list it and over a subscribed P2P link. */
    private static void setStatus(CloudState.DeviceState d, int status) {
        boolean changed = d.status != status;
        d.status = status;
        d.offlineTime = status == DeviceStatusEnum.OFFLINE.intValue() ? CloudState.now() : "";
        if (!changed) {
            return;
        }
        if (!CloudState.groupsWithDevice(d.deviceId).isEmpty()) {
            Dispatch.push("onSaasDeviceStatusChanged", d.deviceId, status);
        }
        if (CloudState.subscribed.containsKey(d.deviceId)) {
            Dispatch.push("onP2PStatus", d.deviceId, d.online() ? 1 : 0, ErrorEnum.SUCCESS.intValue());
        }
    }
}
