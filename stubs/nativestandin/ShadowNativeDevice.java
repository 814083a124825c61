/*
 * Under Robolectric each @Implementation method here runs in place of the matching native method
 * of NativeDevice, so no native code runs. Every read looks the device up in CloudState while
 * holding CloudState.LOCK. For an id the state does not hold, the list getters give an empty list
 * and getDeviceInfo gives a newly made DeviceBean.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.CamMngBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;
import com.hm.pass.bean.AudioMng;
import com.hm.pass.bean.BulbInfo;
import com.hm.pass.bean.BuzzerMng;
import com.hm.pass.bean.CloudRecordInfo;
import com.hm.pass.bean.CloudSnapInfo;
import com.hm.pass.bean.DevNetInfo;
import com.hm.pass.bean.DnSetInfo;
import com.hm.pass.bean.EventStoreInfo;
import com.hm.pass.bean.LedStatusInfo;
import com.hm.pass.bean.LogInfo;
import com.hm.pass.bean.MotionInfo;
import com.hm.pass.bean.OtaInfo;
import com.hm.pass.bean.PowerInfo;
import com.hm.pass.bean.TFCardInfo;
import com.hm.pass.bean.WorkModeInfo;
import com.hm.pass.nativeimpl.NativeDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeDevice (libbusiness): the
 * synchronous reads of a device's config as the library caches it. Every getter hands out a copy of
 * the bean stored for the device in {@link CloudState} (what the NativeCmd setters wrote, the
 * bean's defaults elsewhere); a device the state doesn't hold reads as a fresh default bean, never
 * null, as the Kotlin side declares.
 */
@Implements(NativeDevice.class)
public class ShadowNativeDevice {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    /** The stored bean with the identity the cloud knows (id, license, type, the app's company and app id). */
    @Implementation
    protected DeviceBean getDeviceInfo(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return new DeviceBean();
            }
            DeviceBean b = Beans.copy(d.config(DeviceBean.class));
            b.setDeviceId(d.deviceId);
            b.setLicense(d.license);
            b.setDeviceType(DeviceTypeEnum.valueOfInt(d.deviceType));
            if (b.getCompanyId().isEmpty()) {
                b.setCompanyId(CloudState.companyId);
            }
            if (b.getAppId().isEmpty()) {
                b.setAppId(CloudState.appId);
            }
            return b;
        }
    }

    /** The device sends its config again: listeners hear it as a config update. */
    @Implementation
    protected int refreshDeviceCfg(String deviceId, int configItem, int moduleType, int moduleId) {
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return ErrorEnum.ERR.intValue();
            }
        }
        Dispatch.push("onDeviceConfigUpdate", deviceId, moduleType, moduleId, configItem);
        return 0;
    }

    @Implementation
    protected CamMngBean getCameraMng(String deviceId) {
        return get(deviceId, CamMngBean.class);
    }

    /** A camera the device has not reported reads as a default bean of that id. */
    @Implementation
    protected CameraBean getCamInfo(String deviceId, int camid) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d != null) {
                for (CameraBean c : d.config(CamMngBean.class).cameraList) {
                    if (c.getCamid() == camid) {
                        return Beans.copy(c);
                    }
                }
            }
            return Beans.set(new CameraBean(), "camid", camid);
        }
    }

    @Implementation
    protected AlgorithmInfoBean getAlgorithmEvents(String deviceId) {
        return get(deviceId, AlgorithmInfoBean.class);
    }

    @Implementation
    protected IoTHubInfo getIoTHubInfo(String deviceId) {
        return get(deviceId, IoTHubInfo.class);
    }

    @Implementation
    protected List<InnerIoTBean> getDevModuleList(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            return d == null ? new ArrayList<>() : copies(d.config(CmdState.Modules.class).list);
        }
    }

    /** A module the device doesn't have reads as an unsupported one of that type and id. */
    @Implementation
    protected InnerIoTBean getDevModuleConfig(String deviceId, int uiIotTyp, long uiIotId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            InnerIoTBean m = d == null ? null : CmdState.findModule(d, uiIotTyp, uiIotId);
            if (m != null) {
                return Beans.copy(m);
            }
            InnerIoTBean none = new InnerIoTBean();
            none.setIotType(uiIotTyp);
            none.setIoTId(uiIotId);
            return none;
        }
    }

    @Implementation
    protected List<AlarmPolicyBean> getAlarmPolicyInfo(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            return d == null ? new ArrayList<>() : copies(d.config(CmdState.AlarmPolicies.class).list);
        }
    }

    @Implementation
    protected List<TimePolicyBean> getTimePolicyInfo(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            return d == null ? new ArrayList<>() : copies(d.config(CmdState.TimePolicies.class).list);
        }
    }

    /** The product's install guide page on the SaaS server the app signs in to. */
    @Implementation
    protected int getDeviceInstallGuide(String pId, int language) {
        synchronized (CloudState.LOCK) {
            if (pId.isEmpty() || CloudState.saasSignAddress.isEmpty()) {
                return Dispatch.reply("onGetDeviceInstallGuide", "", ErrorEnum.ERR.intValue());
            }
            String url = "https://" + CloudState.saasSignAddress + "/guide/" + pId + "?language=" + language;
            return Dispatch.reply("onGetDeviceInstallGuide", url, ErrorEnum.SUCCESS.intValue());
        }
    }

    @Implementation
    protected AIInfoBean getAIInfo(String deviceId) {
        return get(deviceId, AIInfoBean.class);
    }

    @Implementation
    protected ProtectionParamInternal getProtectionParam(String deviceId) {
        return get(deviceId, ProtectionParamInternal.class);
    }

    @Implementation
    protected NvrChannelConfigBean getNvrChannelConfig(String deviceId) {
        return get(deviceId, NvrChannelConfigBean.class);
    }

    /** "" while the device has reported no app settings. */
    @Implementation
    protected String getPeerAppSettingJson(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            return d == null ? "" : d.config(CmdState.Extras.class).appSettingJson;
        }
    }

    @Implementation
    protected NvrStorageBean getNvrStorage(String deviceId) {
        return get(deviceId, NvrStorageBean.class);
    }

    /** The sub devices bound to the NVR's channels. */
    @Implementation
    protected List<NvrSubDevInfoBean> getSubDeviceInfos(String deviceId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            List<NvrSubDevInfoBean> out = new ArrayList<>();
            if (d != null) {
                for (NvrChannelPairBean p : d.config(NvrChannelConfigBean.class).getChannelList()) {
                    CloudState.DeviceState sub = CloudState.device(p.getSubDeviceId());
                    out.add(new NvrSubDevInfoBean(p.getSubDeviceId(), p.getChannelId(),
                            sub != null && sub.online() ? 1 : 0));
                }
            }
            return out;
        }
    }

    /** Each preset says whether it is the watch preset (and then the watch time). */
    @Implementation
    protected PresetInfo getPresetInfo(String deviceId) {
        PresetInfo info = get(deviceId, PresetInfo.class);
        for (PresetBean p : info.getPresetList()) {
            p.setWatched(p.getPresetId() == info.getWatchPresetId());
            p.setWatchPointPollTime(p.isWatched() ? info.getWatchTime() : 0);
        }
        return info;
    }

    @Implementation
    protected FenceBean getFenceInfo(String deviceId) {
        return get(deviceId, FenceBean.class);
    }

    @Implementation
    protected MotionInfo getMotionModule(String deviceId) {
        return get(deviceId, MotionInfo.class);
    }

    @Implementation
    protected LedStatusInfo getStatusLedModule(String deviceId) {
        return get(deviceId, LedStatusInfo.class);
    }

    @Implementation
    protected BuzzerMng getBuzzerModule(String deviceId) {
        return get(deviceId, BuzzerMng.class);
    }

    @Implementation
    protected CloudSnapInfo getCloudSnapModule(String deviceId) {
        return get(deviceId, CloudSnapInfo.class);
    }

    @Implementation
    protected CloudRecordInfo getCloudRecordModule(String deviceId) {
        return get(deviceId, CloudRecordInfo.class);
    }

    @Implementation
    protected EventStoreInfo getEventStoreModule(String deviceId) {
        return get(deviceId, EventStoreInfo.class);
    }

    @Implementation
    protected AudioMng getAudioModule(String deviceId) {
        return get(deviceId, AudioMng.class);
    }

    @Implementation
    protected TFCardInfo getTfCardModule(String deviceId) {
        return get(deviceId, TFCardInfo.class);
    }

    @Implementation
    protected WorkModeInfo getWorkModeModule(String deviceId) {
        return get(deviceId, WorkModeInfo.class);
    }

    @Implementation
    protected PowerInfo getPowerModule(String deviceId) {
        return get(deviceId, PowerInfo.class);
    }

    @Implementation
    protected BulbInfo getBulbModule(String deviceId) {
        return get(deviceId, BulbInfo.class);
    }

    @Implementation
    protected DevNetInfo getNetWorkModule(String deviceId) {
        return get(deviceId, DevNetInfo.class);
    }

    @Implementation
    protected LogInfo getLogModule(String deviceId) {
        return get(deviceId, LogInfo.class);
    }

    @Implementation
    protected OtaInfo getOTAModule(String deviceId) {
        return get(deviceId, OtaInfo.class);
    }

    @Implementation
    protected DnSetInfo getDNSetModule(String deviceId) {
        return get(deviceId, DnSetInfo.class);
    }

    private static <T> T get(String deviceId, Class<T> type) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            return d == null ? Beans.newBean(type) : Beans.copy(d.config(type));
        }
    }

    private static <T> List<T> copies(List<T> list) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            out.add(Beans.copy(t));
        }
        return out;
    }
}
