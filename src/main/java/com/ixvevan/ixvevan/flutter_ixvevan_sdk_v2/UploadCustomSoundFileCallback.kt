/*
 * Reports a custom sound file upload to Flutter as a Code, Message and Data map.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IUploadFileCallback

import io.flutter.plugin.common.MethodChannel

class UploadCustomSoundFileCallback(
    private val result: MethodChannel.Result
) : IUploadFileCallback {
    /**
     * Success replies with Code 200 and an empty Data map.
     */
    override fun onSuccess(fileId: String?) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to dataMap)
        result.success(params)
    }

    /**
     * Upload errors come back as a normal reply carrying the SDK error code.
     */
    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }


}
