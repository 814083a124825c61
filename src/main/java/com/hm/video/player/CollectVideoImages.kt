/*
 * For each original surface of the player, captures a frame only if its camera id is not yet a key
 * in the given array. It then resamples the frame for the device, stores it under the id returned
 * by the capture, and emits the same mutated array once.
 */
package com.hm.video.player

import android.graphics.Bitmap
import android.util.SparseArray
import com.hm.pass.utils.MediaResampleUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取所有视频帧
 */
suspend fun MSPlayerView.collectVideoImages(
    bitmapMap: SparseArray<Bitmap>,
    collector: FlowCollector<SparseArray<Bitmap>>
) {
    originSurfaceList.forEach {
        // Surfaces whose cameras are already present are skipped, so a partly filled array only
        // gains the missing cameras.
        if (bitmapMap.indexOfKey(it.currCamId) < 0) {
            // 开始重新截图
            val captureVideoImage = captureVideoImage(it)
            // 截图重采样
            val bitmap = captureVideoImage.second.run {
                MediaResampleUtils.performScreenshotResample(
                    mDeviceId, this
                )
            }
            bitmapMap.put(captureVideoImage.first, bitmap)
        }
    }
    collector.emit(bitmapMap)
}
