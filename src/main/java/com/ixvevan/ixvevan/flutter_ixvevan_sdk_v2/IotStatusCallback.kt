/*
 * Converts the SDK's IoT status list into a list of maps for a Flutter method call's reply, or
 * reports the SDK error code. Both replies use success() and carry a "Code" field.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback
import io.flutter.plugin.common.MethodChannel

internal class IotStatusCallback(result: MethodChannel.Result) : IAIIoTStatusCallback {
    private  val mResult:MethodChannel.Result = result
    override fun onGetIoTStatus(ioTStatusBeanList: MutableList<out IoTStatusBean?>?)
    {
        // A null list gives an empty list. A null entry still gives a map whose three values are
        // null.
        val iteArr  = ioTStatusBeanList?.map {ioTBean->
            mapOf(
                "IoTType" to ioTBean?.getIoTType(),
                "IoTId" to ioTBean?.getIoTId(),
                "status" to ioTBean?.getStatus()
            )
        } ?: emptyList()
        mResult.success(  mapOf(
            "Code" to 200,
            "Message" to "success",
            "Data" to iteArr
        ))
    }
    /**
     * Here "Data" is an empty map rather than a list, so Dart code must check "Code" before
     * reading it.
     */
    override fun onError(error: Int) {
        mResult.success( mapOf(
            "Code" to error,
            "Message" to "fail",
            "Data" to mapOf<String, Any?>()
        ))
    }
}
