/*
 * Single-method callback that carries the shown year with the month.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * Told when the calendar shows another month; month is 1..12.
 */
interface OnCalendarMonthChangedListener {
    fun onCurMonthChanged(year: Int, month: Int)
}
