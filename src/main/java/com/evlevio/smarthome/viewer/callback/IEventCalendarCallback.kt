/*
 * Request callback; ICalendarCallback extends it, so both share this onSuccess.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Days ("yyyy-MM-dd") that have events, the answer NativeInternal.onGetEventCalendar delivers.
 */
interface IEventCalendarCallback : IBaseCallback {
    fun onSuccess(calendarList: List<String>?)
}
