/*
 * Receives createDeviceShareQR's result: the share URL or an error code.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

interface ShareQRListener {
    fun onSuccess(shareUrl: String)
    fun onError(errorCode: Int)
}
