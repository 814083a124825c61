/*
 * A plain enum without numeric codes; callers use the entries themselves.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 录像来源：卡录像或云录像
 */
enum class HMRecordTypeEnum {
    LOCAL_RECORD_TYPE,
    CLOUD_RECORD_TYPE,
}
