/*
 * Success callback carrying the three values needed to show a WeChat binding QR code.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * QR code for binding WeChat push: the page URL, the QR image URL and its lifetime in seconds.
 */
interface IWeChatQRCodeCallback : IBaseCallback {
    fun onSuccess(url: String?, qrCodeUrl: String?, expireTime: Int)
}
