/*
 * Request callback that passes the image bytes, possibly null, on success.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * A picture of the live stream as raw (JPEG) bytes.
 */
interface ILiveImageCallback : IBaseCallback {
    fun onSuccess(imageData: ByteArray?)
}
