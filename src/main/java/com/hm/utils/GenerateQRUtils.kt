/*
 * Renders text as a black-and-white QR code Bitmap with ZXing, returning null for null or empty
 * content or when encoding throws.
 */
package com.hm.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.LinkedHashMap

object GenerateQRUtils {
    /**
     * 生成二维码Bitmap
     */
    fun generateQRCode(
        content: String?,
        level: ErrorCorrectionLevel = ErrorCorrectionLevel.M
    ): Bitmap? {
        if (content.isNullOrEmpty()) return null
        try {
            val hints: MutableMap<EncodeHintType, Any> =
                LinkedHashMap()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.ERROR_CORRECTION] = level
            // 二维码 四周留的空白
            hints[EncodeHintType.MARGIN] = 0
            // 500 is only the requested size; ZXing returns a larger matrix when the code needs
            // more modules, so width and height are read back from it.
            val bitMatrix =
                MultiFormatWriter()
                    .encode(content, BarcodeFormat.QR_CODE, 500, 500, hints)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix[x, y]) {
                        // Row-major layout: x=3, y=2 in a 500-wide matrix is index 1003, matching
                        // the stride width passed to setPixels.
                        pixels[y * width + x] = Color.BLACK
                    } else {
                        pixels[y * width + x] = Color.WHITE
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(
                pixels,
                0,
                width,
                0,
                0,
                width,
                height
            )
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
