package com.hm.video.player.renderer

import android.graphics.Bitmap
import android.util.SparseArray

interface OnCaptureBitmapListCallback {
    /**
     * Bitmaps are looked up by int key.
     */
    fun onCaptureBitmaps(bitmaps: SparseArray<Bitmap>)
}
