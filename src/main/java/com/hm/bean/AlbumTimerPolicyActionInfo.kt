package com.hm.bean

/**
 * One action of a TimerPolicy: the IoT type that acts, as a string (e.g. CLOUD_SNAP's value).
 */
data class AlbumTimerPolicyActionInfo(
    var AIIoTType: String = ""
)
