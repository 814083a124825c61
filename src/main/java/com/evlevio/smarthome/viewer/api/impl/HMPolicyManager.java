/*
 * Reads a device's alarm, time and algorithm-event policies through NativeDevice and sends policy
 * changes through NativeCmd. Each write runs its native call inside a BaseTask, and the caller's
 * IResultCallback receives the outcome. Time policies are filtered by record type using policy-id
 * bounds from DefaultPolicyIDEnum. Setting a record timer policy first reads the device's RECORD
 * inner IoT. If its prop has full-time recording on, or no such IoT exists, it writes the record
 * prop with full-time off, updates the cached IoT prop, and only then sends the timer policy.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMPolicyManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.policy.GetDetectAlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.prop.RecordBuss;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;
import com.hm.utils.HmLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HMPolicyManager implements IHMPolicyManager{

    /**
     * Log tag passed to ZJLog by setRecordTimerPolicy and setAlarmPolicy.
     */
    private final String TAG = HMPolicyManager.class.getSimpleName();

    @Override
    public AlarmPolicyBean getMotionAlarmPolicy(String did){
        return GetDetectAlarmPolicyBean.INSTANCE.getAlarmPolicy(did);
    }

    @Override
    public List<AlarmPolicyBean> getAlarmPolicyList(String did){
        return NativeDevice.INSTANCE.getAlarmPolicyInfo(did);
    }

    @Override
    public List<TimePolicyBean> getTimeAlarmPolicyList(String did){
        return NativeDevice.INSTANCE.getTimePolicyInfo(did);
    }

    /**
     * Ignores did and always returns a new, empty TimePolicyBean rather than querying the device.
     */
    @Override
    public TimePolicyBean getLampLightTimePolicyList(String did){
        return new TimePolicyBean();
    }

    /**
     * Two passes over the native time-policy list. The first removes entries that do not match the
     * record type. The second copies the matching ones into a new list, which is the one returned.
     */
    @Override
    public List<TimePolicyBean> getTimerPolicyList(String did,RecordTypeTimeEnum recordtype) {
        List<TimePolicyBean> timePolicyBeans = getTimeAlarmPolicyList(did);
        List<TimePolicyBean> listtime = new ArrayList<>();
        if(timePolicyBeans != null){
            Iterator<TimePolicyBean> iterator = timePolicyBeans.iterator();
            while (iterator.hasNext()) {
                TimePolicyBean bean = iterator.next();
                // Removal goes through the iterator so the loop stays valid, and it changes the
                // very list getTimeAlarmPolicyList returned. CLOUD keeps only ids CLOUD_RECORD_3
                // and CLOUD_RECORD_4, and LOCAL keeps only CARD_RECORD_1 and CARD_RECORD_2. ALL
                // keeps every id from CARD_RECORD_1 through CLOUD_RECORD_4 inclusive.
                if (recordtype == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY && DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue() != bean.getPolicyId() && DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() != bean.getPolicyId()) {
                    iterator.remove();
                }else if (recordtype == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY && DefaultPolicyIDEnum.CARD_RECORD_1.intValue() != bean.getPolicyId() && DefaultPolicyIDEnum.CARD_RECORD_2.intValue() != bean.getPolicyId()){
                    iterator.remove();
                }else if(recordtype == RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY && (DefaultPolicyIDEnum.CARD_RECORD_1.intValue() > bean.getPolicyId() || DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() < bean.getPolicyId())){
                    iterator.remove();
                }
            }
        }
        // A null native list gives an empty list, so callers never receive null.
        if (timePolicyBeans == null) {
            return listtime;
        }
        // Any record type other than the three handled adds nothing, so the result is empty, even
        // though the first pass removed nothing.
        for(TimePolicyBean timePolicyBean :timePolicyBeans){
            if(recordtype == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY){
                if(DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue() == timePolicyBean.getPolicyId() || DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() == timePolicyBean.getPolicyId()){
                    listtime.add(timePolicyBean);
                }
            }else if(recordtype == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY){
                if(DefaultPolicyIDEnum.CARD_RECORD_1.intValue() == timePolicyBean.getPolicyId() || DefaultPolicyIDEnum.CARD_RECORD_2.intValue() == timePolicyBean.getPolicyId()){
                    listtime.add(timePolicyBean);
                }
            }else if(recordtype == RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY){
                if(DefaultPolicyIDEnum.CARD_RECORD_1.intValue() <= timePolicyBean.getPolicyId() && DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() >= timePolicyBean.getPolicyId()){
                    listtime.add(timePolicyBean);
                }
            }
        }
        return listtime;
    }

    @Override
    public ITask setTimerPolicy(final String did, final TimePolicyBean iPolicyBean, IResultCallback callback){
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // A null output list is replaced with an empty one on the caller's bean itself
                // before the bean goes to the native command.
                if(iPolicyBean.getOutputList() == null){
                    iPolicyBean.setOutputList(new ArrayList<>());
                }
                HmLogUtils.INSTANCE.i("PolicyMng", "setTimerPolicy did = " + did + " timePolicy = " + iPolicyBean.toString());
                return NativeCmd.INSTANCE.setTimerPolicy(did,iPolicyBean);
            }
        },callback);
        return baseTask;
    }

    @Override
    public ITask setRecordTimerPolicy(String did, TimePolicyBean iPolicyBean, IResultCallback callback) {
        // Only the first inner IoT of type RECORD is used; its JSON prop is deserialized into a
        // RecordBuss.
        List<InnerIoTBean> infoIoTList = HMViewerSdk.getInstance().newIoTInstance().getInnerIotList(did);
        InnerIoTBean innerrecordIoTBean = null;
        RecordBuss recordBuss = null;
        String prop;
        if (infoIoTList != null && !infoIoTList.isEmpty()){
            for (InnerIoTBean innerIoTBean : infoIoTList) {
                if (innerIoTBean.getIoTType() == AIIoTTypeEnum.RECORD) {
                    innerrecordIoTBean = innerIoTBean;
                    recordBuss = JsonSerializer.deSerialize(innerIoTBean.getProp(), RecordBuss.class);
                    break;
                }
            }
        }
        // If the prop was found and recordFull is anything other than "1", no prop change is
        // needed, and the timer policy's own task is returned directly.
        if(recordBuss != null) {
            if (!"1".equals(recordBuss.getRecordFull())) {
                return setTimerPolicy(did, iPolicyBean, callback);
            }
        } else {
            // With no RECORD IoT, or no inner IoT list at all, a default prop is built: full "0",
            // stream "0", loop "1". That prop is still sent to the device below.
            ZJLog.e(TAG, "cant find Record IoT");
            recordBuss = new RecordBuss();
            recordBuss.setRecordFull("0");
            recordBuss.setStreamID("0");
            recordBuss.setRecordLoop("1");
        }
        //先修改属性
        recordBuss.setRecordFull("0");
        prop = JsonSerializer.serialize(recordBuss);
        // The open flag defaults to true when no RECORD IoT was found. The stream id must parse as
        // an int, or parseInt throws before any request is made. For example, a prop of full "1",
        // loop "1", stream "0" is sent as loop true, full false, stream 0.
        return HMViewerSdk.getInstance().newDeviceOperationInstance().setRecordPropOpenFlag(did, innerrecordIoTBean == null || innerrecordIoTBean.getOpenFlag(), "1".equals(recordBuss.getRecordLoop()), "1".equals(recordBuss.getRecordFull()), Integer.parseInt(recordBuss.getStreamID()), new IResultCallback() {
            @Override
            public void onSuccess() {
                // The cache is updated only after the device accepts the prop, and the new prop
                // goes only to the first RECORD entry. The same list was searched earlier, so this
                // is the entry read above.
                if (infoIoTList != null) {
                    for (InnerIoTBean innerIoTBean : infoIoTList) { //再修改本地缓存
                        if (innerIoTBean.getIoTType() == AIIoTTypeEnum.RECORD) {
                            innerIoTBean.setProp(prop);
                            break;
                        }
                    }
                }
                // The timer policy is sent only after the prop write succeeds. Its task is not
                // returned, so the ITask the caller holds is the prop operation's, while the
                // callback gets the timer policy's result.
                setTimerPolicy(did, iPolicyBean, callback);
            }

            @Override
            public void onError(int errorCode) {
                // On a prop-write failure, the timer policy is never sent, and the error code goes
                // to the caller's callback if there is one.
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    @Override
    public ITask deleteTimerPolicy(final String did, final int policyId, IResultCallback callback){
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.deleteTimerPolicy(did,policyId);
            }
        },callback);
        return baseTask;
    }

    @Override
    public ITask setAlarmPolicy(final String did, final AlarmPolicyBean alarmPolicyBean, IResultCallback callback) {
        // The serialized JSON is used only for the log line; the bean object itself is what goes
        // to NativeCmd.
        String json = JsonSerializer.serialize(alarmPolicyBean);
        ZJLog.i(TAG,"setAlarmPolicy:"+json);
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setAlarmPolicy(did,alarmPolicyBean);
            }
        },callback);
        return baseTask;
    }

    @Override
    public ITask deleteAlarmPolicy(final String did, final AIIoTTypeEnum IoTType, final long IoTId,final int policyId, IResultCallback callback){
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The IoT type crosses to the native layer as its int value, together with the IoT
                // id and the policy id.
                return NativeCmd.INSTANCE.deleteAlarmPolicy(did,IoTType.intValue(),IoTId,policyId);
            }
        },callback);
        return baseTask;
    }

    @Override
    public AlgorithmInfoBean getAlgorithmEvents(String did) {
        AlgorithmInfoBean algorithmEvents = NativeDevice.INSTANCE.getAlgorithmEvents(did);
        if (algorithmEvents.getEventIdList() != null){
            // Sorts the event list in place, in ascending event id order. The returned bean
            // therefore holds the sorted list.
            Collections.sort(algorithmEvents.getEventIdList(), new Comparator<EventInfBean>() {
                @Override
                public int compare(EventInfBean eventInfo1, EventInfBean eventInfo2) {
                    if (eventInfo1.getEventId() < eventInfo2.getEventId()) {
                        return -1;
                    }
                    return 1;
                }
            });
        }else {
            new ArrayList<>();
        }
        return algorithmEvents;
    }
}
