/*
 * Hosts one camera stream on a GL surface drawn by YPGLRender and turns touch input into zoom,
 * pan, PTZ, picture-in-picture drag, 3D positioning and track-block moves. Touches and pinches go
 * to GestureHandler, which decides the gesture and calls back through the GestureCallback methods
 * here. Before each touch event and each pinch start, syncGestureRuntimeState copies this view's
 * flags, zoom limits, overlay visibility and size into the handler. initRender binds the renderer
 * after construction, getDecodeCallback lets a hardware decoder draw into the renderer's texture,
 * and destroy releases GL state once. Coroutine timers hide the 3D overlay and end manual
 * track-block mode 5 s after the last touch.
 */
package com.hm.video.player

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.callback.OnDecodeCallback
import com.evlevio.smarthome.viewer.callback.OnMergeHorMoveCallback
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import com.evlevio.smarthome.viewer.databinding.SingleGlSurfaceBinding
import com.evlevio.smarthome.viewer.ui.gl.CusGLSurfaceView
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum
import com.evlevio.smarthome.viewer.util.ScaleUtils
import com.hm.utils.delay
import com.hm.video.player.decode.MSHardDecoder
import com.hm.video.player.renderer.OnSpecialClickListener
import com.hm.video.player.renderer.YPGLRender
import com.hm.video.playerv2.GestureCallback
import com.hm.video.playerv2.GestureHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * 单窗口播放 View：手势、PIP 拖动、3D 定位统一交给 [GestureHandler] 处理
 */
@SuppressLint("ClickableViewAccessibility")
class SingleGLSurfaceViewV2 : FrameLayout, GestureCallback {

    /**
     * Delegates to the full constructor with no special-click listener.
     */
    constructor(context: Context, attrs: AttributeSet?, sharedHardData: Boolean) : this(
        context,
        attrs,
        sharedHardData,
        null
    )

    /**
     * For creation from code: no XML attributes and no listener.
     */
    constructor(
        context: Context,
        sharedHardData: Boolean
    ) : this(context, null, sharedHardData, null)

    /**
     * Field initializers such as gestureHandler and decodeCallback run before this body, so
     * initScaleDetector can already hand its detector to the handler. The binding and mRender must
     * be assigned before the init steps, because those steps read binding children and the surface
     * view.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        sharedHardData: Boolean,
        onSpecialClickListener: OnSpecialClickListener?
    ) : super(context, attrs) {
        this.sharedHardData = sharedHardData
        this.onSpecialClickListener = onSpecialClickListener
        val inflater = LayoutInflater.from(context)
        mViewBind = SingleGlSurfaceBinding.inflate(inflater, this, true)
        surfaceView = mViewBind.surfaceView
        mRender = YPGLRender(surfaceView, sharedHardData)
        // Until initRender runs, the device id stays empty and the index is -1, so logTag reports
        // I-1.
        mDeviceId = ""
        currIndex = -1
        initScaleDetector()
        initGLSurfaceView()
        initThreeDCenterView()
        initOtherView()
    }

    /**
     * When true, decodeCallback declines hardware decoding, and the renderer is built with the
     * same flag.
     */
    val sharedHardData: Boolean
    /**
     * Screen index. initRender sets it, and both the renderer tag and logTag use it.
     */
    var currIndex: Int
    val onSpecialClickListener: OnSpecialClickListener?
    private val mViewBind: SingleGlSurfaceBinding
    val surfaceView: CusGLSurfaceView
    val mRender: YPGLRender

    private var mDeviceId: String
    /**
     * Receives this view as its GestureCallback. syncGestureRuntimeState overwrites its config and
     * state fields from this view.
     */
    private var gestureHandler: GestureHandler = GestureHandler(this)

    /**
     * True while this view is shown as a small overlay window. PIP dragging also needs parentView
     * to be set.
     */
    var innerVideo = false
    /**
     * Margins and parent size are captured on PIP drag down, and each move is computed as an
     * offset from these snapshots.
     */
    private var initTopMargin = 0
    private var initRightMargin = 0
    private var parentWidth = 0
    private var parentHeight = 0
    /**
     * Stored by saveVideoModeLayout and set back to 0 by restoreVideoLayout.
     */
    var innerVideoChangeIndex = 0

    var mHumanTrackFlag = false
    var currCamId = 0

    /**
     * Set only by destroy. It makes later destroy calls return at once and makes hardDecodeBeReady
     * refuse.
     */
    private var isRelease = false

    private lateinit var trackBlockView: View               //追更的块
    private var trackBlockLeft = 0                          //当前控件左边Pos
    private var trackBlockRight = 0                         //当前控件右边Pos
    /**
     * Block's left edge as a fraction of view width. changeTrackBlockView starts its next
     * animation from this value.
     */
    private var xStartPercent: Float = 0f                     //追更在整个画面的开始x轴比例
    var onXStartChanged: OnMergeHorMoveCallback? = null //x轴坐标比例变化Listener

    /**
     * True from a finger-down on the block until 5 s after release. While it is true,
     * changeTrackBlockView ignores programmatic positions.
     */
    private var userMoveTrack = false
    private var userMoveTrackJob: Job? = null
    private var trackBlockAnimSet: AnimatorSet? = null
    private var hide3DPositionDisposable: Job? = null

    private var minZoomVal = 1.0f                   //最小缩放值
    private var maxZoomVal = 10.0f                  //最大缩放值
    /**
     * Kept inside minZoomVal..maxZoomVal by setGLZoom. initRender raises it when a larger minimum
     * arrives.
     */
    private var currZoomVal: Float = 1.0f           //当前缩放值，范围 minZoomVal ~ maxZoomVal

    /**
     * Views the picture-in-picture window is pushed away from while dragged.
     */
    private var otherViewList: MutableList<View> = mutableListOf()

    /**
     * Set from support3DPosition in initRender. 3D dragging needs both this and
     * enableDrag3DPosLine.
     */
    private var drag3DPosLine = false
    private var centerIvWidth = 0
    private lateinit var threeDCenterView: View
    private lateinit var threeBottomLine: View
    private lateinit var threeTopLine: View
    private lateinit var threeLeftLine: View
    private lateinit var threeRightLine: View
    private lateinit var threeDCenterIv: ImageView

    private var supportPtz = false
    private var canMove3DPosition = false
    /**
     * Last released 3D point as a fraction of the video area. -1 means none yet, so
     * reset3DPositionView centres the marker instead.
     */
    private var up3DXPercent = -1f
    private var up3DYPercent = -1f

    var enableDragTrackBlock = false
    private var canMoveTrackBlock = false
    private var enableDrag3DPosLine = true
    private var enableGesturePtz = true
    private var enableSoftZoom = true

    /**
     * Recorded on ACTION_DOWN and on PIP down. downX is the origin for track-block offsets, and
     * the raw values are the origin for PIP offsets.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    private var downY = 0f

    /**
     * setRootMergeHorParam stores it; a value above 0 enables dragging the track block.
     */
    var specialRatio = -1f
    var isMergeHorSub = false
    var parentView: View? = null

    /**
     * Returns false without touching the decoder when the view is released or the hardware data is
     * shared. Otherwise it wraps the renderer's hardware SurfaceTexture in a Surface and starts
     * decoding into it. It returns true even when no texture exists yet, and then no decode is
     * started.
     */
    private val decodeCallback = object : OnDecodeCallback {
        override fun hardDecodeBeReady(hardDecoder: MSHardDecoder): Boolean {
            if (isRelease || sharedHardData) {
                ZJLog.i(
                    logTag(),
                    "hardDecodeBeReady return isRelease = ${isRelease} sharedHardData = ${sharedHardData}"
                )
                return false
            }
            val hardSurface = mRender.getHardSurfaceTexture()
            ZJLog.i(logTag(), "hardSurface is NULL = ${hardSurface == null}")
            hardSurface?.apply {
                val surface = Surface(this)
                hardDecoder.startDecode(surface)
            }
            return true
        }

        // Only logs the new frame size; nothing here is resized.
        override fun onWHChanged(width: Int, height: Int) {
            ZJLog.i(logTag(), "onWHChanged width = ${width} height = ${height}")
        }

    }

    /**
     * Hands out the single callback instance that a decoder uses to ask this view for an output
     * surface.
     */
    fun getDecodeCallback(): OnDecodeCallback {
        return decodeCallback
    }

    /**
     * Caches the 3D overlay children. centerIvWidth is the side of the square marker, taken from
     * the dp_50 dimension, and every 3D layout computation uses it.
     */
    private fun initThreeDCenterView() {
        threeDCenterView = mViewBind.threeDRoot
        threeDCenterIv = mViewBind.threeDCenterIv
        threeBottomLine = mViewBind.threeDBottomLine
        threeTopLine = mViewBind.threeDTopLine
        threeLeftLine = mViewBind.threeDLeftLine
        threeRightLine = mViewBind.threeDRightLine
        centerIvWidth =
            ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_50).toInt()
    }

    private fun initOtherView() {
        trackBlockView = mViewBind.trackBlock
    }

    /**
     * Call once after construction and before frames are expected. It records the device and
     * camera, reads PTZ support from the device config, and takes the 3D and zoom settings. When
     * currZoomVal is below the new minimum, only the stored value is raised here. setGLZoom is not
     * called.
     */
    fun initRender(
        deviceId: String,
        camId: Int, index: Int,
        minZoom: Float = 1f,
        support3DPosition: Boolean = false
    ) {
        mDeviceId = deviceId
        currCamId = camId
        this.currIndex = index
        supportPtz =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId).isSupportPtz
        this.drag3DPosLine = support3DPosition
        this.minZoomVal = minZoom
        if (currZoomVal < minZoom)
            currZoomVal = minZoom
        mRender.setTag(camId, index)
        // GLSurfaceView accepts setRenderer only once per instance and throws on a second call, so
        // initRender must not run twice on the same view.
        surfaceView.setRenderer(mRender)
        // Must follow setRenderer. In WHEN_DIRTY mode a frame is drawn only after requestRender,
        // which is why zoom and pan callbacks request one.
        surfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        syncGestureRuntimeState()
    }

    /**
     * 可以设置多个白线
     * @param openInnerVideo Boolean    是否开小窗口视频
     * @param whiteLineShowType Int    按位组合：1 上，2 下，4 左，8 右
     * @param pView View?     小窗口拖动时所在的父 View
     * @param innerToIndex Int      清除小窗口视频时候回到screenIndex
     */
    fun saveVideoModeLayout(
        openInnerVideo: Boolean,
        whiteLineShowType: Int,
        pView: View? = null,
        innerToIndex: Int = 0
    ) {
        innerVideo = openInnerVideo
        this.parentView = pView
        this.innerVideoChangeIndex = innerToIndex
        // The media-overlay Z order puts this surface above other, non-overlay surfaces in the
        // window. bringToFront also raises the view in its parent's child order.
        if (openInnerVideo) {
            this.surfaceView.setZOrderMediaOverlay(true)
            bringToFront()
        } else
            this.surfaceView.setZOrderMediaOverlay(false)
        // whiteLineShowType is a bit mask. For example, 5 (1 or 4) shows the top and left lines
        // and hides the bottom and right ones.
        mViewBind.topLine.visibility =
            if (whiteLineShowType and 1 > 0) View.VISIBLE else View.GONE
        mViewBind.bottomLine.visibility =
            if (whiteLineShowType and 2 > 0) View.VISIBLE else View.GONE
        mViewBind.leftLine.visibility =
            if (whiteLineShowType and 4 > 0) View.VISIBLE else View.GONE
        mViewBind.rightLine.visibility =
            if (whiteLineShowType and 8 > 0) View.VISIBLE else View.GONE
    }

    /**
     * With parentView null, the next sync turns off PIP dragging.
     */
    fun restoreVideoLayout() {
        parentView = null
        innerVideoChangeIndex = 0
    }

    /**
     * Runs only once, guarded by isRelease. Animations and the two coroutine timers are stopped
     * before the GL teardown. The renderer is released inside the callback passed to
     * releaseGlForPlatformView, not directly.
     */
    fun destroy() {
        if (isRelease)
            return
        isRelease = true
        clearTrackAnimSet()
        userMoveTrackJob?.cancel()
        hide3DPositionDisposable?.cancel()
        innerVideo = false
        restoreVideoLayout()
        surfaceView.setZOrderMediaOverlay(false)
        surfaceView.setZOrderOnTop(false)
        surfaceView.releaseGlForPlatformView {
            mRender.release()
        }
    }

    fun setRenderType(renderType: GLRenderTypeEnum) {
        mRender.setRenderType(renderType)
    }

    fun setRenderAngle(angle: Int) {
        mRender.setAngle(angle)
    }

    /**
     * Syncs at once so the handler's isTrackBlockVisible matches the new visibility.
     */
    fun showTrackBlock(isShow: Boolean) {
        trackBlockView.visibility = if (isShow) View.VISIBLE else View.GONE
        syncGestureRuntimeState()
    }

    /**
     * On ACTION_DOWN the hit tests run first, so the canMove flags describe this touch. The state
     * is then synced and the handler decides. Its return value tells the framework whether the
     * event was consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            onActionDownBeforeGesture(event)
        }
        syncGestureRuntimeState()
        return gestureHandler.onTouchEvent(event)
    }

    /**
     * Keeps the content under the focus point still. The new translation is focus - (focus -
     * oldTran) * newZoom/oldZoom. Example: old zoom 1, new zoom 2, focusX 100, old tranX 0 gives
     * tranX 100 - 100*2 = -100. An old zoom of 0 is treated as ratio 1 to avoid dividing by zero.
     */
    override fun onZoomChanged(newZoom: Float, focusX: Float, focusY: Float) {
        val prevZoom = mRender.getCurrMtxZoom()
        val prevTranX = mRender.getCurrTranX()
        val prevTranY = mRender.getCurrTranY()
        val zoomRatio = when (prevZoom) {
            0f -> 1f
            else -> newZoom / prevZoom
        }
        val newTranX = focusX - (focusX - prevTranX) * zoomRatio
        val newTranY = focusY - (focusY - prevTranY) * zoomRatio
        setGLZoom(newZoom)
        mRender.setTranslate(newTranX, newTranY)
        surfaceView.requestRender()
    }

    /**
     * Adds the finger delta to the renderer's translation. requestRender is needed because of
     * WHEN_DIRTY mode.
     */
    override fun onPanOffset(deltaX: Float, deltaY: Float) {
        mRender.addTranslate(deltaX, deltaY)
        surfaceView.requestRender()
    }

    /**
     * Sends a PTZ move in the given direction for this device. onPtzStop sends the matching stop
     * command.
     */
    override fun onPtzDirection(direction: PTZCtrlTypeEnum) {
        HMViewerSdk.getInstance().newPTZInstance()
            .startCtrlPtz(mDeviceId, direction, 360, 7, null)
    }

    override fun onPtzStop() {
        HMViewerSdk.getInstance().newPTZInstance()
            .stopCtrlPtz(mDeviceId, null)
    }

    /**
     * Picture-in-picture drag start: snapshots position and parent size.
     */
    override fun onPipDragDown(event: MotionEvent) {
        touchInnerVideoDown(event)
    }

    override fun onPipDragMove(event: MotionEvent) {
        touchInnerVideoMove(event)
    }

    /**
     * A tap on the small window goes to the special-click listener, if one is set.
     */
    override fun onPipClick() {
        onSpecialClickListener?.onClickInnerVideo(this)
    }

    /**
     * A touch-down in 3D mode shows and re-places the overlay only when it is hidden. A visible
     * overlay is left where it is.
     */
    override fun onPosition3DDown(event: MotionEvent) {
        if (threeDCenterView.visibility == View.GONE) {
            reset3DPositionView()
        }
    }

    override fun onPosition3DMove(x: Float, y: Float) {
        move3DPositionView(x, y)
    }

    /**
     * Release sends the chosen point to the device.
     */
    override fun onPosition3DUp(event: MotionEvent) {
        setPositionToDevice(event)
    }

    /**
     * Snapshots the block's edges as the base for move offsets. It cancels a pending reset so
     * userMoveTrack stays true for the whole drag.
     */
    override fun onTrackBlockDown(event: MotionEvent) {
        trackBlockLeft = trackBlockView.left
        trackBlockRight = trackBlockView.right
        userMoveTrackJob?.cancel()
        userMoveTrack = true
    }

    override fun onTrackBlockMove(moveX: Float) {
        moveTrackBlockView(moveX)
    }

    /**
     * Release starts the 5 s countdown before programmatic moves apply again.
     */
    override fun onTrackBlockUp() {
        resetUserMoveTrack()
    }

    override fun onNormalClick() {
        onSpecialClickListener?.onNormalClick()
    }

    /**
     * The handler keeps its own copies of these values, so this must run before it reads them. PIP
     * drag requires both innerVideo and a parentView, and 3D dragging requires both 3D flags.
     * viewWidth and viewHeight are 0 until the view has been laid out.
     */
    private fun syncGestureRuntimeState() {
        gestureHandler.config.enablePipDrag = innerVideo && parentView != null
        gestureHandler.config.enableDrag3DPosLine = enableDrag3DPosLine && drag3DPosLine
        gestureHandler.config.enableDragTrackBlock = enableDragTrackBlock
        gestureHandler.config.enableSoftZoom = enableSoftZoom
        gestureHandler.config.enableGesturePtz = enableGesturePtz
        gestureHandler.currentZoom = currZoomVal
        gestureHandler.minZoom = minZoomVal
        gestureHandler.maxZoom = maxZoomVal
        gestureHandler.humanTrackEnabled = mHumanTrackFlag
        gestureHandler.supportPtz = supportPtz
        gestureHandler.is3DPositionVisible = threeDCenterView.visibility == View.VISIBLE
        gestureHandler.isTrackBlockVisible = trackBlockView.visibility == View.VISIBLE
        gestureHandler.canMoveTrackBlock = canMoveTrackBlock
        gestureHandler.canMove3DPosition = canMove3DPosition
        gestureHandler.viewWidth = width
        gestureHandler.viewHeight = height
    }

    /**
     * Hit tests run only while the feature is active. Otherwise canMove3DPosition and
     * canMoveTrackBlock keep their previous values. A hidden 3D overlay can never be grabbed.
     */
    private fun onActionDownBeforeGesture(event: MotionEvent) {
        downRawX = event.rawX
        downRawY = event.rawY
        downX = event.x
        downY = event.y
        if (enableDrag3DPosLine && drag3DPosLine) {
            canMove3DPosition = if (threeDCenterView.visibility == View.GONE) {
                false
            } else {
                isTouchInView(event, threeDCenterIv)
            }
            gestureHandler.canMove3DPosition = canMove3DPosition
        }
        if (enableDragTrackBlock && trackBlockView.visibility == View.VISIBLE) {
            canMoveTrackBlock = isTouchInView(event, trackBlockView)
            gestureHandler.canMoveTrackBlock = canMoveTrackBlock
        }
    }

    /**
     * Compares the touch's local coordinates with the view's laid-out bounds using strict
     * inequalities, so a touch exactly on an edge counts as outside.
     */
    private fun isTouchInView(event: MotionEvent, v: View): Boolean {
        return event.x < v.right && event.x > v.left && event.y < v.bottom && event.y > v.top
    }

    /**
     * 部分分屏， 前置动作，给parent设置分屏比例和trackBlock的x轴起点变化回调
     */
    fun setRootMergeHorParam(ratio: Float, xStartChanged: OnMergeHorMoveCallback) {
        // Setting a ratio above 0 enables block dragging. The sync pushes that flag to the handler
        // immediately.
        specialRatio = ratio
        enableDragTrackBlock = ratio > 0f
        onXStartChanged = xStartChanged
        syncGestureRuntimeState()
    }

    /**
     * 部分分屏， 前置动作，给自己
     */
    fun setSubMergeHorParam(subFramePercent: Float = 1f) {
        // Marks this view as the sub view and passes the fraction of the frame it renders to the
        // renderer.
        isMergeHorSub = true
        mRender.setMergeHorSubFlag(true, subFramePercent)
    }


    /**
     * 部分分屏， 更新渲染的x轴起点
     */
    fun updateMergeHorParam(xStart: Float) {
        mRender.updateMergeHorParam(xStart)
    }

    /**
     * Cancels any earlier countdown so only the latest release counts. After 5 s on an IO
     * coroutine, userMoveTrack becomes false and changeTrackBlockView can move the block again.
     */
    private fun resetUserMoveTrack() {
        userMoveTrackJob?.cancel()
        userMoveTrackJob = CoroutineScope(Dispatchers.IO).delay(5000) {
            userMoveTrack = false
        }
    }

    /**
     * Applies the finger's offset from downX to the saved edges, then clamps so the block keeps
     * its width and stays inside the view. Example: width 1000, block 200 wide at left 700, offset
     * +200 gives 900..1100, clamped to 800..1000. xStartPercent becomes 0.8 and is reported to
     * onXStartChanged.
     */
    private fun moveTrackBlockView(focusX: Float) {
        val moveX = focusX - downX
        var movedLeft: Int = (trackBlockLeft + moveX).toInt()
        var movedRight: Int = (trackBlockRight + moveX).toInt()
        if (movedLeft < 0) {
            movedLeft = 0
            movedRight = movedLeft + trackBlockView.width
        }
        if (movedRight > width) {
            movedRight = width
            movedLeft = movedRight - trackBlockView.width
        }
        trackBlockView.layout(
            movedLeft,
            trackBlockView.top,
            movedRight,
            trackBlockView.bottom
        )
        xStartPercent = movedLeft.toFloat() / width.toFloat()
        onXStartChanged?.onXMove(xStartPercent,true)
    }

    /**
     * Animates the block over 200 ms from xStartPercent to xPercent. It is skipped while the block
     * is hidden or the user is dragging it. Any running animation is cleared first, so only one
     * drives the block.
     */
    fun changeTrackBlockView(xPercent: Float) {
        if (trackBlockView.visibility == View.VISIBLE && !userMoveTrack) {
            clearTrackAnimSet()
            trackBlockAnimSet = AnimatorSet()
            val moveAnim = ValueAnimator()
            val valXStart = xStartPercent
            val valXEnd = xPercent
            moveAnim.setFloatValues(valXStart, valXEnd)
            // Each frame clamps like moveTrackBlockView but stores the unclamped value. Example:
            // width 1000, block 200, value 0.9 lays the block at 800..1000 while xStartPercent
            // becomes 0.9.
            moveAnim.addUpdateListener { vl ->
                val resValue = vl.animatedValue as Float
                var movedLeft = (width * resValue).toInt()
                var movedRight = movedLeft + trackBlockView.width
                if (movedLeft < 0) {
                    movedLeft = 0
                    movedRight = movedLeft + trackBlockView.width
                }
                if (movedRight > width) {
                    movedRight = width
                    movedLeft = movedRight - trackBlockView.width
                }
                trackBlockView.layout(
                    movedLeft,
                    trackBlockView.top,
                    movedRight,
                    trackBlockView.bottom
                )
                xStartPercent = resValue
                onXStartChanged?.onXMove(xStartPercent,true)
            }
            trackBlockAnimSet?.removeAllListeners()
            trackBlockAnimSet?.playTogether(moveAnim)
            trackBlockAnimSet?.duration = 200
            trackBlockAnimSet?.start()
        }
    }

    /**
     * Detaches listeners, cancels the set and its children, ends it and drops the reference. It
     * does nothing when no animation exists.
     */
    fun clearTrackAnimSet() {
        trackBlockAnimSet?.removeAllListeners()
        if (trackBlockAnimSet?.isRunning == true)
            trackBlockAnimSet?.cancel()
        trackBlockAnimSet?.childAnimations?.forEach {
            it.cancel()
        }
        trackBlockAnimSet?.end()
        trackBlockAnimSet = null
    }


    /**
     * Clamps the zoom to the limits. With min 1 and max 10, 12 becomes 10 and 0.5 becomes 1. The
     * handler's currentZoom is updated too, so the next pinch starts from this value. No render is
     * requested here.
     */
    fun setGLZoom(zoom: Float) {
        currZoomVal = zoom.coerceIn(minZoomVal, maxZoomVal)
        mRender.setZoom(currZoomVal)
        gestureHandler.currentZoom = currZoomVal
    }

    /**
     * Zooms and recentres the image through the renderer's translation reset.
     */
    fun setGLZoomWithMiddle(zoom: Float) {
        setGLZoom(zoom)
        mRender.resetTranMiddle()
    }

    /**
     * Zooms and then sets an explicit renderer translation.
     */
    fun setGLZoomWithXY(zoom: Float, xf: Float, yf: Float) {
        setGLZoom(zoom)
        mRender.setTranslate(xf, yf)
    }

    fun getGLZoom(): Float = currZoomVal

    /**
     * Turning human tracking on zooms to 2x centred, and turning it off zooms to 1x. Both pass
     * through setGLZoom's clamp, so with minZoomVal 1.5, turning it off gives 1.5.
     */
    fun setHumanTrackFlag(humanTrackFlag: Boolean) {
        mHumanTrackFlag = humanTrackFlag
        mRender.setHumanTrackFlag(humanTrackFlag)
        val zoom = if (humanTrackFlag) 2f else 1f
        setGLZoomWithMiddle(zoom)
        syncGestureRuntimeState()
    }

    fun setSplitScreen(splitBean: ScreenSplitBean, splitType: Int) {
        mRender.setSplitScreen(splitBean, splitType)
    }

    /**
     * Copies the given views into the internal list, replacing the previous ones. Later changes to
     * the caller's list are not seen.
     */
    fun setOtherViews(otherViews: List<View>) {
        otherViewList.clear()
        if (otherViews.isNotEmpty())
            otherViewList.addAll(otherViews)
    }

    /**
     * Needs MarginLayoutParams and a non-null parentView. The sync enables PIP drag only when
     * parentView is set.
     */
    private fun touchInnerVideoDown(event: MotionEvent) {
        downRawX = event.rawX
        downRawY = event.rawY
        downX = event.x
        downY = event.y
        val tempLP = (layoutParams as MarginLayoutParams)
        initTopMargin = tempLP.topMargin
        initRightMargin = tempLP.rightMargin
        parentWidth = parentView!!.width
        parentHeight = parentView!!.height
    }

    /**
     * The window is placed by its top and right margins, so dragging right lowers the right
     * margin. The target is clamped to the parent, then pushed off each overlapping view in list
     * order. The push is horizontal when the overlap is narrower than it is tall, and vertical
     * otherwise.
     */
    private fun touchInnerVideoMove(event: MotionEvent) {
        val moveX: Float = (event.rawX - downRawX)
        val moveY: Float = (event.rawY - downRawY)
        var targetTopMargin = initTopMargin + moveY
        var targetRightMargin = initRightMargin + (-moveX)
        checkParentBorder(targetRightMargin, targetTopMargin).also {
            targetRightMargin = it.first
            targetTopMargin = it.second
        }
        otherViewList.forEach { subView ->
            val viewRight = parentWidth - targetRightMargin
            val childViewRect: RectF =
                RectF(viewRight - width, targetTopMargin, viewRight, height + targetTopMargin)
            val otherViewRect: RectF = RectF(
                subView.left.toFloat(),
                subView.top.toFloat(),
                subView.right.toFloat(),
                subView.bottom.toFloat()
            )
            // When it returns true, RectF.intersect replaces childViewRect with the overlap
            // region. The sizes and centres computed below therefore refer to that overlap.
            val intersectRect: Boolean = childViewRect.intersect(otherViewRect)
            if (intersectRect) {
                val widthIntersect =
                    childViewRect.right.coerceAtMost(otherViewRect.right) - childViewRect.left.coerceAtLeast(
                        otherViewRect.left
                    )
                val heightIntersect =
                    childViewRect.bottom.coerceAtMost(otherViewRect.bottom) - childViewRect.top.coerceAtLeast(
                        otherViewRect.top
                    )
                if (widthIntersect < heightIntersect) {
                    // Horizontal push: the window goes to the right of the other view when there
                    // is room for its width, otherwise its right edge is set at the other view's
                    // left. Margins here are measured from the parent's right edge.
                    targetRightMargin = if (childViewRect.centerX() > otherViewRect.centerX()) {
                        if (parentWidth - otherViewRect.right > width) parentWidth - otherViewRect.right - width
                        else parentWidth - otherViewRect.left
                    } else {
                        if (otherViewRect.left > width) parentWidth - otherViewRect.left
                        else parentWidth - otherViewRect.right - width
                    }
                } else {
                    // Vertical push: the window goes above or below the other view depending on
                    // room. The result is used only when it lies strictly between 0 and the parent
                    // height.
                    val tempTopMargin = if (childViewRect.centerY() < otherViewRect.centerY()) {
                        if (otherViewRect.top > height) otherViewRect.top - height
                        else otherViewRect.bottom
                    } else {
                        if (parentHeight - otherViewRect.bottom > height) otherViewRect.bottom
                        else otherViewRect.top - height
                    }
                    if (tempTopMargin > 0 && tempTopMargin < parentHeight)
                        targetTopMargin = tempTopMargin
                }
            }
        }
        (layoutParams as MarginLayoutParams).let { lp ->
            lp.topMargin = targetTopMargin.toInt()
            lp.rightMargin = targetRightMargin.toInt()
            // Reassigning layoutParams makes the framework lay the view out again at the new
            // margins.
            layoutParams = lp
        }
    }

    /**
     * Keeps both margins between 0 and the parent size minus this view's size. Example:
     * parentWidth 1080 and width 360 allow right margins from 0 to 720, so -50 becomes 0 and 800
     * becomes 720.
     */
    private fun checkParentBorder(toRight: Float, toTop: Float): Pair<Float, Float> {
        var targetX = 0f.coerceAtLeast(toRight)
        targetX = targetX.coerceAtMost((parentWidth - width).toFloat())
        var targetY = 0f.coerceAtLeast(toTop)
        targetY = targetY.coerceAtMost((parentHeight - height).toFloat())
        return Pair(targetX, targetY)
    }

    /**
     * Switches 3D-position dragging on or off and syncs the handler.
     */
    fun enableDrag3DPosLine(flag: Boolean) {
        enableDrag3DPosLine = flag
        syncGestureRuntimeState()
    }

    /**
     * Restarts the hide timer and shows the overlay, then positions it in a later UI-thread
     * message. A saved point is mapped back through the viewport when the renderer reports one.
     * Example: 0.25 of a 1080-wide viewport at x 0 gives 270. With no saved point, the marker is
     * centred.
     */
    private fun reset3DPositionView() {
        hide3DPositionViewAfter5Second()
        threeDCenterView.visibility = View.VISIBLE
        post {
            when {
                up3DXPercent >= 0f || up3DYPercent >= 0f -> {
                    if (mRender.videoAspectRatio > 0f && mRender.viewPortWidth > 0 && mRender.viewPortHeight > 0) {
                        _3DViewInXY(
                            up3DXPercent * mRender.viewPortWidth.toFloat() + mRender.viewPortX,
                            up3DYPercent * mRender.viewPortHeight.toFloat() + mRender.viewPortY
                        )
                    } else {
                        _3DViewInXY(up3DXPercent * width, up3DYPercent * height)
                    }
                }

                else -> {
                    _3DViewInMiddle()
                }
            }
            set3DPositionChildColor(canMove3DPosition)
        }
    }

    /**
     * Selected uses the selected image with highlight-coloured lines, and unselected uses the
     * normal image with white lines.
     */
    private fun set3DPositionChildColor(isSelected: Boolean) {
        if (isSelected) {
            threeDCenterIv.setImageResource(R.drawable.three_d_center_selected)
            threeTopLine.setBackgroundColor(Color.parseColor("#30A4FF"))
            threeBottomLine.setBackgroundColor(Color.parseColor("#30A4FF"))
            threeLeftLine.setBackgroundColor(Color.parseColor("#30A4FF"))
            threeRightLine.setBackgroundColor(Color.parseColor("#30A4FF"))
        } else {
            threeDCenterIv.setImageResource(R.drawable.three_d_center_unselected)
            threeTopLine.setBackgroundColor(Color.WHITE)
            threeBottomLine.setBackgroundColor(Color.WHITE)
            threeLeftLine.setBackgroundColor(Color.WHITE)
            threeRightLine.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Centres the marker on the video viewport when the renderer reports a valid one, otherwise on
     * the view. Example: viewport at y 140, 1080x608, marker 150 gives centre (540, 444) and
     * bounds 465..615 by 369..519.
     */
    private fun _3DViewInMiddle() {
        val centerIvWidthH = centerIvWidth / 2
        val centerX: Int
        val centerY: Int
        if (mRender.videoAspectRatio > 0f && mRender.viewPortWidth > 0 && mRender.viewPortHeight > 0) {
            centerX = mRender.viewPortX + mRender.viewPortWidth / 2
            centerY = mRender.viewPortY + mRender.viewPortHeight / 2
        } else {
            centerX = width / 2
            centerY = height / 2
        }
        val lt: Int = centerX - centerIvWidthH
        val rt: Int = lt + centerIvWidth
        val top: Int = centerY - centerIvWidthH
        val bottom: Int = top + centerIvWidth
        threeDCenterIv.layout(lt, top, rt, bottom)
        layout3DPositionLines(centerIvWidthH)
    }

    /**
     * Draws a crosshair: four lines run from the marker's sides to the video bounds, or to the
     * view bounds when no viewport is known. Line thickness is 1 dp in pixels. dw offsets the
     * lines from the marker's centre and is at least 1.
     */
    private fun layout3DPositionLines(centerIvWidthH: Int) {
        val line2DWidth = ScaleUtils.dip2px(context, 1f)
        val w = line2DWidth / 2
        var dw = line2DWidth
        if (w < 1) dw = 1

        var minLeft = 0
        var minTop = 0
        var maxRight = width
        var maxBottom = height
        if (mRender.videoAspectRatio > 0f && mRender.viewPortWidth > 0 && mRender.viewPortHeight > 0) {
            minLeft = mRender.viewPortX
            minTop = mRender.viewPortY
            maxRight = mRender.viewPortX + mRender.viewPortWidth
            maxBottom = mRender.viewPortY + mRender.viewPortHeight
        }
        //top
        val lt: Int = threeDCenterIv.left + centerIvWidthH - dw
        val rt: Int = lt + line2DWidth
        val top: Int = minTop
        val bottom: Int = threeDCenterIv.top
        threeTopLine.layout(lt, top, rt, bottom)

        //bottom
        val bottomLp: Int = lt
        val bottomRp: Int = rt
        val bottomTop: Int = threeDCenterIv.bottom
        val bottomBottom: Int = maxBottom
        threeBottomLine.layout(bottomLp, bottomTop, bottomRp, bottomBottom)

        //left
        val leftLt: Int = minLeft
        val leftTp: Int = threeDCenterIv.top + centerIvWidthH - dw
        val leftRt: Int = threeDCenterIv.left
        val leftBt: Int = leftTp + line2DWidth
        threeLeftLine.layout(leftLt, leftTp, leftRt, leftBt)

        //right
        val rightLt: Int = threeDCenterIv.right
        val rightTp: Int = leftTp
        val rightRt: Int = maxRight
        val rightBt: Int = leftBt
        threeRightLine.layout(rightLt, rightTp, rightRt, rightBt)
    }

    /**
     * Centres the marker on the touch point and keeps it inside the video area. The viewport is
     * used whenever the aspect ratio is positive, otherwise the whole view. Left and top are
     * clamped before right and bottom, so the right and bottom bounds win when the area is smaller
     * than the marker.
     */
    private fun _3DViewInXY(focusX: Float, focusY: Float) {
        val centerIvWidthH = centerIvWidth / 2
        val ratio = mRender.videoAspectRatio
        val minAndMax = if (ratio > 0f)
            floatArrayOf(
                mRender.viewPortX.toFloat(),
                mRender.viewPortY.toFloat(),
                (mRender.viewPortX + mRender.viewPortWidth).toFloat(),
                (mRender.viewPortY + mRender.viewPortHeight).toFloat()
            ) else
            floatArrayOf(0f, 0f, width.toFloat(), height.toFloat())
        val minVideoLeft = minAndMax[0]
        val minVideoTop = minAndMax[1]
        val maxVideoRight = minAndMax[2]
        val maxVideoBottom = minAndMax[3]
        var left: Int = (focusX - centerIvWidthH).toInt()
        if (left < minVideoLeft) left = minVideoLeft.toInt()
        var top: Int = (focusY - centerIvWidthH).toInt()
        if (top < minVideoTop) top = minVideoTop.toInt()

        var right: Int = left + centerIvWidth
        var bottom: Int = top + centerIvWidth
        if (right > maxVideoRight) {
            right = maxVideoRight.toInt()
            left = right - centerIvWidth
        }
        if (bottom > maxVideoBottom) {
            bottom = maxVideoBottom.toInt()
            top = bottom - centerIvWidth
        }
        threeDCenterIv.layout(left, top, right, bottom)
        layout3DPositionLines(centerIvWidthH)
    }

    /**
     * Cancels the previous timer and starts a new 5 s one, so the overlay hides 5 s after the last
     * interaction. When it fires, dragging is disabled along with hiding.
     */
    private fun hide3DPositionViewAfter5Second() {
        reHide3DPositionView()
        hide3DPositionDisposable = CoroutineScope(Dispatchers.IO).delay(5000) {
            canMove3DPosition = false
            threeDCenterView.visibility = View.GONE
        }
    }

    private fun reHide3DPositionView() {
        hide3DPositionDisposable?.cancel()
    }

    /**
     * Each move shows the overlay, restarts the hide timer and draws the marker in selected
     * colours.
     */
    private fun move3DPositionView(focusX: Float, focusY: Float) {
        hide3DPositionViewAfter5Second()
        threeDCenterView.visibility = View.VISIBLE
        _3DViewInXY(focusX, focusY)
        set3DPositionChildColor(true)
    }

    /**
     * Converts the release point to fractions of the video area, clamped to 0..1 when a viewport
     * is known, and sends whole percentages. Example: x 270 in a 1080-wide viewport at 0 gives 25.
     * The fractions are kept so reset3DPositionView can show the marker there again.
     */
    private fun setPositionToDevice(event: MotionEvent) {
        val ratio: Float = mRender.videoAspectRatio
        if (ratio > 0f && mRender.viewPortWidth > 0 && mRender.viewPortHeight > 0) {
            val transX = event.x - mRender.viewPortX
            val transY = event.y - mRender.viewPortY
            up3DXPercent = (transX / mRender.viewPortWidth).coerceIn(0f, 1f)
            up3DYPercent = (transY / mRender.viewPortHeight).coerceIn(0f, 1f)
        } else {
            up3DXPercent = event.x / width
            up3DYPercent = event.y / height
        }
        val pctX = (up3DXPercent * 100).toInt()
        val pctY = (up3DYPercent * 100).toInt()
        HMViewerSdk.getInstance().newPTZInstance()
            .startPeer3DPosition(mDeviceId, currCamId, pctX, pctY, null)
        set3DPositionChildColor(false)
    }

    fun enableGesturePtz(flag: Boolean) {
        enableGesturePtz = flag
        syncGestureRuntimeState()
    }

    fun enableSoftZoom(flag: Boolean) {
        enableSoftZoom = flag
        syncGestureRuntimeState()
    }

    /**
     * The surface follows the layout size. With preserveEGLContextOnPause false, GLSurfaceView may
     * discard the EGL context on pause. The holder callbacks only log.
     */
    private fun initGLSurfaceView() {
        surfaceView.holder.setSizeFromLayout()
        // OpenGL ES 2.0
        surfaceView.setEGLContextClientVersion(2)
        surfaceView.preserveEGLContextOnPause = false
        // RGBA8888 + 16 位深度缓冲，无模板缓冲
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        surfaceView.setZOrderOnTop(false)
        surfaceView.setZOrderMediaOverlay(false)
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                ZJLog.i(logTag(), "surfaceCreated")
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                ZJLog.i(logTag(), "surfaceChanged width = ${width} height = ${height}")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                ZJLog.i(logTag(), "surfaceDestroyed")
            }
        })
    }

    /**
     * Syncs the state before each pinch starts so the handler sees current limits. Quick scale
     * (double-tap and drag) and stylus scale are off, so only two-finger pinches reach the
     * handler, which owns the detector.
     */
    private fun initScaleDetector() {
        val scaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    syncGestureRuntimeState()
                    return gestureHandler.onScaleBegin(detector)
                }

                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    return gestureHandler.handleScale(detector)
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    gestureHandler.onScaleEnd()
                }
            }
        ).apply {
            isQuickScaleEnabled = false
            isStylusScaleEnabled = false
        }
        gestureHandler.setScaleGestureDetector(scaleDetector)
    }

    /**
     * Tag built from camera id and screen index, so logs from several views can be told apart.
     */
    private fun logTag(): String {
        return "SingleGLV2_C${currCamId}_I${currIndex}"
    }

    override fun toString(): String {
        return "SingleGLSurfaceViewV2(sharedHardData=$sharedHardData, currCamId=$currCamId, currIndex=$currIndex, innerVideo=$innerVideo)"
    }

}
