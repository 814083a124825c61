package com.evlevio.smarthome.viewer.callback

/**
 * Days ("yyyy-MM-dd") that have records. The managers also take it for the event calendar, whose
 * answer is looked up as IEventCalendarCallback, hence the parent.
 */
interface ICalendarCallback : IEventCalendarCallback
