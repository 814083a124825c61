/*
 * Returns an SDK image download result to Flutter, where on success Data holds the reported file
 * name under imageFilePath and otherwise Code carries the error code.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback

import io.flutter.plugin.common.MethodChannel

class DownloadPtzJpgCallback(private val result: MethodChannel.Result) : IImageCloudDataCallback {
    override fun onSuccess(fileName: String?) {
        // A null fileName is still sent, as a null imageFilePath.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf("imageFilePath" to fileName)))
    }

    override fun onError(errorCode: Int) {
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
    }
}
