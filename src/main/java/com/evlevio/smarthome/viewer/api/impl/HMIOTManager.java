/*
 * Connects the IoT-hub interface to native device and command singletons. Query methods read
 * module lists and hub info directly from NativeDevice. Command methods give a NativeCmd call,
 * which returns a request id, to a task together with the caller's callback. One control command
 * instead uses a RetryTask, which registers its callback with NativeInternal under the request id
 * only after the retry succeeds and reports a timeout otherwise. Several commands build small JSON
 * payloads by string concatenation, and some go back through HmSdk's new IoT instance rather than
 * this object.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IHMIOTManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean;
import com.evlevio.smarthome.viewer.bean.output.CommonOutputParam;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;
import com.google.gson.Gson;
import com.hm.HmSdk;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;

import java.util.List;

public class HMIOTManager implements IHMIOTManager {

    @Override
    public List<InnerIoTBean> getInnerIotList(String devId) {
        return NativeDevice.INSTANCE.getDevModuleList(devId);
    }

    @Override
    public InnerIoTBean getInnerIotInfo(String devId, AIIoTTypeEnum iotType) {
        // Scans the module list in order and returns the first module whose type is the same enum
        // constant. Null comes back when the list is null or empty, or when no module matches.
        List<InnerIoTBean> iotList = getInnerIotList(devId);
        if (iotList == null || iotList.isEmpty()) {
            return null;
        }
        for (InnerIoTBean iotBean : iotList) {
            if (iotType == iotBean.getIoTType()) {
                return iotBean;
            }
        }
        return null;
    }

    @Override
    public InnerIoTBean getInnerIotInfo(String devId, AIIoTTypeEnum iotType, long iotId) {
        // A null iotType throws NullPointerException at intValue() before the native lookup runs.
        return NativeDevice.INSTANCE.getDevModuleConfig(devId, iotType.intValue(), iotId);
    }

    @Override
    public IoTHubInfo getIotHubInfo(String devId) {
        IoTHubInfo ioTHubInfo;
        // A null or empty devId skips the native lookup and returns a fresh default IoTHubInfo
        // instead.
        if (!TextUtils.isEmpty(devId)) {
            ioTHubInfo = NativeDevice.INSTANCE.getIoTHubInfo(devId);
        } else {
            ioTHubInfo = new IoTHubInfo();
        }
        return ioTHubInfo;
    }

    @Override
    public ITask setAIIoTOutputParamWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, String IoTParam,
                                                IResultCallback callback) {
        ITask task = new RetryTask();
        ((RetryTask) task).startRequestWithRetry(new IRetryCallback() {

            // Holds the id from the most recent onStartRequest so that onRetrySuccess registers
            // the callback under the request that actually went out.
            int requestId;

            @Override
            public int onStartRequest() {
                ZJLog.d("ctrlAIIotDevice", "iotType = " + IoTType + " iotId = " + IoTId + "  iotParam = " + IoTParam);
                requestId = NativeCmd.INSTANCE.ctrlAIIotDevice(devId, IoTType.intValue(), IoTId, IoTParam);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                ((RetryTask) task).setBaseCallback(callback);
                // The callback is attached before registration, so the task already holds it when
                // a response is dispatched for requestId.
                NativeInternal.getInstance().addCallback(requestId, (RetryTask) task);
            }

            @Override
            public void onRetryFail() {
                // A failed retry reports only a timeout code to the caller, and nothing is
                // registered with NativeInternal.
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });

        return task;
    }

    @Override
    public ITask addAIIoTToHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, IResultCallback callback) {
        // startRequest receives the native call, which returns a request id, and the callback that
        // should receive its result.
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.addIotDevToHub(devId, IoTType.intValue(), IoTId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask removeAIIoTFromHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.removeAIIoTFromHub(devId, IoTType.intValue(), IoTId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask removeAllAIIoTFromHub(String devId, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.removeAllAIIoTFromHub(devId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTOpenFlagInHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, boolean openFlag, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The native layer takes the flag as an int, so true becomes 1 and false becomes
                // 0.
                return NativeCmd.INSTANCE.setAIIoTOpenFlagInHub(devId, IoTType.intValue(), IoTId, openFlag ? 1 : 0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTNameInHubWithIOTType(String devId, AIIoTTypeEnum IoTType, long IoTId, String IoTName, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setAIIoTNameInHub(devId, IoTType.intValue(), IoTId, IoTName);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask searchAIIoT(String devId, int startFlag, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.searchAIIoT(devId, startFlag);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setInIoTBuss(String devId, AIIoTTypeEnum iotType, long iotId, String iotParam, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(() -> NativeCmd.INSTANCE.setInIoTBuss(devId, iotType.intValue(), iotId, iotParam), callback);
        return task;
    }

    @Override
    public ITask setHumanoidframeOpenFlag(String devId, Boolean openFlag, IResultCallback callback) {
        // The switch goes through the generic device-operate call with the device-info type, id 0
        // and the property name HumanFrameSwitch. A null Boolean openFlag throws on unboxing when
        // the lambda runs.
        ITask task = new BaseTask();
        ((BaseTask) task).
                startRequest(() -> NativeCmd.INSTANCE.setDeviceOperate(devId, AIIoTTypeEnum.AIIOT_TYPE_DEVICE_INFO.intValue(),
                        0, "HumanFrameSwitch", openFlag ? 1 : 0), callback);
        return task;
    }

    @Override
    public ITask getIotStatus(String devId, IAIIoTStatusCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Unlike the other commands, the result goes to an IAIIoTStatusCallback.
                return NativeCmd.INSTANCE.getAIIoTStatus(devId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setInnerStateLampSwitch(String devId, boolean openFlag, IResultCallback callback) {
        ITask task = new BaseTask();
        ((BaseTask) task).
                startRequest(() -> NativeCmd.INSTANCE.ctrlAIIotDevice(devId, AIIoTTypeEnum.INNER_STATE_LAMP.intValue(),
                        0, new Gson().toJson(new CommonOutputParam(openFlag ? "1" : "0"))), callback);
        return task;
    }

    @Override
    public ITask setOneKeyAlarmStatus(String devId, Boolean openFlag, IResultCallback callback) {
        ITask task = new BaseTask();
        // The module list is fetched through a new SDK IoT instance rather than this object's own
        // getInnerIotList.
        List<InnerIoTBean> iotList = HmSdk.Companion.getSdkInstance().newIoTInstance().getInnerIotList(devId);
        if (iotList == null || iotList.isEmpty()) {
            // When there are no modules, or no buzzer among them, the task is returned without
            // startRequest being called, so the callback is never invoked.
            return task;
        }
        // Only the first buzzer found is controlled
        for (InnerIoTBean innerIoTBean : iotList) {
            if (innerIoTBean != null && innerIoTBean.getIoTType() == AIIoTTypeEnum.BUZZER) {
                PropResourceBean propertyInfo = new PropResourceBean();
                // The long module id is narrowed to int, so ids outside int range are truncated.
                propertyInfo.setAiiotid((int) innerIoTBean.getIoTId());
                propertyInfo.setAiiottype(innerIoTBean.getIoTType().intValue());
                ((BaseTask) task).startRequest(() ->
                        NativeCmd.INSTANCE.ctrlDeviceFunc(devId, propertyInfo, "{\"Module\":\"ClickAlarm\",\"CtrlType\":\"" + (openFlag ? 1 : 0) + "\"}"), callback);
                break;
            }
        }
        return task;
    }

    @Override
    public ITask setBuzzerVolume(String devId, int volume, IResultCallback callback) {
        // Targets buzzer id 0 through setInIoTBuss. For volume 5 the payload is {"Volume":"5"},
        // with the number written as a string.
        return HmSdk.Companion.getSdkInstance().newIoTInstance().setInIoTBuss(devId, AIIoTTypeEnum.BUZZER, 0,
                "{\"Volume\":\"" + volume + "\"}", callback);
    }

    @Override
    public ITask setCamScanFreQuery(String devId, int scanFrequency, IResultCallback callback) {
        // Targets camera module 0 and camera entry "0". For scanFrequency 30 the payload is
        // {"CamList":[{"CamId":"0","ScanFrequery":"30"}]}, and the key spelling is what is sent.
        return HmSdk.Companion.getSdkInstance().newIoTInstance().setInIoTBuss(devId, AIIoTTypeEnum.CAMERA, 0,
                "{\"CamList\":[{\"CamId\":\"0\",\"ScanFrequery\":\"" + scanFrequency + "\"}]}", callback);
    }
}
