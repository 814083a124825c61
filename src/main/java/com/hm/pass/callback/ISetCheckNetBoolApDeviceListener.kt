/*
 * Reports an Int AP flag together with the AP SSID and peer IP strings.
 */
package com.hm.pass.callback

interface ISetCheckNetBoolApDeviceListener {
    fun onCheckNetBoolApNet(apFlag: Int, pucApSSID: String, pucPeerIp: String)

}
