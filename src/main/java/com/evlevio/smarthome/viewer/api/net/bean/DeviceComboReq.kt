/*
 * Carries a language and a DID, both nullable, as request content.
 */
package com.evlevio.smarthome.viewer.api.net.bean

data class DeviceComboReq(
    val Language: String?,
    val DID: String?
)
