/*
 * Reports an SDK operation's outcome to a Flutter MethodChannel call, and on failure also prints
 * the error code to standard output before replying.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class AddPtzPresetPointWithZImageCallback(private val result: MethodChannel.Result) : IResultCallback  {
    override fun onSuccess() {
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf<String, Any>()))
    }

    override fun onError(errorCode: Int) {
        println("---添加预置位-图片上传失败-$errorCode")
        // The reply still uses result.success, carrying the SDK code in Code.
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to mapOf<String, Any>()))
    }
}
