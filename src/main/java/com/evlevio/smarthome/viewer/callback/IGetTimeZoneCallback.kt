/*
 * Request callback: the zone is an Int, while the time and the DST area and zone arrive as
 * nullable strings.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Device time settings: whether time is synchronised automatically, the camera time, the time
 * zone and the daylight-saving area and zone.
 */
interface IGetTimeZoneCallback : IBaseCallback {
    fun onSuccess(autoSync: Boolean, time: String?, timeZone: Int, dstArea: String?, dstZone: String?)
}
