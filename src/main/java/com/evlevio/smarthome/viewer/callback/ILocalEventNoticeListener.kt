/*
 * Push listener with no error path and no IBaseListener parent; actionType is a plain Int.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * A new event stored on the device itself (not in the cloud) on day ("yyyy-MM-dd").
 */
interface ILocalEventNoticeListener {
    fun onLocalNewEventNotify(deviceId: String?, actionType: Int, day: String?)
}
