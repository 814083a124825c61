/*
 * Converts the device's sound-file list from the SDK into a list of maps for a Flutter method
 * call, or sends the SDK error code. Both go through success(), with "Code" 200 on success. Each
 * entry uses the same keys as CloudAudioListCallback.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.RingFileBn
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Sound list
 */
internal class SoundListCallback(result: MethodChannel.Result) : IGetSoundListCallback {
    private val mResult: MethodChannel.Result = result
    override fun onGetSoundList(
        totalSpace: Int,
        freeSpace: Int,
        soundList: MutableList<out RingFileBn?>?
    ) {
        // A null list gives an empty list, and a null entry gives a map whose values are all null.
        // "fileID", "fileUrl" and "fileType" come from soundFileId, soundDownUrl and
        // soundfiletype.
        val iteArr = soundList?.map { bn ->
            mapOf(
                "fileName" to bn?.fileName,
                "showName" to bn?.showName,
                "fileID" to bn?.soundFileId,
                "fileContent" to bn?.fileContent,
                "fileUrl" to bn?.soundDownUrl,
                "fileSize" to bn?.fileSize,
                "fileFormat" to bn?.fileFormat,
                "fileType" to bn?.soundfiletype
            )
        } ?: emptyList()
        mResult.success(
            mapOf( // map to List
                "Code" to 200,
                "Message" to "success",
                "Data" to iteArr
            )
        )
    }

    /**
     * On failure "Data" is an empty map, not a list.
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
