/*
 * Stateless converter that only repacks bytes; it never scales the picture or changes the colour
 * values.
 */
package com.evlevio.smarthome.viewer.util.gl

/**
 * YUV 4:2:0 layout conversions for the renderers' captures.
 */
object YUVOperation {

    /**
     * Joins separate YUV 4:2:0 planes into one NV21 frame (w*h luma bytes, then interleaved V/U),
     * the layout android.graphics.YuvImage accepts.
     * With isSemiPlanar the chroma comes from uv, interleaved U/V (NV12); otherwise from the
     * planar u and v (I420). The unused arrays may be empty. Missing source bytes stay 0.
     */
    fun yuvSplitByteArrayToYUV(
        isSemiPlanar: Boolean,
        y: ByteArray,
        u: ByteArray,
        v: ByteArray,
        uv: ByteArray,
        width: Int,
        height: Int
    ): ByteArray {
        val ySize = width * height
        // Each 4:2:0 chroma plane has a quarter of the luma samples: 640x480 gives 307200 luma
        // bytes and 76800 V/U pairs, 460800 bytes in all.
        val chromaCount = ySize / 4
        val nv21 = ByteArray(ySize + chromaCount * 2)
        System.arraycopy(y, 0, nv21, 0, minOf(ySize, y.size))
        if (isSemiPlanar) {
            val pairs = minOf(chromaCount, uv.size / 2)
            for (i in 0 until pairs) {
                // NV12 stores U first, so each pair is swapped: uv[2i+1], the V, goes first and
                // uv[2i], the U, goes second.
                nv21[ySize + 2 * i] = uv[2 * i + 1]
                nv21[ySize + 2 * i + 1] = uv[2 * i]
            }
        } else {
            // The shortest of the three bounds the pair count, so extra bytes in u or v are
            // ignored.
            val pairs = minOf(chromaCount, u.size, v.size)
            for (i in 0 until pairs) {
                nv21[ySize + 2 * i] = v[i]
                nv21[ySize + 2 * i + 1] = u[i]
            }
        }
        return nv21
    }
}
