/*
 * Reads and changes a device's protection mode and its protection parameters through the native
 * layer, using one shared instance. Both getters read the same record from NativeDevice: one maps
 * its integer mode to ProtectionModeEnum, and the other parses its JSON parameter text into
 * ProtectionModeParam. The two setters mirror this. They send the mode's integer, or the parameter
 * object's JSON, to NativeCmd from inside a BaseTask request, and return that task.
 */
package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;

public class ProtectionManagerImpl implements ProtectionManager {
    private ProtectionManagerImpl() {
    }
    /**
     * The nested holder class is first loaded when getInstance references it, so the single
     * instance is built on first use and shared by every caller.
     */
    public static synchronized ProtectionManagerImpl getInstance(){
        return ProtectionManagerImpl.SingleFactory.instance;
    }

    private static class SingleFactory {
        private static final ProtectionManagerImpl instance = new ProtectionManagerImpl();
    }
    public ProtectionModeEnum getCurProtectionMode(String deviceId){
        return ProtectionModeEnum.valueOfInt(NativeDevice.INSTANCE.getProtectionParam(deviceId).getCurMode());
    }
    public ITask setScenesCurMode(final String deviceId, final ProtectionModeEnum protectionModeCur,IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The native command is issued from onStartRequest, and its int result goes back
                // to BaseTask along with callback. protectionModeCur must be non-null because
                // intValue is called on it.
                return NativeCmd.INSTANCE.setCurProtectionMode(deviceId, protectionModeCur.intValue());
            }
        },callback);
        return task;
    }

    public ProtectionModeParam getProtectionModeParam(String deviceId) {
        ProtectionModeParam protctionModeParam = JsonSerializer.deSerialize(NativeDevice.INSTANCE.getProtectionParam(deviceId).getParam(),ProtectionModeParam.class);
        return protctionModeParam;
    }
    public ITask setScenesParam(String deviceId,final ProtectionModeParam protectionModeParam,IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The parameter object is turned into JSON text here, the same form that
                // getProtectionModeParam parses back.
                return NativeCmd.INSTANCE.setSceneModeParam( deviceId, JsonSerializer.serialize(protectionModeParam));
            }
        },callback);
        return task;
    }
}
