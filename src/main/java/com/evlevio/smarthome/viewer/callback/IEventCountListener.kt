/*
 * Push listener under the IBaseListener marker; deviceId and day may be null.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The number of cloud events of a device on day ("yyyy-MM-dd") changed.
 */
interface IEventCountListener : IBaseListener {
    fun onEventCountChanged(deviceId: String?, count: Int, day: String?)
}
