/*
 * Pulls YUV420 frames from the viewer SDK's stream and draws them through a VR/fisheye renderer on
 * a GLSurfaceView, and can also turn the last frame into a Bitmap. setMediaDescribe takes the
 * stream's size, lens and distortion data and allocates the three plane arrays. renderFrame then
 * drains the queue handler, fetches a frame into those arrays, and handles a size change by
 * reallocating and skipping that frame. Otherwise it uploads the planes with distortion and circle
 * parameters, then displays them. First-frame and timestamp callbacks are posted to the main
 * looper, and stop clears the first-frame state through glSurfaceView.queueEvent.
 */
package com.hm.video.playerv2.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMViewerStream
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.LensBean
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.bean.config.VideoDistortionBean
import com.evlevio.smarthome.viewer.business.impl.QueueHandler
import com.evlevio.smarthome.viewer.business.impl.TouchHelper
import com.evlevio.smarthome.viewer.business.impl.ZJVRLibrary
import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Arrays

/**
 * Call init() after construction. renderFrame draws nothing until setLiveStreamId gives a positive
 * id and setMediaDescribe has allocated the plane arrays.
 */
class RenderVRV2(context: Context, private val glSurfaceView: GLSurfaceView, private val deviceId: String, private val vrMode: VRMode) {

    private val TAG = "RenderVRV2"
    private val hmvrLibrary: ZJVRLibrary
    private var yuv_w = 0
    private var yuv_h = 0
    private var gl_w = 0
    private var gl_h = 0

    /**
     * YUV平面数量
     */
    private val PLANES = 3
    private var bytes_y: ByteArray? = null
    private var bytes_u: ByteArray? = null
    private var bytes_v: ByteArray? = null
    private var yBuffer: ByteBuffer? = null
    private var uBuffer: ByteBuffer? = null
    private var vBuffer: ByteBuffer? = null
    private var changeQuality = false
    /**
     * Width and height the SDK reports for the last fetched frame; setMediaDescribe overwrites
     * them when a quality change is pending.
     */
    private val getWH = IntArray(2)
    /**
     * On a successful fetch, slot 0 is read as the frame timestamp; no other slot is read here.
     */
    private val frameInfo = IntArray(5)
    /**
     * Set by a successful fetch, and cleared after a size change and by stop.
     */
    private var readFirstFrame = false
    /**
     * Makes the first-frame callback fire once per start, until stop clears it.
     */
    private var hasCallLinkSuccess = false
    /**
     * True when the first lens is LENS_360; renderFrame then passes a zero circle center and
     * radius.
     */
    private var isCrop = false
    private var centerX = 0
    private var centerY = 0
    private var radius = 0
    /**
     * Plane sizes use w*h for Y and a quarter of that for U and V; for example, 1920x1080 gives
     * 2073600 and 518400.
     */
    private var yLen = 0
    private var uLen = 0
    private var yuvLen = 0
    /**
     * Raw circle center and radius from the stream description; renderFrame checks them against
     * the frame size before use.
     */
    private var orginX = 0
    private var orginY = 0
    private var orginRadius = 0


    /**
     * 视频畸变参数
     */
    private var videoDistortion: VideoDistortionBean? = null
    private var fishEyeAngle = 0f


    /**
     * 视频流实例
     */
    private var streamInstance: IHMViewerStream? = null

    /**
     * 视频流ID
     */
    private var liveStreamId = 0

    private var firstVideoFrameShowCallback:FirstVideoFrameShowCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private var timeStampChangedCallback: TimeStampChangedCallback? = null
    private var isAllZero = false

    /**
     * 直播队列执行对象
     */
    private var queueHandler: QueueHandler? = null

    fun init() {
        hmvrLibrary.VRRenderManager(vrMode.intValue())
        hmvrLibrary.setProjectionMode(vrMode.intValue())
    }

    init {
        hmvrLibrary = ZJVRLibrary(context)
    }

    fun onSurfaceChanged(width: Int, height: Int) {
        hmvrLibrary.setSize(width, height)
    }

    /**
     * Each call draws at most one frame. Resize calls and calls without usable buffers return
     * before update and display run.
     */
    fun renderFrame() {
        // Queued messages run before the frame fetch, so their state changes apply to this frame.
        queueHandler?.dealMessage()
        if (liveStreamId > 0) {
            if (bytes_y != null && bytes_u != null && bytes_v != null) {
                if (streamInstance == null) {
                    streamInstance = HMViewerSdk.getInstance().streamInstance
                }
                streamInstance?.let {
                    val ret = it.getYUV420DataWithHandle(liveStreamId, bytes_y, bytes_u, bytes_v, getWH, frameInfo)
                    Log.d(TAG, "renderFrame liveStreamId=$liveStreamId ret=$ret frameInfo=${frameInfo.contentToString()} getWH=${getWH.contentToString()}")

                    // A failed fetch gives ts 0 but leaves readFirstFrame as it was, so after an
                    // earlier success the current arrays are wrapped and drawn again.
                    val ts = if (ret == ErrorEnum.SUCCESS.intValue()) {
                        readFirstFrame = true
                        frameInfo[0]
                    } else {
                        0
                    }

                    // 格式改变或者大小改变
                    if (readFirstFrame && (getWH[0] > 0 && getWH[0] != yuv_w || getWH[1] > 0 && getWH[1] != yuv_h || yLen != yuv_w * yuv_h)) {
                        Log.e(TAG, "renderFrame: getWidth:" + getWH[0] + ",getHeight:" + getWH[1] + ",yuv_w:" + yuv_w + ",yuv_h:" + yuv_h)
                        yuv_w = getWH[0]
                        yuv_h = getWH[1]
                        yLen = yuv_w * yuv_h
                        uLen = yLen / 4
                        yuvLen = yuv_w * yuv_h *3/2
                        // If the old arrays can hold the new plane sizes (the frame shrank), their
                        // leading bytes are copied into buffers of the new size so the capacity
                        // check passes. On growth the buffers keep the old capacity, so drawing is
                        // skipped until a fetch fills the new arrays.
                        if (bytes_y?.size?: 0 >= yLen && bytes_u?.size?: 0 >= uLen){
                            val yB = ByteArray(yLen)
                            val uB = ByteArray(uLen)
                            val vB = ByteArray(uLen)
                            System.arraycopy(bytes_y!!, 0, yB, 0, yLen)
                            System.arraycopy(bytes_u!!, 0, uB, 0, uLen)
                            System.arraycopy(bytes_v!!, 0, vB, 0, uLen)
                            yBuffer = ByteBuffer.wrap(yB)
                            uBuffer = ByteBuffer.wrap(uB)
                            vBuffer = ByteBuffer.wrap(vB)
                        }
                        // New arrays start as black: Y is 0 and chroma is the neutral value 128.
                        bytes_y = ByteArray(yLen)
                        Arrays.fill(bytes_y, 0.toByte())
                        bytes_u = ByteArray(uLen)
                        Arrays.fill(bytes_u, 128.toByte())
                        bytes_v = ByteArray(uLen)
                        Arrays.fill(bytes_v, 128.toByte())
                        // Nothing is drawn this call; the next call fetches into the resized
                        // arrays.
                        readFirstFrame = false
                        return
                    }

                    if (readFirstFrame) {
                        // The buffers wrap the live arrays without copying, so the renderer reads
                        // exactly what the SDK just wrote.
                        yBuffer = ByteBuffer.wrap(bytes_y!!)
                        uBuffer = ByteBuffer.wrap(bytes_u!!)
                        vBuffer = ByteBuffer.wrap(bytes_v!!)
                        if (firstVideoFrameShowCallback != null && !hasCallLinkSuccess) {
                            hasCallLinkSuccess = true
                            handler.post { firstVideoFrameShowCallback?.onFirstVideoFrameShow() }
                        }
                        if (ts > 0) {
                            timeStampChangedCallback?.let { callback ->
                                handler.post { callback.onTimeStampChanged(ts.toLong()) }
                            }
                        }
                    } else if (yBuffer == null || uBuffer == null || vBuffer == null) {
                        return
                    }
                    // Buffer capacities must equal the current plane sizes, or updateTexture would
                    // get planes that do not match yuv_w and yuv_h.
                    if (yBuffer == null || yBuffer!!.capacity() != yLen || uBuffer == null ||
                        uBuffer!!.capacity() != uLen || vBuffer == null || vBuffer!!.capacity() != uLen) {
                        return
                    }
                    if (isCrop) { //裁剪
                        centerX = 0
                        centerY = 0
                        radius = 0
                    } else { //非裁剪
                        // The radius is capped by the horizontal distance to the nearer side edge.
                        // For width 1920, orginX 960 and orginRadius 1000, the result is 960.
                        // orginY is only range-checked.
                        val min = Math.min(orginRadius, Math.min(orginX, getWH[0] - orginX))
                        if (min > 0 && this.orginX > 0 && this.orginX < getWH[0] && orginY > 0 && orginY < getWH[1]) {
                            centerX = orginX
                            centerY = orginY
                            radius = min
                        } else {
                            centerX = 0
                            centerY = 0
                            radius = 0
                        }
                    }
                    // Without distortion data no texture is uploaded, but update and display still
                    // run.
                    if (videoDistortion != null) {
                        hmvrLibrary.updateTexture(yuv_w, yuv_h, PLANES, fishEyeAngle, yBuffer!!.array(), uBuffer!!.array(), vBuffer!!.array(),
                                videoDistortion!!.fx.toFloat(), videoDistortion!!.fy.toFloat(), videoDistortion!!.fa.toFloat(), videoDistortion!!.fb.toFloat(),
                                videoDistortion!!.scale.toFloat(), centerX, centerY, radius)
                    }
                    hmvrLibrary.update()
                    hmvrLibrary.display()
                }
            }
        }
    }

    /**
     * Returns early when size, angle, distortion, crop flag and circle are all unchanged. A null
     * videoDistortion never matches, so the arrays are always reallocated in that case. The lens
     * type comes from the first lens entry and defaults to NORMAL.
     */
    fun setMediaDescribe(width: Int, height: Int, fishEyeAngle: Float, mediaDescribe: StreamDescBean) {
        val videoCircleBean = mediaDescribe.videoCircle
        val lensList: List<LensBean?>? = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId).lensList
        var camLensTypeEnum = CamLensTypeEnum.NORMAL
        if (lensList != null && lensList.isNotEmpty()) {
            camLensTypeEnum = CamLensTypeEnum.valueOfInt(lensList[0]!!.lensType)
        }
        if (yuv_w == width && yuv_h == height && this.fishEyeAngle == fishEyeAngle && (videoDistortion != null && videoDistortion == mediaDescribe.videoDistortion //视频畸变参数没有变化，不需要更新
                        ) && isCrop == (camLensTypeEnum == CamLensTypeEnum.LENS_360) //是否裁剪标识没有变化
                && orginX == videoCircleBean.c1X && orginY == videoCircleBean.c1y && orginRadius == videoCircleBean.radius) {
            return
        }
        yuv_w = width
        yuv_h = height
        this.fishEyeAngle = fishEyeAngle
        videoDistortion = mediaDescribe.videoDistortion

        isCrop = camLensTypeEnum == CamLensTypeEnum.LENS_360
        orginX = videoCircleBean.c1X
        orginY = videoCircleBean.c1y
        orginRadius = videoCircleBean.radius
        yLen = yuv_w * yuv_h
        uLen = yLen / 4
        yuvLen = yuv_w * yuv_h *3/2
        // Reallocating resets the frame to black; the next successful fetch fills it.
        bytes_y = ByteArray(yLen)
        Arrays.fill(bytes_y, 0.toByte())
        bytes_u = ByteArray(uLen)
        Arrays.fill(bytes_u, 128.toByte())
        bytes_v = ByteArray(uLen)
        Arrays.fill(bytes_v, 128.toByte())
        // The new size is stored in getWH, so if the next fetch does not rewrite getWH,
        // renderFrame's size check does not revert to the old dimensions.
        if (changeQuality) {
            changeQuality = false
            getWH[0] = width
            getWH[1] = height
        }
        ZJLog.i(TAG, "setVideoParamInfo width:$width,height:$height,videoCircleInfo:$videoCircleBean,videoDistortion:$videoDistortion")
    }

    /**
     * Exceptions from destory are printed and swallowed, so release does not throw.
     */
    fun release() {
        try {
            hmvrLibrary.destory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the GL thread; the next successful fetch fires the first-frame callback again.
     */
    fun stop() {
        glSurfaceView.queueEvent{
            hasCallLinkSuccess = false
            readFirstFrame = false
        }
    }

    fun setProjectionMode(vrMode:VRMode) {
        hmvrLibrary.setProjectionMode(vrMode.intValue())
    }

    fun enableAutoCruise(enable: Boolean){
        hmvrLibrary.enableAutoCruise(enable)
    }

    fun simulatorVirtualJoysticControl(direction: VRVirtualJoysticDirection){
        hmvrLibrary.handleSimulatorVirtualJoysticControl(direction)
    }

    fun getTouchHelper(): TouchHelper {
        return hmvrLibrary.touchHelper
    }

    fun setLiveStreamId(streamId: Int) {
        this.liveStreamId = streamId
    }

    fun setQueueHandler(queueHandler: QueueHandler?) {
        this.queueHandler = queueHandler
    }

    /**
     * Consumed by the next setMediaDescribe call that does not return early.
     */
    fun changeQuality() {
        changeQuality = true
    }

    fun setFirstVideoFrameShowCallback(callback: FirstVideoFrameShowCallback?) {
        this.firstVideoFrameShowCallback = callback
    }

    fun setTimeStampChangedCallback(callback: TimeStampChangedCallback?) {
        this.timeStampChangedCallback = callback
    }

    /**
     * Returns null when the planes or the size are missing. The frame goes through JPEG at quality
     * 100 and is decoded back into a Bitmap.
     */
    fun captureVideoImage(): Bitmap? {
        val yuvImage = createYuvImage() ?: return null
        val baos = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, yuv_w, yuv_h), 100, baos)
        val bytes = baos.toByteArray()
        baos.reset()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun createYuvImage(): YuvImage? {
        val y = bytes_y ?: return null
        val u = bytes_u ?: return null
        val v = bytes_v ?: return null
        if (yuv_w == 0 || yuv_h == 0) {
            return null
        }
        // NV21 holds the full Y plane and then interleaved V/U pairs. For example, 4x2 gives 8 Y
        // bytes plus 2 pairs, which is 12 bytes.
        val out = ByteArray(yuv_w * yuv_h * 3 / 2)
        var pos = 0
        System.arraycopy(y, 0, out, 0, yuv_w * yuv_h)
        pos += yuv_w * yuv_h
        // NV21：Y平面之后 V、U 交错排列
        var uIndex = 0
        // Reads U and V in sequence, (h/2)*(w/2) samples each, which equals uLen when both
        // dimensions are even.
        for (i in 0 until yuv_h / 2) {
            for (j in 0 until yuv_w / 2) {
                out[pos++] = v[uIndex]
                out[pos++] = u[uIndex]
                uIndex++
            }
        }
        val yuvImage = YuvImage(out, ImageFormat.NV21, yuv_w, yuv_h, null)
        return yuvImage
    }
}
