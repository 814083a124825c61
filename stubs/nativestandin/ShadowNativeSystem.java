/*
 * Robolectric runs these methods in place of NativeSystem's native ones. Every setter only records
 * its argument in CloudState under CloudState.LOCK and returns 0. start and setNetWorkType push
 * onServerStatusChange through Dispatch after leaving the lock.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.hm.pass.nativeimpl.NativeSystem;
import com.hm.saas.constant.ServerStatusEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeSystem (libbusiness): keeps what
 * the app configures and reports the link to the SaaS server once started.
 */
@Implements(NativeSystem.class)
public class ShadowNativeSystem {

    @Implementation
    protected int init(String configPath, String cachePath) {
        synchronized (CloudState.LOCK) {
            CloudState.configPath = configPath;
            CloudState.cachePath = cachePath;
        }
        return 0;
    }

    /** Connects to the server: the link comes up unless the app said it has no network. */
    @Implementation
    protected int start(boolean startSaas) {
        boolean link;
        synchronized (CloudState.LOCK) {
            CloudState.started = true;
            CloudState.saas = startSaas;
            link = CloudState.netWorkType != NetWorkTypeEnum.NONET.intValue();
        }
        if (link) {
            Dispatch.push("onServerStatusChange", ServerStatusEnum.CONNECTED.intValue(), 0);
        }
        return 0;
    }

    @Implementation
    protected int setLanguage(int iType) {
        synchronized (CloudState.LOCK) {
            CloudState.language = iType;
        }
        return 0;
    }

    @Implementation
    protected int setPaasTokenType(int iType) {
        synchronized (CloudState.LOCK) {
            CloudState.paasTokenType = iType;
        }
        return 0;
    }

    /** Losing or regaining the network while started takes the server link down or up. */
    @Implementation
    protected int setNetWorkType(int iType) {
        int none = NetWorkTypeEnum.NONET.intValue();
        Integer status = null;
        synchronized (CloudState.LOCK) {
            int before = CloudState.netWorkType;
            CloudState.netWorkType = iType;
            if (CloudState.started && before != iType && (before == none || iType == none)) {
                status = iType == none ? ServerStatusEnum.DISCONNECTED.intValue() : ServerStatusEnum.CONNECTED.intValue();
            }
        }
        if (status != null) {
            Dispatch.push("onServerStatusChange", status, 0);
        }
        return 0;
    }

    @Implementation
    protected int setAuthInfo(String pucCompanyId, String pucAppId) {
        synchronized (CloudState.LOCK) {
            CloudState.companyId = pucCompanyId;
            CloudState.appId = pucAppId;
        }
        return 0;
    }

    @Implementation
    protected int setAccessToken(String pucToken) {
        synchronized (CloudState.LOCK) {
            CloudState.paasAccessToken = pucToken;
        }
        return 0;
    }

    @Implementation
    protected String getSaasSignAddress() {
        synchronized (CloudState.LOCK) {
            return CloudState.saasSignAddress;
        }
    }

    @Implementation
    protected int setPassSignAddress(String pucSignAddress) {
        synchronized (CloudState.LOCK) {
            CloudState.paasSignAddress = pucSignAddress;
        }
        return 0;
    }

    @Implementation
    protected int setSassSignAddress(String pucSignAddress) {
        synchronized (CloudState.LOCK) {
            CloudState.saasSignAddress = pucSignAddress;
        }
        return 0;
    }
}
