/*
 * Reports whether sending Wi-Fi info to a device succeeded or failed.
 */
package com.hm.saas.activator.ap

interface IAPNoSaasAddDeviceListener{
    fun sendWifiInfoSuccess()
    fun onError( errorCode: Int,  debugMessage: String)
}
