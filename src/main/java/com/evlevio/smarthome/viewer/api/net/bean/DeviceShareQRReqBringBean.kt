package com.evlevio.smarthome.viewer.api.net.bean

/**
 * The group a share link brings the receiver into: group id and group token.
 */
data class DeviceShareQRReqBringBean(
    var gid: String = "",
    var gtoken: String = ""
)
