package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Answer to joining a shared group; code 1000 is success, any other code is the server's error.
 */
data class ShareToGroupResp(
    val code: Int = 0
)
