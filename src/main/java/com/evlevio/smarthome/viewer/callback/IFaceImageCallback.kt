/*
 * Request callback: success gives a nullable local file name, and failure goes to onError.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * A face image downloaded to the local file fileName.
 */
interface IFaceImageCallback : IBaseCallback {
    fun onSuccess(fileName: String?)
}
