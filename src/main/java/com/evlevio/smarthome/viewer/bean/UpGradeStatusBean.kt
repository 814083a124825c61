/*
 * Immutable upgrade progress for one device, holding its id, status and percent. The defaults make
 * an empty instance read as unknown at 0, and equals and hashCode cover all three fields.
 */
package com.evlevio.smarthome.viewer.bean

import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum

data class UpGradeStatusBean(
    val deviceId: String = "",
    val updateStatus: UpdateStatusEnum? = UpdateStatusEnum.UNKNOWN,
    val percent: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpGradeStatusBean) return false
        if (deviceId != other.deviceId) return false
        if (updateStatus != other.updateStatus) return false
        if (percent != other.percent) return false
        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        // A null status hashes to 0.
        result = 31 * result + (updateStatus?.hashCode() ?: 0)
        result = 31 * result + percent
        return result
    }
}
