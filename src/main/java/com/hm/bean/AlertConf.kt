/*
 * Alert settings holding an event list and a string flag; getEventList fills an empty list from
 * the SDK's algorithm events for the given device.
 */
package com.hm.bean

import android.text.TextUtils
import com.hm.HmSdk

data class AlertConf(
    var Events: MutableList<AlbumEventInfo> = ArrayList(),
    var OpenFlag:String  = "1"
) {

    /**
     * 事件列表为空时，从设备的算法事件中补充 100000、100001 两类事件
     */
     fun getEventList(deviceId:String): List<AlbumEventInfo>? {
        // Filling runs only when the list is empty and a device id is given; because the list
        // itself is changed, later calls return the filled list.
        if (Events!=null && Events.size ==0 && !TextUtils.isEmpty(deviceId)){
            val algorithmInfoBean =HmSdk.getSdkInstance().newPolicyInstance().getAlgorithmEvents(deviceId)
            if (algorithmInfoBean!=null && algorithmInfoBean.eventIdList!=null) {
                for (	eventInfBean in algorithmInfoBean.eventIdList) {
                    // Only events 100000 and 100001 are copied, stored as string ids.
                    if(eventInfBean.eventId == 100000 || eventInfBean.eventId == 100001){
                        Events.add(AlbumEventInfo(eventInfBean.eventId.toString()))
                    }
                }
            }

        }
        return Events
    }

}
