/*
 * Holds a timer policy whose Action list is narrowed to cloud-snap entries; getActionList edits
 * Action in place and returns that same list, while builder calls it only to seed an empty list.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum

data class TimerPolicy(
    var PolicyID: String = "101100",
    var OpenFlag: String = "0",
    var Week: String = "127",
    var StartTime: String = "0",
    var EndTime: String = "86399",
    var Action: MutableList<AlbumTimerPolicyActionInfo> = mutableListOf()
) {
    fun getActionList(): MutableList<AlbumTimerPolicyActionInfo> {
        if (Action.size == 0) {
            Action.add(AlbumTimerPolicyActionInfo(AIIoTTypeEnum.CLOUD_SNAP.intValue().toString()))
        } else {
            // Kept actions go to a separate list first, so Action isn't changed while it is being
            // iterated.
            val deleteCloudActionList = mutableListOf<AlbumTimerPolicyActionInfo>()
            for (action in Action) {
                if (action.AIIoTType == AIIoTTypeEnum.CLOUD_SNAP.intValue().toString()) {
                    deleteCloudActionList.add(action)
                }
            }
            Action.clear()
            Action.addAll(deleteCloudActionList)
        }
        return Action
    }

    fun builder(): TimerPolicy {
        // A non-empty Action is left unfiltered here.
        if (Action.size == 0) getActionList()
        return this
    }
}
