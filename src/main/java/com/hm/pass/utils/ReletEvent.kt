/*
 * Pairs an event ID with its on/off flag, mapped from capitalized JSON keys.
 */
package com.hm.pass.utils

import com.google.gson.annotations.SerializedName

data class ReletEvent(
    @SerializedName("EventID")
    var eventID     : Int = 0,    // 事件id
    @SerializedName("OpenFlag")
    var openFlag    : Int = 0     // 联动功能是否开启
)
