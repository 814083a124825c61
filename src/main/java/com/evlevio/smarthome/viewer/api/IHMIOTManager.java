/*
 * Declares the IoT operations on a device. Reads of the inner IoT list, single entries and the hub
 * info return values directly. Commands add, remove, rename, switch and configure entries in the
 * hub, search for new ones, and set the lamp, buzzer, alarm and scan options. An entry is
 * addressed by its AIIoTTypeEnum together with a long id.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

import java.util.List;

/**
 * IoT modules of a device: reads return the native config directly, commands return a task and
 * answer through the callback.
 */
public interface IHMIOTManager {
    List<InnerIoTBean> getInnerIotList(String devId);

    /**
     * Looks an entry up by type alone; the overload below narrows the lookup with iotId.
     */
    InnerIoTBean getInnerIotInfo(String devId, AIIoTTypeEnum iotType);

    InnerIoTBean getInnerIotInfo(String devId, AIIoTTypeEnum iotType, long iotId);

    IoTHubInfo getIotHubInfo(String devId);

    ITask setAIIoTOutputParamWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, String IoTParam, IResultCallback callback);

    ITask addAIIoTToHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, IResultCallback callback);

    ITask removeAIIoTFromHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, IResultCallback callback);

    /**
     * Takes no type or id, so the whole hub is cleared in one request, unlike
     * removeAIIoTFromHubWithIOTType above.
     */
    ITask removeAllAIIoTFromHub(String devId, IResultCallback callback);

    ITask setAIIoTOpenFlagInHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, boolean openFlag, IResultCallback callback);

    ITask setAIIoTNameInHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, String IoTName, IResultCallback callback);

    ITask searchAIIoT(String devId, int startFlag, IResultCallback callback);

    ITask setInIoTBuss(String devId, AIIoTTypeEnum iotType, long iotId, String iotParam, IResultCallback callback);

    /**
     * openFlag is a boxed Boolean here and in setOneKeyAlarmStatus, so the signature admits null,
     * unlike the primitive boolean of setInnerStateLampSwitch.
     */
    ITask setHumanoidframeOpenFlag(String devId, Boolean openFlag, IResultCallback callback);

    /**
     * The status comes through IAIIoTStatusCallback, not IResultCallback.
     */
    ITask getIotStatus(String devId, IAIIoTStatusCallback callback);

    ITask setInnerStateLampSwitch(String devId, boolean openFlag, IResultCallback callback);

    ITask setOneKeyAlarmStatus(String devId, Boolean openFlag, IResultCallback callback);

    ITask setBuzzerVolume(String devId, int volume, IResultCallback callback);

    ITask setCamScanFreQuery(String devId, int scanFrequency, IResultCallback callback);
}

