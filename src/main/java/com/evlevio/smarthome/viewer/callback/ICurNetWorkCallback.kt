/*
 * Request callback: success passes one nullable NetworkBean, and failure passes the inherited
 * onError code.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.NetworkBean

/**
 * Current network of a device (type, signal, addresses, Wi-Fi SSID).
 */
interface ICurNetWorkCallback : IBaseCallback {
    fun onSuccess(netWorkInfo: NetworkBean?)
}
