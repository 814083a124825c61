/*
 * Returns a PTZ image upload result to Flutter; on success Data holds the SDK's fileId under
 * "picId".
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IUploadFileCallback

import io.flutter.plugin.common.MethodChannel

class UploadPtzImageToCloudCallback(
    private val result: MethodChannel.Result
) : IUploadFileCallback {
    /**
     * fileId is nullable, so picId may be null in the map sent to Dart.
     */
    override fun onSuccess(fileId: String?) {
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to mapOf("picId" to fileId))
        result.success(params)
    }

    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }
}
