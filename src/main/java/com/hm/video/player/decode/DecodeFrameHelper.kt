/*
 * Reads one camera stream's frames from the viewer SDK and decodes them into attached YPGLRender
 * instances, either through MSHardDecoder or by pulling ready YUV planes in software mode. Callers
 * add renders, set the stream id and call readyDecode to build the decoder, then call decodeData
 * repeatedly, and finish with closeStreamAndDecode or release. SDK reads and decode calls share
 * the frameData, frameInfo, getWH and Y/U/V buffers, which decodeData then reads. With
 * sharedHardData the decoder writes YUV into those buffers for upload, otherwise the callbacks are
 * handed the decoder. Fast playback reads several frames per call and keeps one, preferring
 * I-frames, and human tracking pans tracked renders toward detected regions.
 */
package com.hm.video.player.decode

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.HumanRegion
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import com.evlevio.smarthome.viewer.callback.OnDecodeCallback
import com.evlevio.smarthome.viewer.callback.OnFormatChangedListener
import com.evlevio.smarthome.viewer.callback.OnMergeHorMoveCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeMedia
import com.hm.pass.nativeimpl.NativeMediaPlayer
import com.hm.utils.delay
import com.hm.video.player.renderer.MediaFormatChangeCallback
import com.hm.video.player.renderer.RenderDrawType
import com.hm.video.player.renderer.YPGLRender
import java.util.Arrays
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DecodeFrameHelper(val camId: Int, var sharedHardData: Boolean) {

    private val TAG = "DecodeFrame_$camId"

    private var mStreamId = 0

    /**
     * Filled by SDK reads: index 0 is the timestamp, 1 the encoded length, 3 equals 1 for an
     * I-frame, and 2 is passed through to DecodeResult.
     */
    private val frameInfo = IntArray(4)

    /**
     * Frames per second the caller consumes; startStreamPlayScale compares the requested frame
     * rate against it.
     */
    private var mThreadSpeed = 40

    var cacheDecodeSuccess = false

    private var hardDecodeFailCount = 0

    /**
     * More than this many consecutive hard decode failures (41) switch the helper to software
     * decoding.
     */
    private val MAX_HARD_FAIL = 40

    /**
     * Current width and height, written by createDecoder, the decoder's size callback and SDK
     * reads; checkWH compares it with the allocated size.
     */
    private val getWH = IntArray(2)

    private var noVideoDataCount = 0

    /**
     * Derived by checkWH, e.g. 1280x720 gives yLen 921600, u_vLen 230400, uvLen 460800 and yuvLen
     * 1382400.
     */
    private var yuvWidth = 0
    private var yuvHeight = 0
    private var yLen = 0
    private var u_vLen = 0
    private var uvLen = 0
    private var yuvLen = 0

    /**
     * Set only by switchSoftDecoder and never cleared here, so once software mode starts
     * createDecoder stops building hard decoders.
     */
    private var useSoftRender = false

    /**
     * Start empty and are reallocated by checkWH; release sets them to null, which makes
     * decodeData skip the software path.
     */
    private var yBytes: ByteArray? = ByteArray(0)
    private var uBytes: ByteArray? = ByteArray(0)
    private var vBytes: ByteArray? = ByteArray(0)
    private var uvBytes: ByteArray? = ByteArray(0)

    private val renderList = mutableListOf<YPGLRender>()
    private val decodeCBList = mutableListOf<OnDecodeCallback>()

    var hardDecoder: MSHardDecoder? = null

    private var frameData: ByteArray? = null

    // 是否开始快播
    var startSpeed: Boolean = false
    private var streamType = 0
    private var videoParam: VideoParamBean? = null

    /**
     * Number of frames read per decodeData call in fast playback, computed by
     * startStreamPlayScale.
     */
    private var cycleCount = 1

    //yuv 存储顺序
    private var isSemiPlanarYUV = false

    /**
     * Shared mode uploads YUV buffers, so renders get a 420SP or 420P draw type; otherwise they
     * draw an OES external texture. Renders with openHumanTrack also join the tracking list.
     */
    fun addRender(glRender: YPGLRender, callback: OnDecodeCallback) {
        glRender.bindDecodeFrameHelper(this)
        if (sharedHardData) {
            glRender.setRenderDrawType(if (isSemiPlanarYUV) RenderDrawType.USE_420SP else RenderDrawType.USE_420P)
        } else {
            glRender.setRenderDrawType(RenderDrawType.USE_OES)
        }
        renderList.add(glRender)
        decodeCBList.add(callback)

        if (glRender.openHumanTrack) {
            humanTrackRenderList.add(glRender)
        }
    }

    fun detachAllRenders() {
        renderList.clear()
        decodeCBList.clear()

        humanTrackRenderList.clear()
    }

    fun setStreamId(streamId: Int) {
        mStreamId = streamId
    }

    /**
     * Resets per-stream counters and speed state, then builds the decoder from the stream
     * description; setStreamId must come first. A null description returns null and creates no
     * decoder.
     */
    fun readyDecode(threadSpeed: Int, streamType: Int): StreamDescBean? {
        noVideoDataCount = 0
        mThreadSpeed = threadSpeed
        this.streamType = streamType
        startSpeed = false
        cycleCount = 1
        HMViewerSdk.getInstance().streamInstance.getStreamDesc(mStreamId, camId)?.run {
            createDecoder(this.videoParam)
            return this
        }
        return null

    }

    /**
     * The SDK stream is closed only for a positive id, and decoder release is posted to the main
     * thread, so hardDecoder stays set until that coroutine runs.
     */
    fun closeStreamAndDecode() {
        cacheDecodeSuccess = false
        noVideoDataCount = 0
        ZJLog.i(TAG, "closeStreamAndDecode mStreamId = $mStreamId camId = $camId")
        if (mStreamId > 0) {
            HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId, camId)
        }
        CoroutineScope(Dispatchers.Main).launch {
            mediaCodeRelease()
        }
    }

    /**
     * frameData is sized for at least 1920x1080 (3110400 bytes); larger video grows it, e.g.
     * 2560x1440 gives 5529600 bytes.
     */
    private fun createDecoder(videoParam: VideoParamBean) {
        this.videoParam = videoParam
        getWH[0] = videoParam.videoWidth
        getWH[1] = videoParam.videoHeight
        checkWH()

        hardDecodeFailCount = 0
        if (useSoftRender) {
            return
        }
        var width = videoParam.videoWidth * videoParam.videoHeight
        if (width <= 1920 * 1080) {
            width = 1920 * 1080
        }
        frameData = null
        frameData = ByteArray(width * 3 / 2)
        val isH265 = videoParam.encodeType == VideoEncTypeEnum.H265

        mediaCodeRelease()

        if (hardDecoder != null) return

        hardDecoder = MSHardDecoder(isH265,
            videoParam.videoWidth,
            videoParam.videoHeight,
            camId,
            object : OnFormatChangedListener {
                override fun onWHChanged(width: Int, height: Int) {
                    ZJLog.i(TAG, "hard onWHChanged width = $width height = $height")
                    getWH[0] = width
                    getWH[1] = height
                    checkWH()
                }
            },
            object : MediaFormatChangeCallback {
                override fun onMediaFormatChanged(isSemiPlanarYUV: Boolean) {
                    this@DecodeFrameHelper.isSemiPlanarYUV = isSemiPlanarYUV
                    if (sharedHardData) {
                        renderList.forEach {
                            it.setRenderDrawType(if (isSemiPlanarYUV) RenderDrawType.USE_420SP else RenderDrawType.USE_420P)
                        }
                    }
                }

            })

        // In shared mode the decoder starts with no surface and outputs into the YUV buffers;
        // otherwise every callback receives the decoder instance.
        if (sharedHardData) {
            hardDecoder?.startDecode(null)
        } else {
            if (decodeCBList.isNotEmpty()) {
                val iterator = decodeCBList.iterator()
                while (iterator.hasNext()) {
                    iterator.next().hardDecodeBeReady(hardDecoder!!)
                }
            }
        }
        // A decoder that cannot be created or is not available right after setup falls back to
        // software at once.
        if (hardDecoder == null || !hardDecoder!!.isDecoderAvailable()) {
            ZJLog.i(TAG, "switchToSoftDecode By Create Decoder Fail")
            switchSoftDecoder()
        }
    }

    /**
     * Software frames arrive as separate Y, U and V planes, so every render is switched to 420P
     * before the decoder is released.
     */
    private fun switchSoftDecoder() {

        for (render in renderList) {
            render.setRenderDrawType(RenderDrawType.USE_420P)
        }

        useSoftRender = true
        mediaCodeRelease()
    }

    /**
     * Chooses the frame source: software YUV when in soft mode with buffers present, else encoded
     * data into frameData (batched when fast playback is on); with neither the result is -1.
     */
    fun decodeData(): DecodeResult {
        var frameResult = -1
        frameResult = if (useSoftRender && yBytes != null && uBytes != null && vBytes != null) {
            getSoftData()
        } else if (frameData != null) {
            if (startSpeed) getSpeedHardData()
            else HMViewerSdk.getInstance().streamInstance.getVideoDataWithHandle(
                camId,
                mStreamId,
                frameData,
                frameInfo
            )
        } else {
            -1
        }

        val timeStamp = frameInfo[0]
        val videoLen = frameInfo[1]
        //VideoLen > 0 && frameResult = 0 才是有效解码
        if (videoLen <= 0 || frameResult != ErrorEnum.SUCCESS.intValue()) {
            if (!NativeMedia.USE_SAAS) {
                noVideoDataCount++
            }
            return DecodeResult(frameResult, camId, false, false)
        }

        // Soft frames only need a size check before upload. In fast playback the frame was already
        // decoded inside getSpeedHardData, so its result is reused; otherwise shared mode decodes
        // into YUV buffers and the other mode decodes to the surface.
        val decodeResult = if (useSoftRender) checkSoftFrame() else {
            val decodeHard = frameData?.run {
                when {
                    startSpeed -> frameResult
                    sharedHardData && yBytes != null && uBytes != null && vBytes != null -> hardDecoder?.decodeFrameToYUV(
                        this,
                        videoLen,
                        yBytes!!,
                        uBytes!!,
                        vBytes!!,
                        uvBytes!!,
                        getWH
                    ) ?: -1
                    else -> hardDecoder?.decodeFrameToSurface(this, videoLen) ?: -1
                }
            } ?: -1

            // Success uploads the shared YUV buffers, clears the failure streak and, when tracking
            // or merge mode is on, looks up the human region for this timestamp.
            val hardDecodeSuccess = decodeHard == ErrorEnum.SUCCESS.intValue()
            if (hardDecodeSuccess) {
                if (sharedHardData) {
                    if (isSemiPlanarYUV) {
                        renderList.forEach {
                            it.update420spYUV(yBytes, uvBytes)
                        }
                    } else {
                        renderList.forEach {
                            it.update420pYUV(yBytes, uBytes, vBytes)
                        }
                    }
                }
                hardDecodeFailCount = 0
                if (needReqHumanTrack || mergeHorMultiStream) {
                    humanTrackingVideo(timeStamp)
                }
            } else {
                // Failures only count consecutively, since any success resets the counter.
                hardDecodeFailCount++
                if (hardDecodeFailCount > MAX_HARD_FAIL) {
                    ZJLog.i(TAG, "switchToSoftDecode By Hard Decode Fail > $MAX_HARD_FAIL")
                    switchSoftDecoder()
                }
            }

            hardDecodeSuccess
        }

        // Latches true on the first decoded frame and is cleared only by closeStreamAndDecode.
        if (!cacheDecodeSuccess && decodeResult) {
            cacheDecodeSuccess = true
        }
        noVideoDataCount = 0
        return DecodeResult(
            frameResult,
            camId,
            true,
            decodeResult,
            timeStamp,
            videoLen,
            frameInfo[3] == 1,
            frameInfo[2],
            0,
            startSpeed
        )
    }

    //检查YUV 长度 是否变化 并刷新
    private fun checkWH(): Boolean {
        // Returns true only when the size is non-zero and matches the current allocation. A new
        // size reallocates all planes, notifies callbacks and renders, and returns false, so the
        // frame that reported it is not drawn by the software path. A zero size returns false
        // without reallocating.
        if (getWH[0] == 0 || getWH[1] == 0) {
            return false
        }
        if ((getWH[0] <= 0 || getWH[0] == yuvWidth) && (getWH[1] <= 0 || getWH[1] == yuvHeight) && yLen == yuvWidth * yuvHeight) {
            return true
        }
        ZJLog.i(TAG, "reCheckWH getWH = ${Arrays.toString(getWH)}")
        yuvWidth = getWH[0]
        yuvHeight = getWH[1]
        yLen = yuvWidth * yuvHeight
        u_vLen = yLen / 4
        uvLen = yLen / 2
        yuvLen = yuvWidth * yuvHeight * 3 / 2

        yBytes = ByteArray(yLen)
        uBytes = ByteArray(u_vLen)
        vBytes = ByteArray(u_vLen)
        uvBytes = ByteArray(uvLen)

        if (decodeCBList.isNotEmpty()) {
            val iterator = decodeCBList.iterator()
            while (iterator.hasNext()) {
                iterator.next().onWHChanged(yuvWidth, yuvHeight)
            }
        }

        renderList.forEach {
            it.updateVideoWH(yuvWidth, yuvHeight)
        }
        return false

    }

    /**
     * Software frames are uploaded only once checkWH confirms the buffers match the frame size.
     */
    private fun checkSoftFrame(): Boolean {
        if (!checkWH()) {
            return false
        }
        renderList.forEach {
            it.update420pYUV(yBytes, uBytes, vBytes)
        }
        return true
    }

    /**
     * The decoder is flushed before release and the field cleared, so later calls see no decoder.
     */
    private fun mediaCodeRelease() {

        if (hardDecoder != null) {
            hardDecoder?.flush()
        }
        hardDecoder?.release()
        hardDecoder = null
    }

    /**
     * Cancels the pending recentering, closes the stream (decoder release is asynchronous) and
     * drops buffers and all attached renders and callbacks.
     */
    fun release() {
        humanTrackMiddleJob?.cancel()
        closeStreamAndDecode()
        frameData = null
        yBytes = null
        uBytes = null
        vBytes = null
        renderList.clear()
        decodeCBList.clear()
    }

    /**
     * Example: frameRate 25 at speed 4 gives 100 > 40, so startSpeed is true and cycleCount is
     * ceil(100/40) = 3; at speed 1, 25 is not above 40 and fast playback is off with cycleCount
     * unchanged.
     */
    fun startStreamPlayScale(videoSpeed: Double) {
        val speedFrame = (videoParam?.frameRate ?: 15) * videoSpeed
        startSpeed = speedFrame.toInt() > mThreadSpeed
        if (!startSpeed) return
        cycleCount = ceil(speedFrame / mThreadSpeed).toInt()
    }


    private val humanRegion = HumanRegion()
    /**
     * The region is zeroed first so a failed lookup leaves no stale values; it is used only when
     * the lookup returns 0 and width and height are positive.
     */
    private fun humanTrackingVideo(currentTimeStamp: Int) {
        humanRegion.humanRegionH = 0
        humanRegion.humanRegionW = 0
        humanRegion.humanRegionX = 0
        humanRegion.humanRegionY = 0

        if (NativeMediaPlayer.getStreamRegionInfByTimeStamp(
                mStreamId,
                currentTimeStamp,
                humanRegion
            ) == 0
        ) {
            if (humanRegion.humanRegionW > 0 && humanRegion.humanRegionH > 0) {
                // Merge mode forwards X / 100 to the callback on the main thread and does no
                // panning.
                if (mergeHorMultiStream) {
                    val loc = humanRegion.humanRegionX / 100.toFloat()
                    CoroutineScope(Dispatchers.Main).launch {
                        mergeHorMoveCallback?.onXMove(loc, false)
                    }
                    return
                }

                // Target is the region start plus a third of its size, divided by 100, e.g. X 30
                // and W 30 give (30 + 10) / 100 = 0.4.
                val humanXEnd =
                    (humanRegion.humanRegionX + humanRegion.humanRegionW / 3.toFloat()) / 100.toFloat()
                val humanYEnd =
                    (humanRegion.humanRegionY + humanRegion.humanRegionH / 3.toFloat()) / 100.toFloat()

                resetHumanTrackMiddle()
                CoroutineScope(Dispatchers.Main).launch {
                    humanTrackAnim(humanXEnd, humanYEnd)
                }
            }
        }
    }


    private var humanTrackMiddleJob: Job? = null

    // 5 秒后让画面回到默认位置
    private fun resetHumanTrackMiddle() {
        humanTrackMiddleJob?.cancel()
        humanTrackMiddleJob =
           CoroutineScope(Dispatchers.IO).delay(5000) {
                humanTrackAnim(defaultHumanWH, defaultHumanWH)
            }


    }

    /**
     * For each tracked render, stops any running set and animates X and Y translation together
     * from their current values to the targets over 200 ms.
     */
    private fun humanTrackAnim(humanXEnd: Float, humanYEnd: Float) {
        for (item in humanTrackRenderList) {
            item.clearAnimSet()

            item.humanTrackAnimSet = AnimatorSet()

            val valueAnimatorTx = ValueAnimator()
            valueAnimatorTx.setFloatValues(item.getCurrTranX(), humanXEnd)
            valueAnimatorTx.addUpdateListener { animation ->
                val texDx = animation.animatedValue
                item.setTranX(texDx as Float)
            }
            val valueAnimatorTy = ValueAnimator()
            valueAnimatorTy.setFloatValues(item.getCurrTranY(), humanYEnd)
            valueAnimatorTy.addUpdateListener { animation ->
                val texDy = animation.animatedValue
                item.setTranY(texDy as Float)
            }
            item.humanTrackAnimSet?.removeAllListeners()
            item.humanTrackAnimSet?.playTogether(valueAnimatorTx, valueAnimatorTy)
            item.humanTrackAnimSet?.duration = 200
            item.humanTrackAnimSet?.start()
        }

    }

    var needReqHumanTrack = false

    private val humanZoom=.5f

    /**
     * With humanZoom 0.5 this is (1 - 0.5) / 2 = 0.25.
     */
    private val  defaultHumanWH=(1f-humanZoom)/2f

    private val humanTrackRenderList = mutableListOf<YPGLRender>()

    private var mergeHorMultiStream = false

    private var mergeHorMoveCallback: OnMergeHorMoveCallback? = null


    /**
     * Turns merge mode on even for a null callback; nothing in this class turns it off.
     */
    fun setMergeHorCB(cb: OnMergeHorMoveCallback?) {
        mergeHorMultiStream = true
        this.mergeHorMoveCallback = cb
    }

    //获取 不同帧速率下的帧数据
    fun getSoftData(): Int {
        var result = -1
        if (startSpeed && streamType == 2) {
            for (index in 0 until cycleCount) {
                result = if (index == cycleCount - 1) {
                    HmSdk.sdkInstance.streamInstance.getYUV420DataWithHandle(
                        0,
                        mStreamId,
                        yBytes,
                        uBytes,
                        vBytes,
                        getWH,
                        frameInfo
                    )
                } else {
                    val temp = HmSdk.sdkInstance.streamInstance.getYUV420DataWithHandle(
                        0,
                        mStreamId,
                        yBytes,
                        uBytes,
                        vBytes,
                        getWH,
                        frameInfo
                    )
                    //跳帧速度快播时 不丢掉I帧因为丢掉后会导致解码失败
                    //不是I帧 则丢掉
                    if (temp == ErrorEnum.SUCCESS.intValue() && frameInfo[3] == 1) {
                        return temp
                    }
                    continue
                }
            }
            return result
        }
        result = HMViewerSdk.getInstance().streamInstance.getYUV420DataWithHandle(
            0, mStreamId,
            yBytes, uBytes, vBytes, getWH, frameInfo
        )
        return result

    }

    /**
     * For stream type 2 the first read is decoded and shown; later reads are decoded without
     * display unless they are I-frames. frameInfo and getWH from the kept frame are snapshotted
     * and restored at the end, so decodeData sees the kept frame's metadata rather than the last
     * read's.
     */
    fun getSpeedHardData(): Int {
        var result = -1
        if (streamType == 2) {
            //丢帧
            val outFrameInfo = IntArray(4)
            val getSWH = IntArray(2)

            for (index in 0 until cycleCount) {
                // A failed first read makes the next pass read with display again, until a result
                // is non-negative.
                if (index == 0 || result < 0) {
                    result = parseVideoDataWithHardDecoder(mStreamId, true)
                    System.arraycopy(
                        frameInfo,
                        0,
                        outFrameInfo,
                        0,
                        frameInfo.size
                    )
                    System.arraycopy(
                        getWH,
                        0,
                        getSWH,
                        0,
                        getWH.size
                    )
                } else {
                    val temp: Int = parseVideoDataWithHardDecoder(mStreamId, false)
                    //跳帧速度快播时 不丢掉I帧因为丢掉后会导致解码失败
                    //不是I帧 则丢掉
                    if (frameInfo[3] == 1 && temp > 0) {
                        result = temp
                        System.arraycopy(
                            frameInfo,
                            0,
                            outFrameInfo,
                            0,
                            frameInfo.size
                        )
                        System.arraycopy(
                            getWH,
                            0,
                            getSWH,
                            0,
                            getWH.size
                        )
                    }
                }
            }
            System.arraycopy(
                outFrameInfo,
                0,
                frameInfo,
                0,
                frameInfo.size
            )
            System.arraycopy(
                getSWH,
                0,
                getWH,
                0,
                getWH.size
            )
        } else {
            result = parseVideoDataWithHardDecoder(mStreamId, true)
        }
        return result
    }

    //硬解码获取不同帧速率下的帧数据
    private fun parseVideoDataWithHardDecoder(mediaStreamId: Int, showPic: Boolean): Int {
        val hard = hardDecoder ?: return -100
        val result = HmSdk.sdkInstance.streamInstance.getVideoDataWithHandle(
            0,
            mediaStreamId, frameData, frameInfo
        )
        val outLen = frameInfo[1]
        val isIFrame = frameInfo[3] == 1
        return if (outLen > 0 && result == 0) {
            frameData?.let {
                // Shown frames and I-frames are fully decoded and their result returned; other
                // frames only pass through decodeFrameNotDoRender with their timestamp, and the
                // call returns -1.
                if ((showPic || isIFrame)) {
                    if (sharedHardData && yBytes != null && uBytes != null && vBytes != null) {
                        return hardDecoder?.decodeFrameToYUV(
                            it,
                            outLen,
                            yBytes!!,
                            uBytes!!,
                            vBytes!!,
                            uvBytes!!,
                            getWH
                        ) ?: -1
                    } else {
                        return hardDecoder?.decodeFrameToSurface(it, outLen) ?: -1
                    }
                }
                hard.decodeFrameNotDoRender(it, outLen, frameInfo[0].toLong())
            }
            -1
        } else {
            getWH[0] = 0
            getWH[1] = 0
            -99
        }

    }


}
