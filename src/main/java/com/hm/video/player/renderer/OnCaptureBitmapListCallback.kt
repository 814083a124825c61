package com.hm.video.player.renderer

import android.graphics.Bitmap
import android.util.SparseArray

interface OnCaptureBitmapListCallback {
    /**
     * The array may be null, and bitmaps are looked up by int key.
     */
    fun onCaptureBitmaps(bitmaps: SparseArray<Bitmap>?)
}
