/*
 * Turns a cloud sound-file list from the SDK into the reply for a pending Flutter method call, or
 * turns an SDK error code into a failure reply. Both outcomes are sent with success(), so the Dart
 * caller must read "Code" (200 on success) to tell them apart.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.RingFileBn
import com.hm.pass.callback.IGetCloudSoundListCallBack
import io.flutter.plugin.common.MethodChannel

/**
 * Sound list
 */
internal class CloudAudioListCallback(result: MethodChannel.Result) : IGetCloudSoundListCallBack {
    /**
     * The pending call's result. A Flutter Result should be answered only once, so each instance
     * serves a single call.
     */
    private val mResult: MethodChannel.Result = result
    override fun onGetCloudSoundList(
        soundList: List<RingFileBn>
    ) {
        // Each RingFileBn becomes one map. Several keys differ from the bean's field names:
        // "fileID" comes from soundFileId, "fileUrl" from soundDownUrl and "fileType" from
        // soundfiletype.
        val iteArr = soundList.map { bn ->
            mapOf(
                "fileName" to bn.fileName,
                "showName" to bn.showName,
                "fileID" to bn.soundFileId,
                "fileContent" to bn.fileContent,
                "fileUrl" to bn.soundDownUrl,
                "fileSize" to bn.fileSize,
                "fileFormat" to bn.fileFormat,
                "fileType" to bn.soundfiletype
            )
        }
        mResult.success(
            mapOf( // map to List
                "Code" to 200,
                "Message" to "success",
                "Data" to iteArr
            )
        )
    }

    /**
     * On failure "Data" is an empty map, not the list that a success sends.
     */
    override fun onError(error: Int) {
        mResult.success(
            mapOf(
                "Code" to error,
                "Message" to "fail",
                "Data" to mapOf<String, Any?>()
            )
        )
    }
}
