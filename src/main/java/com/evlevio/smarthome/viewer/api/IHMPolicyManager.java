/*
 * Declares a device's alarm and timer policies. The getters return policies and algorithm events
 * synchronously, while the set and delete calls go through an ITask and IResultCallback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

import java.util.List;

/**
 * Alarm and timer policies of a device.
 */
public interface IHMPolicyManager {
    AlarmPolicyBean getMotionAlarmPolicy(String did);

    List<AlarmPolicyBean> getAlarmPolicyList(String did);

    List<TimePolicyBean> getTimeAlarmPolicyList(String did);

    TimePolicyBean getLampLightTimePolicyList(String did);

    List<TimePolicyBean> getTimerPolicyList(String did, RecordTypeTimeEnum recordtype);

    ITask setTimerPolicy(String did, TimePolicyBean iPolicyBean, IResultCallback callback);

    ITask setRecordTimerPolicy(String did, TimePolicyBean iPolicyBean, IResultCallback callback);

    ITask deleteTimerPolicy(String did, int policyId, IResultCallback callback);

    ITask setAlarmPolicy(String did, AlarmPolicyBean alarmPolicyBean, IResultCallback callback);

    /**
     * An alarm policy is deleted by IoT type, IoT id and policyId together, whereas
     * deleteTimerPolicy needs only policyId.
     */
    ITask deleteAlarmPolicy(String did, AIIoTTypeEnum IoTType, long IoTId, int policyId, IResultCallback callback);

    AlgorithmInfoBean getAlgorithmEvents(String did);
}

