/*
 * Single-method callback for whoever reacts to a picked calendar day.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * Told when the user picks a day in the calendar; the date is "yyyy-MM-dd".
 */
interface OnCalendarDateChangedListener {
    fun onCurrDateChanged(date: String)
}
