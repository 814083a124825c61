/*
 * Encodes raw frames to H.265 and pushes each encoded frame to the SDK stream. initEncoderConfig
 * must run before encoder265, which silently drops frames until then. release tears down the
 * native encoder.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.encoder

import android.util.Log
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.xm.x256forandroid.X265Encoder
import java.io.FileOutputStream

class X265EncoderHelper {

    private var initSuccess = false

    private var BYTE_PATH: String? = null
    private var YUV_BYTE_PATH: String? = null
    private var videoOutPutStream: FileOutputStream? = null
    private var YUV_videoOutPutStream: FileOutputStream? = null

    /**
     * Runs for each encoded frame and passes it to writePushVideoFrame with 0 as the first
     * argument, and 1 when isI is true or 0 otherwise.
     */
    private val x265Encoder = X265Encoder { dst_buf, isI ->
        writeFile(dst_buf)
        Log.i("xxxxxx", "writePushVideoFrame ret = ${HMViewerSdk.instance.streamInstance.writePushVideoFrame(0, dst_buf, dst_buf.size, if(isI) 1 else 0)} length = ${dst_buf.size} isI = $isI t = ${Thread.currentThread()}")

    }

    fun initEncoderConfig(width: Int, height: Int) {
        x265Encoder.initEncoder(width, height, 50, 25)
        initSuccess = true
    }

    fun encoder265(byteArray: ByteArray) {
        if (!initSuccess) {
            return
        }
        x265Encoder.encode265(byteArray)

    }

    fun release() {
        x265Encoder.destoryEncoder()
    }

    // Encoded frames are not written to disk.
    private fun writeFile(videoArray: ByteArray) {
    }

}
