/*
 * Fills a per-camera bitmap map by capturing each origin surface in turn, then emits that map to a
 * flow collector.
 */
package com.lorraria.zhilian.player

import android.graphics.Bitmap
import android.util.SparseArray

import kotlinx.coroutines.flow.FlowCollector

internal class CollectBitmapsAction(
    private val view: XhMSPlayerView,
    private val bitmapMap: SparseArray<Bitmap>,
    private val collector: FlowCollector<SparseArray<Bitmap>>
) {
    suspend fun collect() {
        view.originSurfaceList.forEach { sf ->
            if (bitmapMap.indexOfKey(sf.currCamId) < 0) {
                val bitmapPair = view.captureVideoImage(sf)
                bitmapMap.put(bitmapPair.first, bitmapPair.second)
            }
        }
        collector.emit(bitmapMap)
    }
}
