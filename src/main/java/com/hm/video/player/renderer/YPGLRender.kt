/*
 * Routes video drawing on a GLSurfaceView to one of three renderers: RenderOES for a
 * hardware-decoded SurfaceTexture (created only when sharedHardData is false), Render420P for I420
 * planes and Render420SP for NV12 data. onDrawFrame draws with whichever renderer mRenderDrawType
 * selects. Setters for zoom, pan, angle, tags and video size go to all three renderers, so
 * switching the draw type keeps the same view state. calculationViewPort turns the fit mode,
 * surface size and video size into a viewport, stores it in the viewPort fields, and passes it to
 * glViewport and every renderer. Callers off the GL thread reach it through
 * glSurfaceView.queueEvent, while onSurfaceChanged calls it directly after recording the surface
 * size.
 */
package com.hm.video.player.renderer

import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum.FIT_AUTO_HEIGHT
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum.FIT_CENTER
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum.FIT_REAL_WIDTH
import com.hm.video.player.decode.DecodeFrameHelper
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述：作为统一绘制管理入口，管理画面各种绘制
 */
class YPGLRender(private val glSurfaceView: GLSurfaceView,val sharedHardData: Boolean) :
        GLSurfaceView.Renderer {

    /**
     * Null when sharedHardData is true. Every OES call then goes through ?. and does nothing, so
     * USE_OES draws nothing and getHardSurfaceTexture returns null.
     */
    private var renderOES: RenderOES? = null
    private val render420P = Render420P(glSurfaceView)
    private val render420SP = Render420SP(glSurfaceView)
    /**
     * Chooses the renderer that onDrawFrame, captureBitmap and the getCurr readers use; it starts
     * on OES.
     */
    private var mRenderDrawType = RenderDrawType.USE_OES

    /**
     * Decoded frame size from updateVideoWH. A value of 0 makes captureBitmap return null, makes
     * FIT_REAL_WIDTH skip its calculation and sends FIT_XY to the full-stretch fallback.
     */
    private var yuvWidth = 0
    private var yuvHeight = 0

    /**
     * Surface size in pixels, set only by onSurfaceChanged on the GL thread; it stays 0 until the
     * first call.
     */
    private var glSurfaceWidth = 0
    private var glSurfaceHeight = 0

    /**
     * Last viewport chosen by calculationViewPort and readable by callers. The X origin can be
     * negative in FIT_CENTER when the 16:9 area is wider than the surface.
     */
    var viewPortX = 0
        private set
    var viewPortY = 0
        private set
    var viewPortWidth = 0
        private set
    var viewPortHeight = 0
        private set

    /**
     * Effective fit mode; setRenderType stores FIT_CENTER here whenever split screen is on.
     */
    private var renderType = GLRenderTypeEnum.FIT_XY

    /**
     * 视频画面宽高比（用于 FIT_XY 保持宽高比时计算 viewport）
     * 当 <= 0 时退化为全屏拉伸
     */
    var videoAspectRatio: Float = -1f
        set(value) {
            // Equal values return early so no recalculation is queued. The work goes through
            // queueEvent because glViewport needs the GL thread.
            if (field == value) return
            field = value
            glSurfaceView.queueEvent {
                calculationViewPort()
            }
        }

    private var decodeFrameHelper: DecodeFrameHelper? = null

    /**
     * Used only to build logTag and passed down to the renderers; it stays -1 until setTag is
     * called.
     */
    private var currCamId: Int = -1
    private var currIndex: Int = -1

    /**
     * 当前实时渲染的画面是否为分屏，分屏时，画面渲染只允许设置FIT_CENTER模式
     */
    private var splitScreenFlag = false
    /**
     * Share of the 16:9 FIT_CENTER width kept while split screen is on, copied from
     * ScreenSplitBean.halfPercent.
     */
    private var mSplitHalfPercent = 0.5f
    private fun logTag(): String {
        return "GLRender_C${currCamId}_I${currIndex}"
    }

    fun setTag(camId: Int, index: Int) {
        currCamId = camId
        currIndex = index

        // Tags are passed down so the renderers' logs carry the same camera and index.
        renderOES?.setTag(currCamId, currIndex)
        render420P.setTag(currCamId, currIndex)
        render420SP.setTag(currCamId, currIndex)
    }

    fun bindDecodeFrameHelper(decodeHelper: DecodeFrameHelper) {
        decodeFrameHelper = decodeHelper
    }

    init {
        // The OES renderer is built only when the hardware SurfaceTexture is not shared.
        if(!sharedHardData){
            renderOES = RenderOES(glSurfaceView)
        }
    }

    /**
     * This is called when the surface is first created.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        ZJLog.i(logTag(), "GLRender onSurfaceCreated")
        // Runs on the GL thread with a fresh context, so each renderer creates its GL resources
        // here. All three are set up whatever the current draw type is.
        renderOES?.init()
        render420P.init()
        render420SP.init()
    }

    /**
     * This is called when the surface has been resized.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // The surface size must be stored before calculationViewPort reads it. The call is direct
        // because this callback already runs on the GL thread.
        glSurfaceWidth = width
        glSurfaceHeight = height
        ZJLog.i(
            logTag(),
            "GLRender onSurfaceChanged w=$width h=$height"
        )

        renderOES?.onSurfaceChanged(width, height)
        calculationViewPort()
    }

    /**
     * Every branch that sets a viewport writes the same rectangle to the viewPort fields, to
     * glViewport and to all three renderers' setViewPortArea, which keeps them in step.
     */
    private fun calculationViewPort() {
        Log.i(logTag(),"calculationViewPort renderType = $renderType glSurfaceWidth = $glSurfaceWidth glSurfaceHeight = $glSurfaceHeight yuvWidth = $yuvWidth yuvHeight = $yuvHeight")
        when (renderType) {
            FIT_CENTER -> {
                // 满屏
                var surHeight = glSurfaceHeight
                // Width comes from height at 16:9 and is then centred, so it can overflow the
                // surface. Example: a 1080x1080 surface gives a width of 1920 and posX =
                // -(1920-1080)/2 = -420, cropping both sides. With split halfPercent 0.5 the width
                // is 960 and posX is 60.
                var surWidth = (surHeight * 16 / 9f).toInt()
                // 分屏 FIT_CENTER 的模式下，画面宽度按照原来分配的宽度进行截取,并根据比例计算占用一半屏幕的画面宽度
                if (splitScreenFlag) {
                    surWidth = (surWidth * mSplitHalfPercent).toInt()
                }
                val posX: Int = (0 - (surWidth - glSurfaceWidth) / 2f).toInt()
                val posY = 0
                viewPortX = posX
                viewPortY = posY
                viewPortWidth = surWidth
                viewPortHeight = surHeight

                ZJLog.i(logTag(), "GLRender FIT_CENTER glViewport " +
                        "posX=$posX posY=$posY surWidth=$surWidth surHeight=$surHeight")
                GLES20.glViewport(posX, posY, surWidth, surHeight)
                renderOES?.setViewPortArea(posX, posY, surWidth, surHeight)
                render420P.setViewPortArea(posX, posY, surWidth, surHeight)
                render420SP.setViewPortArea(posX, posY, surWidth, surHeight)

            }
            // Builds a 9:16 portrait area. Height is width*16/9 unless that is taller than the
            // surface, in which case width is derived from the full height. Example: a 1080x1600
            // surface gives 1920 > 1600, so the area is 900x1600 at posX 90. A 900x1920 surface
            // gives 900x1600 at posY 160.
            FIT_AUTO_HEIGHT -> {
                // 保持宽高比，且展示高度自适应 -> 期望的高度由宽度决定
                var surWidth = glSurfaceWidth
                // 期望的高度
                var surHeight = (surWidth * 16 / 9f).toInt()
                if (surHeight > glSurfaceHeight) {
                    // 画面会被压缩而变形
                    surHeight = glSurfaceHeight
                    surWidth = (surHeight * 9 / 16f).toInt()
                }
                // 起始位置
                val posX = ((glSurfaceWidth - surWidth ) / 2f).toInt()
                val posY = ((glSurfaceHeight - surHeight ) / 2f).toInt()

                viewPortX = posX
                viewPortY = posY
                viewPortWidth = surWidth
                viewPortHeight = surHeight

                ZJLog.i(logTag(), "GLRender FIT_AUTO_HEIGHT glViewport posX=$posX posY=$posY surWidth=$surWidth surHeight=$surHeight")
                GLES20.glViewport(posX, posY, surWidth, surHeight)
                renderOES?.setViewPortArea(posX, posY, surWidth, surHeight)
                render420P.setViewPortArea(posX, posY, surWidth, surHeight)
                render420SP.setViewPortArea(posX, posY, surWidth, surHeight)

            }
            FIT_REAL_WIDTH -> {
                // 这种场景指的是画面放大可以超出屏幕，但是视频宽度一定是撑满屏幕的
                // 裁剪掉的是上下边缘的画面
                if (yuvHeight <= 0) {
                    // Without a video height no ratio can be formed, so the previous viewport
                    // stays in place.
                    return
                }
                // 期望的高度
                val ratio = yuvWidth * 1f / yuvHeight
                var surWidth = glSurfaceWidth
                // Height follows the video ratio and then the current zoom. Example: a 1920x1080
                // video on a 1080-wide surface gives 607.5, and at zoom 2 that becomes 1215.
                var surHeight = (surWidth / ratio)

                val mtxZoom = getCurrMtxZoom()
                var surHeightZoom = (surHeight * mtxZoom).toInt()

                var yZoom = 1f

                // When the zoomed height exceeds the surface, the viewport is capped at the
                // surface height and the excess goes into yZoom for the software renderers.
                // Example: 1215 on a 1000-high surface gives yZoom 1.215 and posY 0. At zoom 1 the
                // 607-high area sits at posY 196.
                if (surHeightZoom > glSurfaceHeight) {
                    // 画面会被压缩而变形，上下会被截取
                    // 放大到一定程度后，不再进行Y轴方向的截取动作，仅将Y轴拉伸到与屏幕高度一致
                    yZoom = surHeightZoom.toFloat() / glSurfaceHeight
                    surHeightZoom = glSurfaceHeight
                }

                // 起始位置
                val posX = 0
                val posY = ((glSurfaceHeight - surHeightZoom ) / 2f).toInt()

                viewPortX = posX
                viewPortY = posY
                viewPortWidth = surWidth
                viewPortHeight = surHeightZoom

                ZJLog.i(logTag(), "GLRender FIT_REAL_WIDTH glViewport " +
                        "posX=$posX posY=$posY surWidth=$surWidth " +
                        "surHeight=$surHeightZoom mtxZoom = $mtxZoom yZoom = $yZoom")
                GLES20.glViewport(posX, posY, surWidth, surHeightZoom)
                // yZoom goes only to the software renderers; RenderOES receives just the viewport.
                render420P.setYZoom(yZoom)
                render420SP.setYZoom(yZoom)
                renderOES?.setViewPortArea(posX, posY, surWidth, surHeightZoom)
                render420P.setViewPortArea(posX, posY, surWidth, surHeightZoom)
                render420SP.setViewPortArea(posX, posY, surWidth, surHeightZoom)

            }
            else -> {
                // FIT_XY：保持视频宽高比缩放填充，不改变视频内容比例（无拉伸）
                // 计算视频在 GLSurfaceView 中应占的区域
                val ratio = videoAspectRatio

                // Needs both a positive aspect ratio and a known video size; otherwise the whole
                // surface is used.
                if (ratio > 0f && yuvWidth > 0 && yuvHeight > 0) {
                    // 以 GLSurfaceView 宽度为基准，计算视频高度
                    var surWidth = glSurfaceWidth
                    // Fits by width first. Example: a 1080x1920 surface with ratio 16/9 gives a
                    // height of 607 at posY 656. A 1920x1080 surface with ratio 4/3 gives 1440 >
                    // 1080, so the area becomes 1440 wide, 1080 high, at posX 240.
                    var surHeight = (surWidth / ratio).toInt()

                    if (surHeight <= glSurfaceHeight) {
                        // 视频高度未超出屏幕，垂直居中（上下留黑边 = letterbox）
                        val posX = 0
                        val posY = ((glSurfaceHeight - surHeight) / 2f).toInt()
                        viewPortX = posX
                        viewPortY = posY
                        viewPortWidth = surWidth
                        viewPortHeight = surHeight
                        ZJLog.i(logTag(), "GLRender FIT_XY(letterbox-vert) viewport posY=$posY w=$surWidth h=$surHeight ratio=$videoAspectRatio")
                        GLES20.glViewport(posX, posY, surWidth, surHeight)
                        renderOES?.setViewPortArea(posX, posY, surWidth, surHeight)
                        render420P.setViewPortArea(posX, posY, surWidth, surHeight)
                        render420SP.setViewPortArea(posX, posY, surWidth, surHeight)
                    } else {
                        // 视频高度超出屏幕，以屏幕高度为基准，计算实际宽度
                        surHeight = glSurfaceHeight
                        surWidth = (surHeight * ratio).toInt()
                        // 水平居中（左右留黑边）
                        val posX = ((glSurfaceWidth - surWidth) / 2f).toInt()
                        val posY = 0
                        viewPortX = posX
                        viewPortY = posY
                        viewPortWidth = surWidth
                        viewPortHeight = surHeight
                        ZJLog.i(logTag(), "GLRender FIT_XY(letterbox-horiz) viewport posX=$posX w=$surWidth h=$surHeight ratio=$videoAspectRatio")
                        GLES20.glViewport(posX, posY, surWidth, surHeight)
                        renderOES?.setViewPortArea(posX, posY, surWidth, surHeight)
                        render420P.setViewPortArea(posX, posY, surWidth, surHeight)
                        render420SP.setViewPortArea(posX, posY, surWidth, surHeight)
                    }
                } else {
                    // 兜底：无宽高比信息，退化为全屏拉伸
                    viewPortX = 0
                    viewPortY = 0
                    viewPortWidth = glSurfaceWidth
                    viewPortHeight = glSurfaceHeight
                    ZJLog.i(logTag(), "GLRender FIT_XY glViewport posX=0 posY=0 surWidth=$glSurfaceWidth surHeight=$glSurfaceHeight")
                    GLES20.glViewport(0, 0, glSurfaceWidth, glSurfaceHeight)
                    renderOES?.setViewPortArea(0, 0, glSurfaceWidth, glSurfaceHeight)
                    render420P.setViewPortArea(0, 0, glSurfaceWidth, glSurfaceHeight)
                    render420SP.setViewPortArea(0, 0, glSurfaceWidth, glSurfaceHeight)
                }
            }
        }
    }

    /**
     * This is called for each frame, as long as the surface exists.
     */
    override fun onDrawFrame(gl: GL10?) {
        // Only the selected renderer is called for this frame.
        when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                renderOES?.renderFrame()
            }
            RenderDrawType.USE_420P -> {
                render420P.renderFrame()
            }
            RenderDrawType.USE_420SP -> {
                render420SP.renderFrame()
            }
        }
    }

    /**
     * Takes effect on the next onDrawFrame; the viewport is not recalculated.
     */
    fun setRenderDrawType(renderDrawType: RenderDrawType) {
        mRenderDrawType = renderDrawType
    }

    /**
     * 视频分辨率获取到后更新宽高，并重新计算 viewport
     */
    fun updateVideoWH(videoWidth: Int, videoHeight: Int) {
        // Stored on the caller's thread. The viewport is then recalculated on the GL thread, so
        // FIT_REAL_WIDTH and FIT_XY use the new size.
        yuvWidth = videoWidth
        yuvHeight = videoHeight
        renderOES?.updateWH(videoWidth, videoHeight)
        render420P.updateWH(videoWidth, videoHeight)
        render420SP.updateWH(videoWidth, videoHeight)

        glSurfaceView.queueEvent {
            calculationViewPort()
        }
    }

    // --------------------- 软解绘制
    /**
     * 刷新 YUV 数据（I420）
     */
    fun update420pYUV(yData: ByteArray?, uData: ByteArray?, vData: ByteArray?) {
        render420P.updateYUV(yData, uData, vData)
    }

    /**
     * 刷新 YUV 数据（NV12）
     */
    fun update420spYUV(yData: ByteArray?, uvData: ByteArray?) {
        render420SP.updateYUV(yData, uvData)
    }

    /**
     * Output surface for hardware decoding; null when the OES renderer was not created.
     */
    fun getHardSurfaceTexture(): SurfaceTexture? {
        return renderOES?.surfaceTexture
    }

    /**
     * 截图
     */
    fun captureBitmap(bitmapCallback : OnCaptureBitmapCallback) {
        // With no known video size, the callback receives null straight away.
        if (yuvWidth == 0 || yuvHeight == 0) {
            bitmapCallback.captureBitmap(null)
            return
        }
        when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                // OES capture is asynchronous: the bitmap arrives through the lambda and reaches
                // the callback on the main dispatcher. The software paths call back synchronously
                // on the caller's thread.
                renderOES?.requestScreenshot { bitmap: Bitmap ->
                    CoroutineScope(Dispatchers.Main).launch {
                        bitmapCallback.captureBitmap(bitmap)
                    }
                }
            }
            RenderDrawType.USE_420P -> {
                val bitmap = render420P.captureVideoImage()
                bitmapCallback.captureBitmap(bitmap)
            }
            RenderDrawType.USE_420SP -> {
                val bitmap = render420SP.captureVideoImage()
                bitmapCallback.captureBitmap(bitmap)
            }
        }
    }

    fun release() {
        // Animation cleanup is posted to the main dispatcher, so it runs after release returns.
        // Renderer release happens at once on the caller's thread.
        CoroutineScope(Dispatchers.Main).launch {
            clearAnimSet()
        }
        renderOES?.release()
        render420P.release()
        render420SP.release()
    }

    // ----------------------------- 显示方式 --------------------------------
    /**
     * 设置适应模式
     */
    fun setRenderType(renderType: GLRenderTypeEnum) {
        // Split screen forces FIT_CENTER whatever mode is requested. The early return compares the
        // effective mode, so an unchanged mode also leaves the YZoom flags as they are.
        val renderType2 = if (splitScreenFlag) FIT_CENTER else renderType

        if (this.renderType == renderType2) {
            return
        }
        this.renderType = renderType2
        // The YZoom flag follows the requested mode, not the effective one.
        if (renderType == FIT_REAL_WIDTH) {
            render420P.setUseYZoom(true)
            render420SP.setUseYZoom(true)
        } else {
            render420P.setUseYZoom(false)
            render420SP.setUseYZoom(false)
        }
        glSurfaceView.queueEvent {
            calculationViewPort()
        }
    }

    /**
     * 设置分屏参数，分屏时使用 FIT_CENTER 模式
     */
    fun setSplitScreen(splitScreen: ScreenSplitBean, splitType: Int) {
        // Opening split screen forces FIT_CENTER and gives the parameters to the software
        // renderers. Closing it only clears the flag, so later setRenderType calls are no longer
        // overridden.
        splitScreenFlag = splitScreen.isOpen
        mSplitHalfPercent = splitScreen.halfPercent
        if (splitScreenFlag) {
            setRenderType(FIT_CENTER)
            render420P.setSplitScreen(splitScreen, splitType)
            render420SP.setSplitScreen(splitScreen, splitType)

        }
    }

    // ----------------------------- 移动和缩放 --------------------------------

    /**
     * 设置缩放比例
     * @param zoom 缩放比例
     */
    fun setZoom(zoom: Float) {
        renderOES?.setZoom(zoom)
        render420P.setZoom(zoom)
        render420SP.setZoom(zoom)

        // Only FIT_REAL_WIDTH uses mtxZoom in the viewport, so other modes skip the recalculation.
        if (renderType == FIT_REAL_WIDTH) {
            glSurfaceView.queueEvent {
                calculationViewPort()
            }
        }
    }

    /**
     * 设置移动距离，在现有基础上进行叠加
     * @param xMove x轴方向移动距离
     * @param yMove y轴方向移动距离
     */
    fun addTranslate(xMove: Float, yMove: Float) {
        // Offsets are added to each renderer's current translation, whereas setTranslate replaces
        // it.
        renderOES?.addTranslate(xMove, yMove)
        render420P.addTranslate(xMove, yMove)
        render420SP.addTranslate(xMove, yMove)
    }

    /**
     * 设置移动的距离,而非累加。外部直接控制画面显示坐标位置效果
     * @param xTotalMove x轴总移动距离
     * @param yTotalMove y轴总移动距离
     */
    fun setTranslate(xTotalMove: Float, yTotalMove: Float) {
        renderOES?.setTranslate(xTotalMove, yTotalMove)
        render420P.setTranslate(xTotalMove, yTotalMove)
        render420SP.setTranslate(xTotalMove, yTotalMove)
    }

    /**
     * 直接设置 X 轴移动位置
     */
    fun setTranX(xTranslate : Float){
        renderOES?.setTranX(xTranslate)
        render420P.setTranX(xTranslate)
        render420SP.setTranX(xTranslate)
    }

    fun setTranY(yTranslate: Float){
        renderOES?.setTranY(yTranslate)
        render420P.setTranY(yTranslate)
        render420SP.setTranY(yTranslate)
    }

    fun resetTranMiddle() {
        renderOES?.resetTranMiddle()
        render420P.resetTranMiddle()
        render420SP.resetTranMiddle()
    }

    /**
     * 设置旋转角度
     * @param angle 旋转角度
     */
    fun setAngle(angle: Int) {
        renderOES?.setAngle(angle)
        render420P.setAngle(angle)
        render420SP.setAngle(angle)
    }

    fun getCurrMtxZoom(): Float {
        // In OES mode the zoom is read from RenderOES, or from render420P when RenderOES is null.
        // Every other draw type reads render420P.
        return when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                renderOES?.mtxZoom ?: render420P.mtxZoom
            }
            RenderDrawType.USE_420SP -> {
                render420P.mtxZoom
            }
            else -> {
                render420P.mtxZoom
            }
        }
    }

    fun getCurrTranX(): Float {
        return when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                // Uses the same source selection as getCurrMtxZoom.
                renderOES?.currTranX ?: render420P.currTranX
            }
            RenderDrawType.USE_420SP -> {
                render420P.currTranX
            }
            else -> {
                render420P.currTranX
            }
        }
    }

    fun getCurrTranY(): Float {
        return when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                // Uses the same source selection as getCurrMtxZoom.
                renderOES?.currTranY ?: render420P.currTranY
            }
            RenderDrawType.USE_420SP -> {
                render420P.currTranY
            }
            else -> {
                render420P.currTranY
            }
        }
    }

    /**
     * 是否为人形追踪画面
     */
    var openHumanTrack = false
    /**
     * Only stores the flag in openHumanTrack; the renderers are not told.
     */
    fun setHumanTrackFlag(humanTrack: Boolean) {
        this.openHumanTrack = humanTrack
    }

    /**
     * Assigned from outside; clearAnimSet cancels it and drops the reference.
     */
    var humanTrackAnimSet: AnimatorSet? = null

    /**
     * 清理人形追踪动画
     */
    fun clearAnimSet() {
        // Listeners are removed first so that cancel and end do not call back into them. Child
        // animators are then cancelled one by one before end, and the reference is cleared.
        humanTrackAnimSet?.removeAllListeners()
        if (humanTrackAnimSet?.isRunning == true) {
            humanTrackAnimSet?.cancel()
        }
        humanTrackAnimSet?.childAnimations?.forEach { animator ->
            animator.cancel()
        }
        humanTrackAnimSet?.end()
        humanTrackAnimSet = null
    }

    var isMergeHorSub = false
    /**
     * Merge parameters go only to the software renderers, which is why getCurrXStart reports 0 in
     * OES mode.
     */
    fun setMergeHorSubFlag(flag: Boolean, percent: Float) {
        isMergeHorSub = flag
        render420P.setMergeHorSubFlag(flag, percent)
        render420SP.setMergeHorSubFlag(flag, percent)
    }

    /**
     * 滚动条拖动过程中的位置变更
     */
    fun updateMergeHorParam(startX: Float) {
        render420P.updateMergeHorParam(startX)
        render420SP.updateMergeHorParam(startX)
        // Asks the view for a redraw so the new scroll position shows without waiting for another
        // frame.
        glSurfaceView.requestRender()
    }

    /**
     * Outside OES mode the start position comes from render420P.
     */
    fun getCurrXStart(): Float {
        return when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                0f
            }
            RenderDrawType.USE_420SP -> {
                render420P.mergeHorXStart
            }
            else -> {
                render420P.mergeHorXStart
            }
        }
    }
}
