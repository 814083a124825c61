/*
 * Request callback with the same shape as IEventCalendarCallback, but a separate type.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Days ("yyyy-MM-dd") that have images.
 */
interface IImageCalendarCallback : IBaseCallback {
    fun onSuccess(calendarList: List<String>?)
}
