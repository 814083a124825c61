/*
 * Wraps one MediaCodec video decoder. The codec is created in init, configured and started against
 * a Surface by startDecode, and fed one frame per decodeFrameX or decodeFrameNotDoRender call.
 * release then stops it and frees it together with its surface. Every public method locks on the
 * decoder object, so feeding, flushing and releasing never overlap. isDecoderAvailable is true
 * only between a successful startDecode and release, and it gates decodeFrameX and flush.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.business.impl.H264_DECODE_NAME
import com.evlevio.smarthome.viewer.business.impl.H265_DECODE_NAME
import com.evlevio.smarthome.viewer.business.impl.isSupportGoogleDecoder
import com.evlevio.smarthome.viewer.callback.OnFormatChangedListener

/**
 * MediaCodec hard decoder of the GL player: H.264/H.265 frames in, decoded pictures out to the
 * Surface given to startDecode (the renderer's OES texture).
 */
class YHardDecoder(
    val isH265: Boolean,
    val videoWidth: Int,
    val videoHeight: Int,
    val onFormatChangedListener: OnFormatChangedListener? = null
) {

    private val TAG = "YHardDecoder"
    /**
     * Kept only so that release can free the surface.
     */
    private var bindSurface: Surface? = null
    private var videoDecoder: MediaCodec? = null
    /**
     * Reused for every dequeueOutputBuffer call; the codec fills it and nothing here reads it.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Waits up to 50 ms for a free input buffer but only 1 ms for output. A picture that is not
     * ready in time comes out on a later call.
     */
    private val INPUT_DEFAULT_TIMEOUT_US = 50_000L
    private val OUTPUT_DEFAULT_TIMEOUT_US = 1_000L
    private val mimeType = if (isH265) MediaFormat.MIMETYPE_VIDEO_HEVC else MediaFormat.MIMETYPE_VIDEO_AVC
    private var videoDecoderInitSuccess = false
    private var videoDecoderConfigureSuccess = false

    init {
        synchronized(this) {
            try {
                val googleDecoder = if (isH265) H265_DECODE_NAME else H264_DECODE_NAME
                // The Google software decoder is preferred when the device has it.
                videoDecoder = if (isSupportGoogleDecoder(googleDecoder)) {
                    MediaCodec.createByCodecName(googleDecoder)
                } else {
                    MediaCodec.createDecoderByType(mimeType)
                }
                ZJLog.i(TAG, "codec = ${videoDecoder?.name} mimeType = $mimeType")
                // Set only after creation succeeds. On any exception it stays false, so
                // isDecoderAvailable stays false and decodeFrameX returns -2.
                videoDecoderInitSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG, "initHardDecoder Error e = $e")
            }
        }
    }

    /**
     * True once the codec was created and startDecode configured and started it.
     */
    val isDecoderAvailable: Boolean
        get() = videoDecoderInitSuccess && videoDecoderConfigureSuccess

    /**
     * Configures the codec to render into surface, which this decoder then owns and releases.
     */
    fun startDecode(surface: Surface) {
        synchronized(this) {
            try {
                bindSurface = surface
                val mediaFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight)
                // If configure throws, start is skipped and the configured flag keeps its previous
                // value.
                videoDecoder?.configure(mediaFormat, surface, null, 0)
                videoDecoder?.start()
                // With no codec, both calls above are skipped and the flag ends false. This also
                // happens for a startDecode made after release.
                videoDecoderConfigureSuccess = videoDecoder != null
                ZJLog.i(TAG, "startDecode configure surface finish")
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG, "videoDecoder.configure Error e = ${e.message}")
            }
        }
    }

    /**
     * Queues one frame and renders at most one decoded picture to the surface.
     * return -2 cannot decode, -1 fail, 0 success
     */
    fun decodeFrameX(videoFrame: ByteArray, length: Int): Int {
        synchronized(this) {
            val decoder = videoDecoder
            // This test covers a failed init, a missing or failed startDecode, and a released
            // decoder.
            if (!isDecoderAvailable || decoder == null) {
                Log.e(TAG, "decodeFrameX cannot decode init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess")
                return -2
            }
            try {
                // If no input buffer frees up within 50 ms, the frame is dropped rather than kept
                // for later.
                val index = decoder.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US)
                if (index < 0) {
                    Log.e(TAG, "dequeueInputBuffer error")
                    return -2
                }
                val inputBuffer = decoder.getInputBuffer(index)
                if (inputBuffer == null) {
                    Log.e(TAG, "decodeFrameX: inputBuffer is null")
                    return -1
                }
                inputBuffer.clear()
                // length must fit both videoFrame and the buffer. Otherwise put throws, and the
                // catch returns -1.
                inputBuffer.put(videoFrame, 0, length)
                // The presentation time is the current monotonic clock in microseconds, not a
                // timestamp from the stream.
                decoder.queueInputBuffer(index, 0, length, System.nanoTime() / 1000, 0)
                val outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US)
                // A negative id is a status such as INFO_TRY_AGAIN_LATER or a format change.
                // Either way the input frame was still queued, and -1 is returned.
                if (outputBufferId < 0) {
                    if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        val format = decoder.outputFormat
                        // Reports the size the stream actually decodes to, which can differ from
                        // the videoWidth and videoHeight given to configure.
                        onFormatChangedListener?.onWHChanged(
                            format.getInteger(MediaFormat.KEY_WIDTH),
                            format.getInteger(MediaFormat.KEY_HEIGHT)
                        )
                    }
                    return -1
                }
                // true renders the buffer to the configured surface.
                decoder.releaseOutputBuffer(outputBufferId, true)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "decodeFrameX error length = $length e = ${e.message}")
                return -1
            }
            return 0
        }
    }

    /**
     * Feeds a frame (keeping the decoder's reference chain) and drops its output unrendered.
     * return -2 no input buffer, -1 otherwise
     */
    fun decodeFrameNotDoRender(h264Frame: ByteArray?, length: Int, timestamp: Long): Int {
        synchronized(this) {
            // Unlike decodeFrameX, only the codec's existence is checked here. On an unconfigured
            // codec dequeueInputBuffer throws, and the catch swallows it.
            val decoder = videoDecoder ?: return -2
            if (h264Frame == null) return -1
            try {
                val inputBufferId = decoder.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US)
                if (inputBufferId < 0) {
                    ZJLog.e(TAG, "decodeFrameNotDoRender: no input buffer")
                    return -2
                }
                val inputBuffer = decoder.getInputBuffer(inputBufferId) ?: return -1
                inputBuffer.clear()
                inputBuffer.put(h264Frame, 0, length)
                // Uses the caller's timestamp instead of the clock used in decodeFrameX.
                decoder.queueInputBuffer(inputBufferId, 0, length, timestamp, 0)
                val outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US)
                if (outputBufferId >= 0) {
                    // At most one output buffer is taken per call; any others stay in the codec
                    // until a later call.
                    decoder.releaseOutputBuffer(outputBufferId, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return -1
        }
    }

    fun flush() {
        synchronized(this) {
            try {
                // flush throws on a codec that was never configured, hence the guard. A flush
                // discards queued input and pending output.
                if (isDecoderAvailable) {
                    videoDecoder?.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        synchronized(this) {
            try {
                // stop and release sit in separate try blocks, so release still runs when stop
                // throws.
                videoDecoder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                videoDecoder?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // With no codec, isDecoderAvailable is false, both decode methods return -2 and
                // flush does nothing.
                videoDecoder = null
                videoDecoderConfigureSuccess = false
            }
            try {
                // The surface is freed last, after the codec that renders into it has been
                // released.
                bindSurface?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                bindSurface = null
            }
        }
    }
}
