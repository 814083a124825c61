package com.evlevio.smarthome.viewer.bean

/**
 * Region of the tracked person in a video frame, filled by the native player
 * (getStreamRegionInfByTimeStamp). Each value is a percentage of the frame, 0..100; a width or
 * height of 0 means no person.
 */
data class HumanRegion(
    var humanRegionX: Int = 0,
    var humanRegionY: Int = 0,
    var humanRegionW: Int = 0,
    var humanRegionH: Int = 0
)
