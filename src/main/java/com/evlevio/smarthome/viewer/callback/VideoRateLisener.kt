/*
 * A functional interface, so Kotlin callers can pass a lambda that takes the rate.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Periodic report of the received video data rate of the playing stream.
 */
fun interface VideoRateLisener {
    fun onVideoRate(rate: Long)
}
