package nativestandin;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.pass.nativeimpl.NativePass;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativePass (libbusiness): subscribing
 * to devices opens the P2P link to each, reported through onP2PStatus; later power changes of a
 * subscribed device are reported by {@link Device}.
 */
@Implements(NativePass.class)
public class ShadowNativePass {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int subOneDevice(String deviceId, String devToken, int deviceStatus) {
        synchronized (CloudState.LOCK) {
            CloudState.subscribed.put(deviceId, devToken);
            reportLink(deviceId);
        }
        return 0;
    }

    /** The list replaces the subscriptions held so far. */
    @Implementation
    protected int subDeviceList(List<SubDeviceBean> deviceList) {
        synchronized (CloudState.LOCK) {
            CloudState.subscribed.clear();
            for (SubDeviceBean bean : deviceList) {
                CloudState.subscribed.put(bean.getDid(), bean.getDevToken());
            }
            for (SubDeviceBean bean : deviceList) {
                reportLink(bean.getDid());
            }
        }
        return 0;
    }

    /** P2P is up for a device that is on; a device the cloud doesn't know can't be reached. */
    static void reportLink(String deviceId) {
        CloudState.DeviceState d = CloudState.device(deviceId);
        int error = d == null ? ErrorEnum.ERR.intValue() : 0;
        Dispatch.push("onP2PStatus", deviceId, d != null && d.online() ? 1 : 0, error);
    }
}
