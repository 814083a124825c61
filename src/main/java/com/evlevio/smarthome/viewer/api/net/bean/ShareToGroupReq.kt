package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Body sent to a share link to join its group: the id of the user accepting the share.
 */
data class ShareToGroupReq(
    var uid: String? = ""
)
