/*
 * Callback contract that delivers a generated share QR code as a Bitmap.
 */
package com.hm.saas.callback

import android.graphics.Bitmap
import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface GetShareQRBitmapListener : IBaseCallback {
    fun getShareQRBitmap(bitmap: Bitmap)
}
