/*
 * Gson maps the feeder's JSON settings onto these fields by exact name.
 */
package com.hm.pass.utils

data class PetFeederBuss(
    var AutoFeedSwitch: Int = 0,  // 自动喂食开关

    var FeedSchedule: ArrayList<PetFeedSchedule> = ArrayList(),

    var FeedSpeed: Int = 0,  // 喂食速度

    var TotalVolume: Int = 0
)
