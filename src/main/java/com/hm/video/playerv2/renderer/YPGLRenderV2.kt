/*
 * Drives a GLSurfaceView by drawing each frame with one of several sub-renderers (an optional OES
 * renderer, a 420P and a 420SP renderer, and an externally supplied VR renderer), chosen by the
 * current draw type. Surface size, video size and the aspect mode feed calculationViewPort, which
 * calls glViewport and passes the area or a Y zoom to the sub-renderers; a snapshot of its inputs
 * lets unchanged calls return early. Setters called from other threads write fields directly but
 * queue the viewport recalculation onto the GL thread with queueEvent, where glViewport has a
 * context. Zoom, translation and angle go to every listed renderer, while drawing and capture use
 * only the one that matches the draw type.
 */
package com.hm.video.playerv2.renderer

import android.animation.AnimatorSet
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.business.impl.TouchHelper
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum
import com.hm.video.player.decode.DecodeFrameHelper
import com.hm.video.player.renderer.OnCaptureBitmapCallback
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * GLSurfaceView 渲染器，按绘制类型分发到各子渲染器
 */
class YPGLRenderV2(private val glSurfaceView: GLSurfaceView, val sharedHardData: Boolean) :
    GLSurfaceView.Renderer {

    // ==================== 子渲染器 ====================

    private var renderOES: RenderOESV2? = if (sharedHardData) null else RenderOESV2(glSurfaceView)
    private val render420P = Render420PV2(glSurfaceView)
    private val render420SP = Render420SPV2(glSurfaceView)

    /**
     * Built once at construction; renderers in this list receive init, release, size, tag and
     * transform calls. renderOES is included only when sharedHardData is false, and renderVR is
     * never in it and is handled separately.
     */
    private val renderers: List<BaseRender> = buildList {
        renderOES?.let { add(it) } // 非共享硬解数据时才有 OES 渲染器
        add(render420P)
        add(render420SP)
    }

    /**
     * Selects the renderer whose zoom and translation are read back; when there is no OES
     * renderer, USE_OES falls back to render420P, and USE_VR also reads render420P rather than
     * renderVR.
     */
    private fun getActiveRenderer(): BaseRender {
        return when (mRenderDrawType) {
            RenderDrawType.USE_OES -> renderOES ?: render420P
            RenderDrawType.USE_420SP -> render420SP
            RenderDrawType.USE_420P -> render420P
            RenderDrawType.USE_VR -> render420P
        }
    }

    private var decodeFrameHelper: DecodeFrameHelper? = null

    // ==================== 渲染类型 ====================

    private var mRenderDrawType = RenderDrawType.USE_OES

    // ==================== Surface 尺寸 ====================

    private var glSurfaceWidth = 0
    private var glSurfaceHeight = 0

    // ==================== 视频尺寸 ====================

    private var yuvWidth = 0
    private var yuvHeight = 0

    /**
     * Aspect mode read by calculationViewPort; setRenderType forces it to FIT_CENTER while split
     * screen is on.
     */
    private var renderType = GLRenderTypeEnum.FIT_XY
    private var splitScreenFlag = false
    private var currCamId = -1
    private var currIndex = -1
    /**
     * Fraction of the 16:9 width kept in FIT_CENTER during split screen, e.g. 0.5 halves it.
     */
    private var mSplitHalfPercent = 0.5f

    // ==================== ViewPort 计算缓存 ====================

    /**
     * ViewPort 计算所依赖的参数快照，用于跳过重复计算
     */
    private data class ViewPortCache(
        val glSurfaceWidth: Int,
        val glSurfaceHeight: Int,
        val yuvWidth: Int,
        val yuvHeight: Int,
        val renderType: GLRenderTypeEnum
    )

    /**
     * Null forces the next calculationViewPort to run. The split flag, split percent and zoom are
     * not in the snapshot, so callers that change them clear it first.
     */
    private var viewPortCache: ViewPortCache? = null

    /**
     * Camera id and index are included so that logs from instances with different tags can be told
     * apart.
     */
    private fun logTag(): String {
        return "GLRenderV2_C${currCamId}_I${currIndex}"
    }

    /**
     * Forwarded to each listed renderer; renderVR does not receive the tag.
     */
    fun setTag(camId: Int, index: Int) {
        currCamId = camId
        currIndex = index
        renderers.forEach { it.setTag(camId, index) }
    }

    /**
     * 绑定解码器
     */
    fun bindDecodeFrameHelper(decodeHelper: DecodeFrameHelper) {
        decodeFrameHelper = decodeHelper
    }

    // ==================== 生命周期 ====================

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        ZJLog.i(logTag(), "GLRenderV2 onSurfaceCreated")
        // Runs on the GL thread with a new context, so each renderer creates its GL objects here;
        // renderVR is included only if it was set before this call.
        renderers.forEach { it.init() }
        renderVR?.init()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glSurfaceWidth = width
        glSurfaceHeight = height
        ZJLog.i(logTag(), "GLRenderV2 onSurfaceChanged w=$width h=$height")
        // Only the OES and VR renderers receive the surface size directly; the YUV renderers
        // depend on the viewport set below.
        renderOES?.onSurfaceChanged(width, height)
        renderVR?.onSurfaceChanged(width, height)
        // If the new size and all other inputs equal the cached snapshot, the calculation returns
        // early.
        calculationViewPort()
    }

    // ==================== ViewPort 计算 ====================

    /**
     * 计算 ViewPort（视口尺寸和位置）
     *
     * 根据渲染类型（宽高比类型）决定如何调整 glViewport。
     *
     *  - FIT_CENTER：按高度以 16:9 计算宽度，水平居中，超出部分裁切。
     *  - FIT_AUTO_HEIGHT：按 16:9 计算尺寸，居中展示。
     *  - FIT_REAL_WIDTH：通过缩放 Y 轴，实现宽度 100%，高度随比例放大。
     *  - FIT_XY：全屏填充，可能拉伸。
     */
    private fun calculationViewPort() {
        // 如果参数未变化，跳过重复计算
        val currentCache = ViewPortCache(
            glSurfaceWidth = glSurfaceWidth,
            glSurfaceHeight = glSurfaceHeight,
            yuvWidth = yuvWidth,
            yuvHeight = yuvHeight,
            renderType = renderType
        )
        // Data class equality compares all five fields, so any change in size or mode triggers a
        // full recalculation.
        if (currentCache == viewPortCache) {
            Log.d(logTag(), "calculationViewPort 参数未变化，跳过重复计算")
            return
        }
        viewPortCache = currentCache

        Log.i(
            logTag(),
            "calculationViewPort renderType=$renderType glSurfaceWidth=$glSurfaceWidth glSurfaceHeight=$glSurfaceHeight yuvWidth=$yuvWidth yuvHeight=$yuvHeight"
        )
        when (renderType) {
            GLRenderTypeEnum.FIT_CENTER -> {
                //根据 高度=glSurfaceHeight 计算宽度 surWidth 加宽 X 轴，然后根据 glSurfaceWidth 计算偏移量
                var surWidth = (glSurfaceHeight * 16f / 9f).toInt()
                // E.g. a 720x1280 surface gives surWidth 2275 and posX -777, so the viewport
                // overhangs both sides and only the middle is visible; with split percent 0.5,
                // surWidth 1137 and posX -208.
                if (splitScreenFlag) {
                    surWidth = (surWidth * mSplitHalfPercent).toInt()
                }
                val posX: Int = (0 - (surWidth - glSurfaceWidth) / 2f).toInt()
                ZJLog.i(
                    logTag(),
                    "GLRenderV2 FIT_CENTER glViewport posX=$posX posY=0 surWidth=$surWidth surHeight=$glSurfaceHeight"
                )
                GLES20.glViewport(posX, 0, surWidth, glSurfaceHeight)

                renderOES?.setViewPortArea(posX, 0, surWidth, glSurfaceHeight)
            }

            GLRenderTypeEnum.FIT_AUTO_HEIGHT -> {
                var surWidth = glSurfaceWidth
                // The box is width x (width*16/9), shrunk to fit the height when too tall: on
                // 1080x1600, 1920 exceeds 1600, so the box becomes 900x1600 at posX 90, posY 0.
                var surHeight = (surWidth * 16f / 9f).toInt()
                if (surHeight > glSurfaceHeight) {
                    surHeight = glSurfaceHeight
                    surWidth = (surHeight * 9f / 16f).toInt()
                }
                val posX: Int = ((glSurfaceWidth - surWidth) / 2f).toInt()
                val posY: Int = ((glSurfaceHeight - surHeight) / 2f).toInt()
                ZJLog.i(
                    logTag(),
                    "GLRenderV2 FIT_AUTO_HEIGHT glViewport posX=$posX posY=$posY surWidth=$surWidth surHeight=$surHeight"
                )
                GLES20.glViewport(posX, posY, surWidth, surHeight)

                renderOES?.setViewPortArea(posX, posY, surWidth, surHeight)
            }

            GLRenderTypeEnum.FIT_REAL_WIDTH -> {
                // Returns without setting a viewport while the video height is unknown; the
                // snapshot is already stored, so only a change such as updateVideoWH causes
                // another run.
                if (yuvHeight <= 0) {
                    return
                }
                // Read from the active renderer, so the result depends on the current draw type.
                val mtxZoom = getCurrMtxZoom()
                val yuvAspectRatio = yuvWidth.toFloat() / yuvHeight.toFloat()
                val surWidth = glSurfaceWidth
                val rawSurHeight = surWidth / yuvAspectRatio * mtxZoom
                val surHeight = rawSurHeight.toInt()

                val yZoom: Float
                val effectiveHeight: Int
                // E.g. 1080x1920 surface, 1920x1080 video: zoom 1 gives height 607 and posY 656,
                // yZoom 1; zoom 4 gives 2430, which exceeds 1920, so height is 1920, posY 0 and
                // yZoom 2430/1920 = 1.265625.
                if (surHeight > glSurfaceHeight) {
                    // 高度超出屏幕，通过Y轴纹理坐标缩小来填满宽度，避免黑边
                    yZoom = surHeight.toFloat() / glSurfaceHeight
                    effectiveHeight = glSurfaceHeight
                } else {
                    yZoom = 1f
                    effectiveHeight = surHeight
                }

                val posX: Int = 0
                val posY: Int = (((glSurfaceHeight - effectiveHeight) / 2f).toInt())
                ZJLog.i(
                    logTag(),
                    "GLRenderV2 FIT_REAL_WIDTH glViewport posX=$posX posY=$posY surWidth=$surWidth surHeight=$effectiveHeight mtxZoom=$mtxZoom yZoom=$yZoom"
                )
                GLES20.glViewport(posX, posY, surWidth, effectiveHeight)

                // Only the YUV renderers take the Y zoom; the OES renderer receives just the
                // viewport area.
                render420P.setYZoom(yZoom)
                render420SP.setYZoom(yZoom)

                renderOES?.setViewPortArea(posX, posY, surWidth, effectiveHeight)
            }

            else -> { // FIT_XY
                // Any mode not matched above also falls here and fills the whole surface.
                ZJLog.i(
                    logTag(),
                    "GLRenderV2 FIT_XY glViewport posX=0 posY=0 surWidth=$glSurfaceWidth surHeight=$glSurfaceHeight"
                )
                GLES20.glViewport(0, 0, glSurfaceWidth, glSurfaceHeight)

                renderOES?.setViewPortArea(0, 0, glSurfaceWidth, glSurfaceHeight)
            }
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        // Only the renderer for the current type draws; USE_OES without an OES renderer, or USE_VR
        // without renderVR, draws nothing this frame.
        when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                renderOES?.renderFrame()
            }
            RenderDrawType.USE_420SP -> {
                render420SP.renderFrame()
            }
            RenderDrawType.USE_420P -> {
                render420P.renderFrame()
            }
            RenderDrawType.USE_VR -> {
                renderVR?.renderFrame()
            }
        }
    }

    fun setRenderDrawType(renderDrawType: RenderDrawType) {
        // Takes effect at the next onDrawFrame; the viewport is not recomputed here.
        mRenderDrawType = renderDrawType
    }

    // ==================== 视频帧数据 ====================

    fun updateVideoWH(yuvWidth: Int, yuvHeight: Int) {
        // Fields are written on the caller's thread, and the viewport work is queued to the GL
        // thread below.
        this.yuvWidth = yuvWidth
        this.yuvHeight = yuvHeight
        renderers.forEach { it.updateWH(yuvWidth, yuvHeight) }

        // queueEvent runs the block on the GL thread, where glViewport can be called.
        glSurfaceView.queueEvent {
            calculationViewPort()
        }
    }

    fun update420pYUV(yData: ByteArray?, uData: ByteArray?, vData: ByteArray?) {
        // Planes go to the 420P renderer whatever the draw type; they are only drawn while the
        // type is USE_420P.
        render420P.updateYUV(yData, uData, vData)
    }

    fun update420spYUV(yData: ByteArray?, uvData: ByteArray?) {
        render420SP.updateYUV(yData, uvData)
    }

    // ==================== OES Surface ====================

    fun getHardSurfaceTexture(): SurfaceTexture? {
        // Null when sharedHardData is true, because then no OES renderer exists.
        return renderOES?.surfaceTexture
    }

    // ==================== 截图 ====================

    /**
     * 获取 Bitmap 进行截屏
     */
    fun captureBitmap(bitmapCallback: OnCaptureBitmapCallback) {
        // Without a known video size there is nothing to capture, so the callback gets null at
        // once.
        if (yuvWidth == 0 || yuvHeight == 0) {
            bitmapCallback.captureBitmap(null)
            return
        }
        when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                val oes = renderOES
                if (oes == null) {
                    bitmapCallback.captureBitmap(null)
                } else {
                    // The OES screenshot is delivered asynchronously and the callback runs on the
                    // main dispatcher; the other branches call it synchronously on the caller's
                    // thread.
                    oes.requestScreenshot {
                        CoroutineScope(Dispatchers.Main).launch {
                            bitmapCallback.captureBitmap(it)
                        }
                    }
                }
            }
            RenderDrawType.USE_420SP -> {
                bitmapCallback.captureBitmap(render420SP.captureVideoImage())
            }
            RenderDrawType.USE_420P -> {
                bitmapCallback.captureBitmap(render420P.captureVideoImage())
            }
            RenderDrawType.USE_VR -> {
                bitmapCallback.captureBitmap(renderVR?.captureVideoImage())
            }
        }
    }

    fun release() {
        // Posted to the main dispatcher, so the animation clearing may run after the renderers
        // below are released.
        CoroutineScope(Dispatchers.Main).launch {
            clearAnimSet()
        }
        renderers.forEach { it.release() }
        renderVR?.release()
    }

    fun setRenderType(renderType: GLRenderTypeEnum) {
        // During split screen any requested mode becomes FIT_CENTER; an unchanged mode returns
        // before the Y zoom flags or viewport are touched.
        val newType = if (splitScreenFlag) GLRenderTypeEnum.FIT_CENTER else renderType
        if (this.renderType == newType) {
            return
        }
        this.renderType = newType

        // 当使用 FIT_REAL_WIDTH 时，让渲染器知道需要配合 viewport 做 Y 轴缩放
        if (renderType == GLRenderTypeEnum.FIT_REAL_WIDTH) {
            // Tells the YUV renderers to apply the yZoom that calculationViewPort computes for
            // FIT_REAL_WIDTH.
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
     * 设置是否分屏
     */
    fun setSplitScreen(splitScreen: ScreenSplitBean, splitType: Int) {
        // Closing split clears the flag and informs the renderers; renderType stays as it is
        // until setRenderType is called again.
        splitScreenFlag = splitScreen.isOpen
        // setRenderType below queues its own recalculation; the block queued afterwards clears the
        // cache so the new split percent is applied.
        mSplitHalfPercent = splitScreen.halfPercent
        if (splitScreenFlag) {
            setRenderType(GLRenderTypeEnum.FIT_CENTER)
        }
        render420P.setSplitScreen(splitScreen, splitType)
        render420SP.setSplitScreen(splitScreen, splitType)
        glSurfaceView.queueEvent {
            // 分屏参数不在缓存中，清除缓存，强制重新计算 viewport
            viewPortCache = null
            calculationViewPort()
        }
    }

    fun setZoom(zoom: Float) {
        // In FIT_REAL_WIDTH the viewport height is derived from mtxZoom, hence the forced
        // recalculation below.
        renderers.forEach { it.setZoom(zoom) }

        // FIT_REAL_WIDTH 模式下，viewport 高度依赖缩放值，需要重新计算 viewport
        if (renderType == GLRenderTypeEnum.FIT_REAL_WIDTH) {
            glSurfaceView.queueEvent {
                // 清除缓存，强制重新计算 viewport
                viewPortCache = null
                calculationViewPort()
            }
        }
    }

    fun addTranslate(xf: Float, yf: Float) {
        // Each listed renderer receives the same offset; renderVR is not included.
        renderers.forEach { it.addTranslate(xf, yf) }
    }

    fun setTranslate(xf: Float, yf: Float) {
        renderers.forEach { it.setTranslate(xf, yf) }
    }

    fun setTranX(xf: Float) {
        renderers.forEach { it.setTranX(xf) }
    }

    fun setTranY(yf: Float) {
        renderers.forEach { it.setTranY(yf) }
    }

    fun resetTranMiddle() {
        renderers.forEach { it.resetTranMiddle() }
    }

    /**
     * Forwarded to the listed renderers only, like the translation calls.
     */
    fun setAngle(angle: Int) {
        renderers.forEach { it.setAngle(angle) }
    }

    /**
     * These getters follow getActiveRenderer, so switching draw type changes which renderer's
     * values are returned.
     */
    fun getCurrMtxZoom(): Float = getActiveRenderer().mtxZoom

    fun getCurrTranX(): Float = getActiveRenderer().currTranX

    fun getCurrTranY(): Float = getActiveRenderer().currTranY

    /**
     * Assigned from outside and cleared by clearAnimSet, which release also schedules.
     */
    var humanTrackAnimSet: AnimatorSet? = null
    var openHumanTrack: Boolean = false

    fun setHumanTrackFlag(humanTrack: Boolean) {
        openHumanTrack = humanTrack
    }

    fun clearAnimSet() {
        // Listeners are removed first so that cancel and end below notify no one; children are
        // cancelled, the set is ended, then the reference is dropped.
        humanTrackAnimSet?.removeAllListeners()
        if (humanTrackAnimSet?.isRunning == true) {
            humanTrackAnimSet?.cancel()
        }
        humanTrackAnimSet?.childAnimations?.let { animSet ->
            animSet.forEach { anim ->
                anim.cancel()
            }
        }
        humanTrackAnimSet?.end()
        humanTrackAnimSet = null
    }

    /**
     * 设置是否开启上下拼接模式
     */
    var isMergeHorSub = false
    fun setMergeHorSubFlag(flag: Boolean, percent: Float) {
        // Only the YUV renderers receive the merge settings; the OES and VR renderers do not.
        isMergeHorSub = flag
        render420P.setMergeHorSubFlag(flag, percent)
        render420SP.setMergeHorSubFlag(flag, percent)
    }

    /**
     * 更新上下拼接模式的起始坐标
     */
    fun updateMergeHorParam(xStart: Float) {
        render420P.updateMergeHorParam(xStart)
        render420SP.updateMergeHorParam(xStart)
        // Requests a redraw so that the new start coordinate is shown without waiting for another
        // frame to arrive.
        glSurfaceView.requestRender()
    }

    /**
     * 获取上下拼接显示的位置坐标
     */
    fun getCurrXStart(): Float {
        // OES and VR always report 0; both YUV types read the value held by render420P.
        return when (mRenderDrawType) {
            RenderDrawType.USE_OES -> {
                0f
            }

            RenderDrawType.USE_420SP -> {
                render420P.mergeHorXStart
            }

            RenderDrawType.USE_420P -> {
                render420P.mergeHorXStart
            }

            RenderDrawType.USE_VR -> {
                0f
            }
        }
    }

    // ==================== VR 相关 ====================

    var renderVR: RenderVRV2? = null
        private set

    fun setVRRenderer(vr: RenderVRV2?) {
        // renderVR is initialised only in onSurfaceCreated and sized only in onSurfaceChanged, so
        // a renderer set here receives those calls at the next surface creation or change.
        renderVR = vr
    }

    /**
     * 设置投影模式
     */
    fun setProjectionMode(vrMode: VRMode) {
        // This and the VR calls below do nothing while no VR renderer is set.
        renderVR?.setProjectionMode(vrMode)
    }

    /**
     * 设置自动巡航
     */
    fun enableAutoCruise(enable: Boolean) {
        renderVR?.enableAutoCruise(enable)
    }

    /**
     * 设置鱼眼视角控制
     */
    fun simulatorVirtualJoysticControl(direction: VRVirtualJoysticDirection) {
        renderVR?.simulatorVirtualJoysticControl(direction)
    }

    /**
     * 设置视频描述
     */
    fun setMediaDescribe(
        width: Int,
        height: Int,
        fishEyeAngle: Float,
        mediaDescribe: StreamDescBean
    ) {
        renderVR?.setMediaDescribe(width, height, fishEyeAngle, mediaDescribe)
    }

    fun getVRTouchHelper(): TouchHelper? {
        // Null when no VR renderer has been set.
        return renderVR?.getTouchHelper()
    }
}
