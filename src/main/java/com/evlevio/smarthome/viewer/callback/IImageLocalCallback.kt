/*
 * Request callback: a nullable local file name on success, an error code on failure.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * An image downloaded from the device's own storage; fileName is the local file it was saved to.
 */
interface IImageLocalCallback : IBaseCallback {
    fun onSuccess(fileName: String?)
}
