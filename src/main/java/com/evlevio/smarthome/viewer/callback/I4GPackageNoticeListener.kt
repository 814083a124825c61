/*
 * Push listener with no error path; the ids and the notice type may all be null.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.I4GNoticeType

/**
 * Push notice about a device's 4G data package.
 */
interface I4GPackageNoticeListener {
    fun on4GPackageNotice(packId: String?, deviceId: String?, noticeType: I4GNoticeType?)
}
