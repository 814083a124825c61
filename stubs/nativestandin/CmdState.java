package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CamMngBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.hm.pass.bean.TFCardInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the native SDK stand-in: the device data the command shadows ({@link ShadowNativeCmd},
 * {@link ShadowNativeDevice}) keep beside the config beans, stored per device with
 * {@code CloudState.DeviceState#config(Class)} under the classes below, and the cloud sound
 * library of each account. Every list starts empty. The static methods at the end are what a
 * device or the cloud does by itself (a TF card put in, a firmware released), for the start and
 * the tests to raise. Read and change it inside {@code synchronized (CloudState.LOCK)}.
 */
public final class CmdState {
    /** Space a device offers for ring tones, in bytes (total of onGetSoundList). */
    static final int SOUND_SPACE = 2 * 1024 * 1024;

    private CmdState() {
    }

    /** The device's own IoT modules (camera, motion, record, buzzer, lamps…), as getDevModuleList lists them. */
    static final class Modules {
        final List<InnerIoTBean> list = new ArrayList<>();
    }

    /** IoT devices paired with the device's hub. */
    static final class Hub {
        final List<HubDevice> list = new ArrayList<>();
    }

    static final class HubDevice {
        int type;
        long id;
        String name = "";
        boolean open = true;
    }

    static final class AlarmPolicies {
        final List<AlarmPolicyBean> list = new ArrayList<>();
    }

    static final class TimePolicies {
        final List<TimePolicyBean> list = new ArrayList<>();
    }

    /**
     * Ring tones stored on the device: their descriptions here, their content in the device's
     * "soundFiles" map (file name → bytes) that NativeMedia.pushPeerSoundFile also fills.
     */
    static final class Sounds {
        final List<RingFileBn> list = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, byte[]> soundFiles(CloudState.DeviceState d) {
        return (Map<String, byte[]>) d.config.computeIfAbsent("soundFiles", k -> new LinkedHashMap<String, byte[]>());
    }

    /** The device's ring tones, a file pushed to it without a description listed under its name. */
    static List<RingFileBn> sounds(CloudState.DeviceState d) {
        List<RingFileBn> list = d.config(Sounds.class).list;
        Map<String, byte[]> files = soundFiles(d);
        list.removeIf(s -> !files.containsKey(s.getFileName()));
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (list.stream().noneMatch(s -> s.getFileName().equals(f.getKey()))) {
                RingFileBn s = new RingFileBn();
                s.setFileName(f.getKey());
                s.setShowName(f.getKey());
                s.setFileSize(f.getValue().length);
                list.add(s);
            }
        }
        return list;
    }

    /** The device clock: UTC offset in seconds and, while not synchronised, its distance from UTC now. */
    static final class Clock {
        int timeZone;
        boolean timeSet;
        long offsetMs;
    }

    static final class Firmware {
        /** A newer firmware the cloud holds for the device, "" when none. */
        String newVersion = "";
        String descUrl = "";
        /** Upgrade run; a stop or a new start makes the steps of an older run do nothing. */
        int run;
        boolean upgrading;
    }

    static final class Ptz {
        boolean busy;
    }

    /** TF card size in MB; the card's presence is TFCardInfo.storageStatus. */
    static final class Card {
        int totalMB;
        int usedMB;
    }

    /** The device's AI album (clips and pictures its AI kept). */
    static final class Album {
        final List<AIAlbumVideoBean> albumVideos = new ArrayList<>();
        final List<AIAlbumPicBean> albumPics = new ArrayList<>();
    }

    /** Settings with no getter of their own. */
    static final class Extras {
        String appSettingJson = "";
        int acceptCallStatus;
        boolean relayOpen;
        int nvrIgnorePrompt;
    }

    /** Each account's uploaded sounds; a user gone from CloudState takes its list along. */
    static final Map<CloudState.User, List<RingFileBn>> cloudSounds = new WeakHashMap<>();

    static List<RingFileBn> cloudSounds(CloudState.User u) {
        return cloudSounds.computeIfAbsent(u, k -> new ArrayList<>());
    }

    /** The camera of that id, added to the device's camera list the first time it is set. */
    static CameraBean camera(CloudState.DeviceState d, int camId) {
        CamMngBean mng = d.config(CamMngBean.class);
        for (CameraBean c : mng.cameraList) {
            if (c.getCamid() == camId) {
                return c;
            }
        }
        CameraBean c = Beans.set(Beans.newBean(CameraBean.class), "camid", camId);
        mng.cameraList.add(c);
        Beans.set(mng, "cameraCount", mng.cameraList.size());
        return c;
    }

    static InnerIoTBean findModule(CloudState.DeviceState d, int type, long id) {
        for (InnerIoTBean m : d.config(Modules.class).list) {
            if (m.getIotType() == type && m.getIoTId() == id) {
                return m;
            }
        }
        return null;
    }

    /** The module, added (supported, closed, no prop or buss) the first time it is configured. */
    static InnerIoTBean module(CloudState.DeviceState d, int type, long id) {
        InnerIoTBean m = findModule(d, type, id);
        if (m == null) {
            m = new InnerIoTBean();
            m.setIotType(type);
            m.setIoTId(id);
            m.setSupportFlag(true);
            d.config(Modules.class).list.add(m);
        }
        return m;
    }

    // --- what a device or the cloud does by itself

    /** The cloud releases a firmware for the device: checkVersion answers NEED_UPDATE, startUpgrade installs it. */
    public static void offerFirmware(String deviceId, String version, String descUrl) {
        synchronized (CloudState.LOCK) {
            Firmware f = CloudState.deviceOrNew(deviceId).config(Firmware.class);
            f.newVersion = version;
            f.descUrl = descUrl;
        }
    }

    /** A TF card of that size (MB) is put into the device, usable and empty. */
    public static void insertTfCard(String deviceId, int totalMB) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.deviceOrNew(deviceId);
            Beans.fill(d.config(TFCardInfo.class), "storageAbility", 1, "storageStatus", 1, "curFileSystem", 1);
            Card c = d.config(Card.class);
            c.totalMB = totalMB;
            c.usedMB = 0;
        }
        Device.configChanged(deviceId, 0, 0, 0);
    }
}
