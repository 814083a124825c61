/*
 * Request callback: success passes two nullable strings, the source device and the local file.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * A voice file downloaded from a device: the device it came from and the local file name.
 */
interface IVoiceFileCallback : IBaseCallback {
    fun onSuccess(deviceId: String?, fileName: String?)
}
