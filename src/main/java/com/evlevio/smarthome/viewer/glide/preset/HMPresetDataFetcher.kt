/*
 * Glide data fetcher that turns an HMPresetImageModel into an InputStream by having PresetManager
 * download the preset image and then opening the returned file path. The download task and the
 * opened stream are kept in fields so that cancel can stop the download and cleanup can close the
 * stream.
 */
package com.evlevio.smarthome.viewer.glide.preset

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManager
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import java.io.FileInputStream
import java.io.InputStream

class HMPresetDataFetcher(private val model: HMPresetImageModel) : DataFetcher<InputStream> {

    private var task: ITask? = null

    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val deviceId = model.deviceId
        val presetFileId = model.presetFileId
        // Empty ids fail at once without starting a download, so task stays null and cancel does
        // nothing.
        if (deviceId.isEmpty() || presetFileId.isEmpty()) {
            callback.onLoadFailed(IllegalArgumentException("deviceId or fileId is NULL"))
            return
        }
        task = PresetManager.instance.downloadPresetImage(
            deviceId, presetFileId, object : IImageCloudDataCallback {
                override fun onSuccess(fileName: String) {
                    try {
                        val input = FileInputStream(fileName)
                        // Stored before onDataReady so that cleanup can close the stream after
                        // Glide has read it.
                        stream = input
                        callback.onDataReady(input)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onLoadFailed(e)
                    }
                }

                override fun onError(errorCode: Int) {
                    callback.onLoadFailed(IllegalArgumentException("downloadPresetImage failure error:$errorCode"))
                }
            }
        )
    }

    override fun cleanup() {
        // Close errors are swallowed, and clearing the field makes a second cleanup call do
        // nothing.
        runCatching { stream?.close() }
        stream = null
    }

    override fun cancel() {
        task?.cancelRequest()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }
}
