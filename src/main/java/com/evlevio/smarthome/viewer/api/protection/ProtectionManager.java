package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

/**
 * 布撤防功能接口类
 */
public interface ProtectionManager {

    /**
     * 获取当前布撤防模式
     */
    public ProtectionModeEnum getCurProtectionMode(String deviceId);

    /**
     * 设置当前布撤防模式
     * @param callback 设置结果回调
     */
    public ITask setScenesCurMode(String deviceId,final ProtectionModeEnum protectionModeCur,IResultCallback callback);

    /**
     * 获取布撤防参数
     */
    public ProtectionModeParam getProtectionModeParam(String deviceId) ;

    /**
     * 设置布撤防参数
     * @param callback 设置结果回调
     */
    public ITask setScenesParam(String deviceId,final ProtectionModeParam protectionModeParam,IResultCallback callback);
}
