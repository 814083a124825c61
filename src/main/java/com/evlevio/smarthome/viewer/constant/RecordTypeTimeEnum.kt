package com.evlevio.smarthome.viewer.constant

/**
 * 录像定时策略类别
 */
enum class RecordTypeTimeEnum {
    // 卡录像
    LOCAL_RECORD_TIME_POLICY,
    // 云录像
    CLOUD_RECORD_TIME_POLICY,
    // 卡录像和云录像
    ALL_RECORD_TIME_POLICY,
}
