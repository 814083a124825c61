/*
 * Push listener under the IBaseListener marker; both the id and the EventBean may be null.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.EventBean

/**
 * A new event pushed for a device.
 */
interface IEventNoticeListener : IBaseListener {
    fun onNewEventNotify(deviceId: String?, eventBean: EventBean?)
}
