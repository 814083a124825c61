/*
 * Carries event-recording settings and a list of stored events; isOpenCloud treats only a support
 * flag of 1 as enabled.
 */
package com.hm.pass.bean

/**
 * 事件录像结构
 */
data class CloudRecordInfo(
    var uiSupportFlag: Int = 0,
    var uiStorageAbility: Int = 0,
    var uiStreamID: Int = 0,
    var uiDuration: Int = 0,
    var eventStoreInfoList: MutableList<EventStoreInfo> = ArrayList<EventStoreInfo>()
) {
    val isOpenCloud: Boolean get() {
        return uiSupportFlag == 1
    }
}
