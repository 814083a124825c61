/*
 * Wraps one Android MediaCodec that decodes a raw H.264 or H.265 stream, either drawing each frame
 * to a Surface or copying its YUV planes into arrays the caller provides. Construction creates the
 * codec and picks the output color layout; startDecode must then configure and start it before any
 * decode call does work. The two synchronized decode methods feed one frame in, wait briefly for
 * one frame out, and report results as 0, -1 or -2. Output size and layout changes go out through
 * the two optional listeners. Every public method shares the same codec, BufferInfo and status
 * flags, and release() ends the decoder's use.
 */
package com.hm.video.player.decode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import android.view.Surface
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.business.impl.isSupportGoogleDecoder
import com.evlevio.smarthome.viewer.callback.OnFormatChangedListener
import com.hm.video.player.renderer.MediaFormatChangeCallback
import java.util.Arrays

/**
 * Holds one decoder per camera stream; the width, height and codec type fixed here are reused by
 * every configure call, so a resolution or codec change means building a new instance.
 */
class MSHardDecoder(
    val isH265: Boolean,
    val videoWidth: Int,
    val videoHeight: Int,
    val camId: Int,
    val onFormatChangedListener: OnFormatChangedListener? = null,
    val mediaFormatChangeCallback: MediaFormatChangeCallback? = null
) {

    /**
     * Includes camId so that log lines from several decoders running at once can be told apart.
     */
    private val TAG = "YHardDecoder_$camId"
    /**
     * Kept only so that release() can release the surface that was handed to startDecode.
     */
    private var bindSurface: Surface? = null
    /**
     * Stays null when creation fails and is set back to null by release(); the decode paths treat
     * null as "cannot decode".
     */
    private var videoDecoder: MediaCodec? = null
    /**
     * Reused for every dequeueOutputBuffer call, which is one reason the decode methods lock on
     * this instance.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * MediaCodec timeouts are in microseconds, so input waits up to 50 ms for a free buffer while
     * output waits only 1 ms for a decoded frame.
     */
    private val INPUT_DEFAULT_TIMEOUT_US = 50_000L
    private val OUTPUT_DEFAULT_TIMEOUT_US = 1_000L
    /**
     * Fixed at construction; it selects both the software decoder name and the format later passed
     * to configure.
     */
    private val mimeType = if (isH265) {
        MediaFormat.MIMETYPE_VIDEO_HEVC
    } else {
        MediaFormat.MIMETYPE_VIDEO_AVC
    }

    /**
     * 解码器输出的颜色格式，决定按半平面(Y + UV)还是平面(Y、U、V)读取输出数据
     */
    private var selectColorFormat: Int = 0
    private var isSemiPlanarYUV: Boolean = false//是否是半平面YUV数据
    /**
     * Set only when the codec was created without an exception; together with the configure flag
     * it gates decoding, flush and isDecoderAvailable.
     */
    private var videoDecoderInitSuccess = false
    private var videoDecoderConfigureSuccess = false


    /**
     * Runs under the instance lock so that no other synchronized method sees a half-built codec;
     * any exception is logged and leaves videoDecoderInitSuccess false, so later decode calls
     * return -2.
     */
    init {
        synchronized(this) {
            try {
                val googleDecompressor =
                    if(MediaFormat.MIMETYPE_VIDEO_HEVC == mimeType) {
                        "OMX.google.hevc.decoder"
                    }else {
                        "OMX.google.h264.decoder"
                    }
                // The named software decoder is preferred when the helper reports it available;
                // otherwise the platform picks its default decoder for the MIME type.
                videoDecoder = if (isSupportGoogleDecoder(googleDecompressor)) {
                    MediaCodec.createByCodecName(googleDecompressor)
                } else {
                    MediaCodec.createDecoderByType(mimeType)
                }
                val codecInfo = videoDecoder?.codecInfo
                if (videoDecoder != null && codecInfo != null) {
                    // The layout chosen here is sent to mediaFormatChangeCallback right away, so
                    // the renderer knows whether to expect two or three planes before the first
                    // frame arrives.
                    selectColorFormat = selectColorFormat(codecInfo, mimeType)
                    isSemiPlanarYUV = isSemiPlanarYUV(selectColorFormat)
                    mediaFormatChangeCallback?.onMediaFormatChanged(isSemiPlanarYUV)
                }
                ZJLog.i(TAG,"codecInfo = ${codecInfo?.name} SupportTypes = ${Arrays.toString(codecInfo?.supportedTypes)} Thread = ${Thread.currentThread()} videoDecoder = $videoDecoder")
                videoDecoderInitSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG,"initHardDecoder Error e = $e")
            }
        }
    }

    /**
     * True only after both construction and startDecode succeeded.
     */
    fun isDecoderAvailable(): Boolean {
        return videoDecoderInitSuccess && videoDecoderConfigureSuccess
    }

    /**
     * Must be called once after construction and before any decode call. A null surface makes the
     * codec return frames as buffers, which the YUV path reads with getOutputImage; a non-null
     * surface is where releaseOutputBuffer(id, true) draws. If configure or start throws, the flag
     * stays false and decoding keeps returning -2.
     */
    fun startDecode(surface: Surface? = null) {
        synchronized(this) {
            try {
                ZJLog.i(TAG,"startDecode -- configure surface isValid = ${surface?.isValid} Thread = ${Thread.currentThread()}")
                // The surface now belongs to this decoder: release() will release it.
                bindSurface = surface
                val mediaFormat = MediaFormat.createVideoFormat(
                    mimeType, videoWidth, videoHeight
                )
                videoDecoder?.configure(mediaFormat, surface, null, 0)
                videoDecoder?.start()
                videoDecoderConfigureSuccess = true
                ZJLog.i(TAG,"startDecode -- configure surface finish")
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG,"videoDecoder.configure Error e = ${e.message}")
            }
        }
    }

    /**
     * return
     * -2 cant decode
     * -1 fail
     * 0 success
     */
    fun decodeFrameToSurface(videoFrame: ByteArray, length: Int): Int {
        // Pushes one frame in and renders at most one decoded frame out per call. Returns -2 when
        // the decoder is not ready or no input buffer freed up within 50 ms, -1 on an output
        // format change, an error code or an exception, and 0 once a frame was sent to the
        // surface.
        synchronized(this) {
            if (!videoDecoderInitSuccess || !videoDecoderConfigureSuccess || videoDecoder == null) {
                Log.e(
                    TAG,
                    "decodeFrameX cannot decode init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess decoder == null = ${videoDecoder == null}"
                )
                return -2
            }
            try {
                //timeoutus用于拒绝上传输入缓冲区。值为0时，不阻塞，如果当前没有可用的缓冲区，则立即返回。负值表示无限期地等待可用缓冲区。
                val index = videoDecoder?.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US) ?: -1
                if (index >= 0) {
                    val decoderInputBuffer = videoDecoder?.getInputBuffer(index)
                    if (decoderInputBuffer != null) {
                        // Resets position and limit so that the frame is written from offset 0,
                        // matching the offset given to queueInputBuffer.
                        decoderInputBuffer.clear()
                        decoderInputBuffer.put(videoFrame, 0, length)
                        // A negative length marks the end of the stream: an empty buffer goes in
                        // with BUFFER_FLAG_END_OF_STREAM.
                        if (length < 0) {
                            videoDecoder?.queueInputBuffer(
                                index,
                                0,
                                0,
                                System.nanoTime() / 1000,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                        } else {
                            videoDecoder?.queueInputBuffer(
                                index,
                                0,
                                length,
                                System.nanoTime() / 1000,
                                0
                            )
                        }
                        // Only one output buffer is taken per call, with a 1 ms wait. When the
                        // codec lags, the call returns -1 and the frame comes out on a later call.
                        val outputBufferId =
                            videoDecoder!!.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US)
                        if (outputBufferId < 0) {
                            // On a format change the new width and height are passed to the
                            // listener, with 0 when the format is missing. No frame is shown on
                            // this call, so it reports -1.
                            if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                val format = videoDecoder?.outputFormat
                                onFormatChangedListener?.onWHChanged(
                                    format?.getInteger(MediaFormat.KEY_WIDTH) ?: 0,
                                    format?.getInteger(MediaFormat.KEY_HEIGHT) ?: 0
                                )
                                return -1
                            } else {
                                // Covers codes such as INFO_TRY_AGAIN_LATER, which is returned
                                // when no frame is ready within the 1 ms wait.
                                ZJLog.e(TAG,"decodeFramesToImage: err outputBufferId:$outputBufferId")
                                return -1
                            }
                        } else {
                            if (bufferInfo.size < 0) {
                                ZJLog.e(TAG,"decodeFramesToImage: bufferInfo.size < 0 ")
                                return -1
                            }
                            // Passing true makes the codec render this buffer to the configured
                            // surface and then give the buffer back.
                            videoDecoder?.releaseOutputBuffer(outputBufferId, true)
                        }
                    } else {
                        Log.e(TAG, "decodeFramesToImage: inputBuffer is null")
                        return -1
                    }
                } else {
                    Log.e(TAG, "dequeueInputBuffer error")
                    // Same code as "not ready", so the caller cannot tell a full input queue apart
                    // from an unconfigured decoder.
                    return -2
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(
                    TAG,
                    "decode frame error length = $length init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess catch e = ${e.message}"
                )
                return -1
            }
            return 0
        }
    }

    /**
     * Same input and output steps as decodeFrameToSurface, but the decoded image is copied into
     * caller arrays instead of being rendered. y, u and v are filled for planar layouts, and y and
     * uv for semi-planar ones. wh receives the crop rectangle's right and bottom edges. The return
     * codes match decodeFrameToSurface.
     */
    fun decodeFrameToYUV(
        videoFrame: ByteArray,
        length: Int,
        y: ByteArray,//外部申请内存缓冲区YUV数据返回给客户
        u: ByteArray,//外部申请内存缓冲区YUV数据返回给客户
        v: ByteArray,
        uv: ByteArray,
        wh: IntArray
    ): Int {
        synchronized(this) {
            if (!videoDecoderInitSuccess || !videoDecoderConfigureSuccess || videoDecoder == null) {
                Log.e(
                    TAG,
                    "decodeFrameX cannot decode init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess decoder == null = ${videoDecoder == null}"
                )
                return -2
            }
            try {
                //timeoutus用于拒绝上传输入缓冲区。值为0时，不阻塞，如果当前没有可用的缓冲区，则立即返回。负值表示无限期地等待可用缓冲区。
                val index = videoDecoder?.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US) ?: -1
                if (index >= 0) {
                    val decoderInputBuffer = videoDecoder?.getInputBuffer(index)
                    if (decoderInputBuffer != null) {
                        decoderInputBuffer.clear()
                        // Writing is skipped for end of stream, so a negative length never reaches
                        // ByteBuffer.put.
                        if (length >= 0) decoderInputBuffer.put(videoFrame, 0, length)
                        if (length < 0) {
                            videoDecoder?.queueInputBuffer(
                                index,
                                0,
                                0,
                                System.nanoTime() / 1000,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                        } else {
                            videoDecoder?.queueInputBuffer(
                                index,
                                0,
                                length,
                                System.nanoTime() / 1000,
                                0
                            )
                        }
                        val outputBufferId =
                            videoDecoder!!.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US)
                        if (outputBufferId < 0) {
                            if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                val newFormat = videoDecoder?.outputFormat
                                if (newFormat != null) {
                                    val width = newFormat.getInteger(MediaFormat.KEY_WIDTH)
                                    val height = newFormat.getInteger(MediaFormat.KEY_HEIGHT)
                                    onFormatChangedListener?.onWHChanged(
                                        width,
                                        height
                                    )
                                    // Some codecs report their real color layout only here, so the
                                    // choice made at construction is replaced and the callback is
                                    // told again. The callback fires only when the value differs,
                                    // so repeated identical format events do not reach the
                                    // renderer.
                                    val newSelectColorFormat =
                                        newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT)
                                    if (selectColorFormat != newSelectColorFormat) {
                                        selectColorFormat = newSelectColorFormat
                                        isSemiPlanarYUV = isSemiPlanarYUV(selectColorFormat)
                                        mediaFormatChangeCallback?.onMediaFormatChanged(isSemiPlanarYUV)
                                        ZJLog.i(TAG,"encoder output format changed: ${newFormat},isSemiPlanarYUV:${isSemiPlanarYUV}")
                                    }
                                }
                                return -1
                            } else {
                                ZJLog.e(TAG,"decodeFramesToImage: err outputBufferId:$outputBufferId")
                                return -1
                            }
                        } else {
                            // A zero-size buffer holds no picture; it is released unrendered and
                            // the call returns -1.
                            if (bufferInfo.size > 0) {
                                val image = videoDecoder?.getOutputImage(outputBufferId)
                                if (image != null) {
                                    val planes = image.planes
                                    // Semi-planar output has the Y plane and the interleaved UV
                                    // plane in planes[0] and planes[1]; the u and v arrays stay
                                    // untouched.
                                    if (isSemiPlanarYUV) {
                                        //如果传输的是半平面数据，则只有Y与UV
                                        val yBuffer = planes[0].buffer
                                        val uvBuffer = planes[1].buffer
                                        val remainedY = yBuffer.remaining()
                                        val remainedUV = uvBuffer.remaining()
                                        // Copies the smaller of plane size and array size. With a
                                        // 1920x1080 frame and y sized 2073600, a padded plane with
                                        // more bytes fills y exactly and drops the rest, while a
                                        // shorter plane fills only its remaining bytes and leaves
                                        // the tail of y unchanged.
                                        if (remainedY < y.size) {
                                            yBuffer.get(y, 0, remainedY)
                                        } else {
                                            yBuffer.get(y)
                                        }
                                        if (remainedUV < uv.size) {
                                            uvBuffer.get(uv, 0, remainedUV)
                                        } else {
                                            uvBuffer.get(uv)
                                        }
                                    } else {
                                        // Planar output gives three separate planes; the uv array
                                        // stays untouched.
                                        val byteBuffer = planes[0].buffer
                                        val uBuffer = planes[1].buffer
                                        val vBuffer = planes[2].buffer
                                        val remainedY = byteBuffer.remaining()
                                        val remainedU = uBuffer.remaining()
                                        val remainedV = vBuffer.remaining()
                                        if (remainedY < y.size) {
                                            byteBuffer.get(y, 0, remainedY)
                                        } else {
                                            byteBuffer.get(y)
                                        }
                                        if (remainedU < u.size) {
                                            uBuffer.get(u, 0, remainedU)
                                        } else {
                                            uBuffer.get(u)
                                        }
                                        if (remainedV < v.size) {
                                            vBuffer.get(v, 0, remainedV)
                                        } else {
                                            vBuffer.get(v)
                                        }
                                    }
                                    // For a crop starting at (0, 0), right and bottom equal the
                                    // visible width and height, for example 1920 and 1080.
                                    wh[0] = image.cropRect.right
                                    wh[1] = image.cropRect.bottom
                                    // The Image is closed before its buffer is released back to
                                    // the codec below.
                                    image.close()
                                } else {
                                    ZJLog.e(TAG,"decodeFramesToImage: image is null")
                                }
                            } else {
                                // When getOutputImage returns null, the code logs and falls
                                // through to the release below, and the call still returns 0 with
                                // the arrays unchanged.
                                ZJLog.e(TAG,"decodeFramesToImage: bufferInfo.size < 0 ")
                                videoDecoder?.releaseOutputBuffer(outputBufferId, false)
                                return -1
                            }
                            // Passing false returns the buffer without drawing, since the data was
                            // already copied out.
                            videoDecoder?.releaseOutputBuffer(outputBufferId, false)//不需要渲染
                        }
                    } else {
                        Log.e(TAG, "decodeFramesToImage: inputBuffer is null")
                        return -1
                    }
                } else {
                    Log.e(TAG, "dequeueInputBuffer error")
                    return -2
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }
            return 0
        }
    }

    /**
     * 取出并释放一个硬解码输出buffer（不渲染）
     */
    fun clearDecoderOutPutCache() {
        // Waits at most 100 µs and discards at most one decoded buffer per call, so it must be
        // called repeatedly to drain more.
        var outputBufferId =
            videoDecoder?.dequeueOutputBuffer(bufferInfo, 100) ?: -1
        if (outputBufferId >= 0) {
            videoDecoder?.releaseOutputBuffer(outputBufferId, false)//不需要渲染
        }
    }

    /**
     * return
     * -2 cant decode
     * -1 otherwise
     */
    fun decodeFrameNotDoRender(
        h264Frame: ByteArray,
        length: Int,
        timestamp: Long
    ): Int {
        // Feeds a frame with the caller's presentation timestamp and throws away any frame that
        // comes out. The readiness flags are not checked: after release() the null codec gives an
        // input id of -1, which returns -2.
        try {
            //timeoutus用于拒绝上传输入缓冲区。值为0时，不阻塞，如果当前没有可用的缓冲区，则立即返回。负值表示无限期地等待可用缓冲区。
            val inputBufferId =
                videoDecoder?.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US) ?: -1
            if (inputBufferId >= 0) {
                val inputBuffer = videoDecoder?.getInputBuffer(inputBufferId)
                if (inputBuffer != null) {
                    inputBuffer.clear()
                    inputBuffer.put(h264Frame, 0, length)
                    // End of stream is queued with a zero timestamp rather than the caller's
                    // value.
                    if (length < 0) {
                        videoDecoder?.queueInputBuffer(
                            inputBufferId,
                            0,
                            0,
                            0L,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                    } else {
                        videoDecoder?.queueInputBuffer(
                            inputBufferId,
                            0,
                            length,
                            timestamp,
                            0
                        )
                    }
                } else {
                    ZJLog.e(TAG,"decodeFramesToImage: inputBuffer is null")
                    return -1
                }
            } else {
                // -2 here signals that the hardware path cannot take input; the log text says
                // callers switch to software decoding on it.
                ZJLog.e(TAG,"decodeFramesToImage: inputBufferId cant be used, switch soft decoder!")
                return -2
            }
            // At most one output buffer is taken with a 1 ms wait and dropped without rendering.
            var outputBufferId =
                videoDecoder?.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US) ?: -1
            if (outputBufferId >= 0) {
                videoDecoder?.releaseOutputBuffer(outputBufferId, false)//不需要渲染
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after both a normal frame and a caught exception, so only -2 carries a distinct
        // meaning.
        return -1
    }

    /**
     * Discards all queued input and pending output in the codec. This is done only once the
     * decoder is both created and configured, and the codec stays started afterwards.
     */
    fun flush() {
        synchronized(this) {
            try {
                ZJLog.i(TAG,"flush MediaCodeC --- init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess Thread = ${Thread.currentThread()}")
                if (videoDecoderInitSuccess && videoDecoderConfigureSuccess && videoDecoder != null) {
                    videoDecoder?.flush()
                }
            } catch (e: Exception) {
                ZJLog.i(TAG,"flush MediaCodeC --- e = ${e.message} Thread = ${Thread.currentThread()}")
                e.printStackTrace()
            }
        }
    }

    fun release() {
        synchronized(this) {
            try {
                ZJLog.i(TAG,"release MediaCodeC Thread = ${Thread.currentThread()}")
                // stop and release sit in separate try blocks, so the codec is still released when
                // stop throws.
                videoDecoder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                videoDecoder?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Clearing the field makes later decode calls fail the null check and return -2.
                videoDecoder = null
            }
            try {
                // Releases the surface that startDecode received, so callers must not reuse it
                // after release().
                bindSurface?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                bindSurface = null
            }
            ZJLog.i(TAG,"release MediaCodeC return Thread = ${Thread.currentThread()}")
        }
    }

    /**
     * 选择ColorFormat
     */
    private fun selectColorFormat(codecInfo: MediaCodecInfo, mimeType: String): Int {
        // Two listed device models are forced to COLOR_FormatYUV420SemiPlanar without consulting
        // the codec's capabilities.
        var selectColorFormat: Int? = null
        if (Build.MODEL.contains("FLA-AL10") || Build.MODEL.contains("PDNM00")) {
            //这些机型固定使用 COLOR_FormatYUV420SemiPlanar
            selectColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        }
        if (selectColorFormat == null) {
            val colorFormatArray = codecInfo.getCapabilitiesForType(mimeType).colorFormats
            // After sorting, the numerically smallest recognized format wins. For example, a codec
            // listing Flexible (2135033992), 21 (SemiPlanar) and 19 (Planar) sorts to 19, 21,
            // 2135033992, so 19 is chosen and the planar path is used.
            Arrays.sort(colorFormatArray)
            for (format in colorFormatArray) {
                if (isRecognizedFormat(format)) {
                    selectColorFormat = format
                    break
                }
            }
            // When nothing is recognized, the code falls back to Flexible, which isSemiPlanarYUV
            // maps to false, so output is read as three planes.
            if (selectColorFormat == null) {
                selectColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
            }
        }
        return selectColorFormat
    }

    /**
     * Lists the layouts selectColorFormat may pick from the codec's capability list; any other
     * value is skipped.
     */
    private fun isRecognizedFormat(colorFormat: Int): Boolean {
        when (colorFormat) {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
            2141391876 //厂商格式 0x7FA30C04
            -> return true
            else -> return false
        }
    }

    /**
     * 判断颜色格式是否为半平面(Y + UV)数据
     */
    private fun isSemiPlanarYUV(colorFormat: Int): Boolean {
        // Decides which copy branch decodeFrameToYUV takes and what mediaFormatChangeCallback
        // receives. Any value not listed, including COLOR_FormatYUV420Flexible, is treated as
        // planar.
        when (colorFormat) {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,//I420
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar -> return false
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,//NV12
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,//NV12
            MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,//NV12
            2141195776,
            2141196032,
            2143289346,
            2130706433,
            2130706434,
            2130706435,
            2141391872,
            2141391873,
            2141391874,
            2141391875,
            2141391876,
            2141391877 //厂商半平面格式
            -> return true
            else -> return false
        }
    }

}
