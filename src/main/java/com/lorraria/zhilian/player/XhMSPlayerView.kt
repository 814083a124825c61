/*
 * Builds one GL video surface per camera position inside an inflated scroll container and arranges
 * them with ConstraintLayout according to the current orientation and screen mode. initVideoInfo
 * or initStream reads the camera count, checkDeviceCamCount creates the surfaces, lays them out
 * and hands originSurfaceList to streamManager, which receives every playback, talk, record and
 * mute call. originSurfaceList keeps creation order, while changedSurfaceList and
 * mainStreamListIndex hold the arrangement after inner-video taps. Portrait layouts compute a
 * content height that is published through contentLayoutHeight and read back in onMeasure.
 * Screenshots wait on each surface's renderer callback inside one coroutine with a one-second
 * limit.
 */
package com.lorraria.zhilian.player

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.keyIterator

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.callback.StreamChannelCreatedCallback
import com.evlevio.smarthome.viewer.callback.TalkVolumeCallback
import com.evlevio.smarthome.viewer.callback.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.callback.VideoRateLisener
import com.evlevio.smarthome.viewer.databinding.MsPlayerBinding
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.HmSdk
import com.hm.bean.DevicePlayerType
import com.hm.bean.PlayerConfig
import com.hm.video.player.SingleGLSurfaceViewV2
import com.hm.video.player.renderer.InnerVideoBind
import com.hm.video.player.renderer.MSScreenMode
import com.hm.video.player.renderer.OnAngleChangedCallback
import com.hm.video.player.renderer.OnCaptureBitmapCallback
import com.hm.video.player.renderer.OnCaptureBitmapListCallback
import com.hm.video.player.renderer.OnSpecialClickListener
import com.hm.video.player.stream.MSStreamManager

import kotlin.coroutines.resume
import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * 多路播放视图：使用 GL 渲染的多路流 SurfaceView，根据屏幕方向与布局模式（单屏、双屏、三角、画中画等）做宫格与叠加布局。
 *
 * 核心能力：
 * - **初始化**：[initVideoInfo] 设置设备与摄像头数量并创建 [SingleGLSurfaceViewV2]；[initStream] 绑定播放回调。
 * - **实时流**：[startRealTimeStream]、切换码流 [switchStream]。
 * - **回看/云存储**：[startRecordStream]、[startCloudStream]、[pauseRecordStream]、[resumeRecordStream]、[startStreamPlayScale]。
 * - **本地能力**：录像 mp4（[startLocalRecord]/[stopLocalRecord]）、截图 [captureVideoImages]/[captureVideoImagesKT]。
 * - **语音**：[activateVoice]、[startMute]/[stopMute]、[startTalk]/[stopTalk]。
 * - **布局与缩放**：横竖屏模式 [setVideoMode]/[applyCurrentScreenMode]、软缩放 [setSoftZoomScale]/[supportZoom]、
 *   手势 PTZ [enableGesturePtz]、[enableDrag3DPosLine]、画中画显示开关 [setInnerVideoVisibility]。
 * - **生命周期**：[destroy] 释放子 GLSurfaceView 与拉流资源。
 *
 * 与 [MSStreamManager] 配合：所有流控制最终委托给 [streamManager]。
 */
class XhMSPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var mDeviceId: String = ""
) : FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "XhMSPlayerView"
    /**
     * Spacing in whole pixels, read once from application resources. It is used as the right
     * margin of inner videos and as the gap between inner videos stacked on the same main surface.
     */
    private val dp_12 = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_12).toInt()
    /**
     * Inflated with attachToParent set to false, so the init block must add the root itself.
     */
    private val mViewBind = MsPlayerBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * Outer container. setVideoMode toggles its isFillViewport, and layouts resize it, capping its
     * height by scrollMaxHeight in portrait.
     */
    private val scrollView = mViewBind.root
    /**
     * Container that every surface is added to. Layout methods cast its params to
     * FrameLayout.LayoutParams and set its height and gravity per mode.
     */
    private val rootView = mViewBind.rootView

    /** 多路拉流与回调（实时/回看/语音等） */
    private val streamManager = MSStreamManager()
    /** 按设备机位创建的原始 surface 列表顺序，作为布局基准 */
    internal val originSurfaceList = arrayListOf<SingleGLSurfaceViewV2>()
    /** 当前参与布局的 surface；副屏与主屏交换时会重排（见 [swapInnerVideo]） */
    private val changedSurfaceList = arrayListOf<SingleGLSurfaceViewV2>()
    /** surface → 超宽码流的宽高比，仅记录超宽码流 */
    private val normalWideStreamRatioMap = mutableMapOf<SingleGLSurfaceViewV2, Float>()
    /** surface → 摄像头 id，用于读取码流比例与日志 */
    private val surfaceCamIdMap = mutableMapOf<SingleGLSurfaceViewV2, Int>()
    /**
     * Only orientationChanged updates this, and it accepts only portrait or landscape.
     * setVideoMode dispatches on this value.
     */
    private var currOrientation = resources.configuration.orientation
    /**
     * Null until the first setVideoMode. The layout methods may overwrite it with a fallback mode
     * when a MergeHorizontal device cannot show the requested one.
     */
    private var mScreenMode: MSScreenMode? = null
    /**
     * Position in changedSurfaceList of the surface shown as main in single-screen layouts. It is
     * reset to 0 when the mode changes and is clamped by resolveMainStreamIndex before use.
     */
    private var mainStreamListIndex = 0
    private var mPlayerConfig: PlayerConfig? = null
    /**
     * Stays 0 until initData runs, and is at least 1 afterwards. A change in this value is what
     * triggers surface creation.
     */
    private var cameraCount = 0
    /**
     * When true, a portrait single-screen layout hides every non-main surface instead of placing
     * it as an inner video.
     */
    private var hideHumanTrack = false
    /**
     * Read by innerVideoLayout when it places inner videos, so a later relayout keeps the
     * visibility chosen by setInnerVideoVisibility.
     */
    private var showInnerVideo = true
    /**
     * Also steers landscape: resolveScreenModeForOrientation maps a DOUBLE_SCREEN preference to
     * landscape double screen and maps every other preference to LAND_SINGLE_SCREEN.
     */
    private var preferredPortraitScreenMode = MSScreenMode.SINGLE_SCREEN
    private var rootClickListener: Runnable? = null
    /**
     * Set only when initVideoInfo had a non-empty device id. It lets initStream skip a second
     * initData.
     */
    private var initVideoInfoCompleted = false
    /**
     * Last positive viewport width and height passed to orientationChanged. They are reused for
     * the landscape grid only while the width exceeds the height.
     */
    private var lastViewportWidthPx = 0
    private var lastViewportHeightPx = 0
    /** 截图协程，同一时间只允许一次 [captureVideoImages] */
    private var captureJob: Job? = null

    /** 布局边长：竖屏取屏幕宽度，横屏取屏幕高度 */
    private var adaptiveWH = if (currOrientation == Configuration.ORIENTATION_PORTRAIT) ZJUtil.getScreenWidth(
        ApplicationProxy.getApplication())
    else ZJUtil.getScreenHeight(ApplicationProxy.getApplication())
    /** 竖屏列表容器最大高度；<=0 表示不限制，随内容增长 */
    private var scrollMaxHeight = -1

    /** 当前布局内容高度（px），变化时回调 [onLayoutHeightChanged] */
    var contentLayoutHeight = 0
        /**
         * Only updateContentLayoutHeight writes this value, so the listener and the relayout stay
         * in step with it.
         */
        private set
    /**
     * Called with the new height only when the height actually changes.
     */
    var onLayoutHeightChanged: ((Int) -> Unit)? = null

    /**
     * Adds the container at match_parent size. A tap on the surface container runs the same
     * listener that surfaces fire for ordinary clicks.
     */
    init {
        addView(scrollView, LayoutParams(-1, -1))
        rootView.setOnClickListener {
            rootClickListener?.run()
        }
    }

    /** 竖屏单格标准宽度 */
    val porSurfaceWidth
        get() = adaptiveWH

    /** 竖屏无画中画时单路视频高度，按 16:9 计算 */
    val porSurfaceHeight
        get() = (adaptiveWH / 16f * 9).toInt()

    /** 竖屏内嵌画中画宽度，固定为标准视图宽度的 1/4 */
    private val porInnerSurfaceWidth
        get() = porSurfaceWidth / 4

    /** 内嵌画中画高度，固定为标准视图高度的 1/4 */
    private val porInnerSurfaceHeight
        get() = porSurfaceHeight / 4

    /**
     * If the parent does not give an exact positive height, a positive contentLayoutHeight is used
     * instead. Example: AT_MOST 2000 with content 607 measures 607 high; with content 0 it keeps
     * 2000. The child is always measured exactly at the chosen size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY || height <= 0) {
            height = contentLayoutHeight.takeIf { it > 0 } ?: height
        }
        val childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        val childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        scrollView.measure(childWidthSpec, childHeightSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Does not relayout. The preference takes effect on the next applyCurrentScreenMode or
     * orientation change.
     */
    fun setPreferredPortraitScreenMode(mode: MSScreenMode) {
        preferredPortraitScreenMode = mode
    }

    /**
     * Leaves the container's current height alone; the next portrait layout recomputes it without
     * a cap.
     */
    fun clearScrollMaxHeight() {
        scrollMaxHeight = -1
        requestLayout()
    }

    /**
     * Does nothing until surfaces exist, so calling it before initData is harmless.
     */
    fun applyCurrentScreenMode() {
        if (originSurfaceList.isEmpty()) return
        setVideoMode(resolveScreenModeForOrientation())
    }

    private fun resolvePortraitScreenMode(): MSScreenMode = preferredPortraitScreenMode

    /**
     * Example: in landscape with a DOUBLE_SCREEN preference and two or more surfaces (inner
     * surfaces count), the result is DOUBLE_SCREEN; with one surface it is LAND_SINGLE_SCREEN. In
     * portrait the preference is returned unchanged.
     */
    private fun resolveScreenModeForOrientation(): MSScreenMode {
        return if (currOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (resolvePortraitScreenMode() == MSScreenMode.DOUBLE_SCREEN && originSurfaceList.size >= 2) {
                MSScreenMode.DOUBLE_SCREEN
            } else {
                MSScreenMode.LAND_SINGLE_SCREEN
            }
        } else {
            resolvePortraitScreenMode()
        }
    }

    /**
     * The equality check stops repeated layouts from firing the listener and requestLayout again,
     * because onMeasure reads this value.
     */
    private fun updateContentLayoutHeight(height: Int) {
        if (contentLayoutHeight == height) return
        contentLayoutHeight = height
        onLayoutHeightChanged?.invoke(height)
        requestLayout()
    }

    /**
     * Also run for ordinary taps on any surface through the listener passed in
     * createAndAddSurfaceView.
     */
    fun setOnVideoClickListener(onClick: Runnable) {
        this.rootClickListener = onClick
    }

    /** 注入播放配置，并按摄像头数量创建 surface */
    fun initVideoInfo(config: PlayerConfig) {
        // The config is stored even when the device id is empty. In that case initStream later
        // builds the surfaces from this config through initData.
        mPlayerConfig = config
        mDeviceId = config.deviceId
        if (mDeviceId.isEmpty()) return
        initData()
        initVideoInfoCompleted = true
    }

    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        // Builds the surfaces first if initVideoInfo has not done so, so the surface list exists
        // before the manager starts.
        mDeviceId = deviceId
        if (!initVideoInfoCompleted) initData()
        streamManager.initStream(
            deviceId,
            timeoutMillSec,
            threadSpeed,
            streamCreateCB,
            firstFrameShowCB,
            playCB
        )
    }

    fun initStream(
        deviceId: String,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        // Default timeout of 15000 ms and thread parameter 40.
        initStream(
            deviceId,
            15000,
            40,
            streamCreateCB,
            firstFrameShowCB,
            playCB
        )
    }

    /** 使用聚合回调 [IHMMediaCallback]，内部展开为三类回调后交给 [streamManager] */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        mediaCallback: IHMMediaCallback?
    ) {
        mDeviceId = deviceId
        if (!initVideoInfoCompleted) initData()
        // Each adapter forwards to mediaCallback; when it is null, those events are dropped.
        streamManager.initStream(
            deviceId,
            timeoutMillSec,
            threadSpeed,
            object : StreamChannelCreatedCallback {
                override fun onStreamChannelCreated() {
                    mediaCallback?.onStreamChannelCreated()
                }
            },
            object : FirstVideoFrameShowCallback {
                override fun onFirstVideoFrameShow() {
                    mediaCallback?.onFirstVideoFrameShow()
                }
            },
            PlayStateCallback(mediaCallback)
        )
    }

    /** 当前已创建的子视图数量（含叠加画中画） */
    fun getSubFrameViewSize() = originSurfaceList.size


    /**
     * 从 [PlayerConfig] 读取摄像头数量，数量变化时重新创建 surface。
     */
    private fun initData(){
        // The config is fetched by device id only when none was injected. camCount values below 1
        // are treated as 1. Example: camCount 0 gives one surface.
        if (mPlayerConfig == null) {
            mPlayerConfig = DeviceAbilityTools.getPlayerConfig(mDeviceId)
        }
        mPlayerConfig!!.apply {
            var deviceCamCount = camCount
            if (deviceCamCount < 1) deviceCamCount = 1
            println("HMMediaRenderViewPlugin: 设备的目数=$deviceCamCount")
            // Repeated calls with the same count do not create new surfaces.
            if (cameraCount != deviceCamCount){
                cameraCount = deviceCamCount
                checkDeviceCamCount()
            }
        }
    }

    /**
     * 使用默认 15s 超时、线程参数 40 创建多路拉流。
     */
    fun initStream(
        deviceId: String,
        mediaCallBack: IHMMediaCallback
    ) {
        initStream(deviceId, 15_000, 40, mediaCallBack)
    }

    /**
     * Stored on the manager and not on the surfaces.
     */
    fun setOnAngleChangedCallback(callback: OnAngleChangedCallback?) {
        streamManager.angleChangedCallback = callback
    }

    /** 透出拉流码率监听 */
    fun setVideoRateListener(videoRateListener: VideoRateLisener) {
        streamManager.videoRateListener = videoRateListener
    }

    /**
     * streamIndex selects the stream, and streamManager interprets it.
     */
    fun startRealTimeStream(streamIndex: Int, talkVolumeCB: TalkVolumeCallback? = null, onCreateStreamListener: OnCreateStreamListener? = null) {
        streamManager.startRealTimeStream(streamIndex, talkVolumeCB, onCreateStreamListener)
    }

    fun startCloudStream(startTime: String, endTime: String, timeStampChangedCallback: TimeStampChangedCallback?, onCreateStreamListener: OnCreateStreamListener? = null) {
        streamManager.startCloudStream(startTime, endTime, timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudStream(startTime: String, timeStampChangedCallback: TimeStampChangedCallback?, onCreateStreamListener: OnCreateStreamListener? = null) {
        // Passes an empty end time to the full overload.
        startCloudStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    /** 录像回看/存储回看 */
    fun startRecordStream(startTime: String, endTime: String, timeStampChangedCallback: TimeStampChangedCallback?, onCreateStreamListener: OnCreateStreamListener? = null) {
        streamManager.startRecordStream(startTime, endTime, timeStampChangedCallback, onCreateStreamListener)
    }

    fun startRecordStream(startTime: String, timeStampChangedCallback: TimeStampChangedCallback?, onCreateStreamListener: OnCreateStreamListener? = null) {
        // Passes an empty end time to the full overload.
        startRecordStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    /** 回看倍速播放；[reverse] 表示倒放 */
    fun startStreamPlayScale(reverse: Boolean, videoSpeed: Double) {
        // videoSpeed is passed through unchanged, with no range check here.
        streamManager.startStreamPlayScale(reverse, videoSpeed)
    }

    /** 正放倍速 */
    fun startStreamPlayScale(videoSpeed: Double) {
        streamManager.startStreamPlayScale(false, videoSpeed)
    }

    /**
     * Forwards the index. No layout changes here.
     */
    fun switchStream(streamIndex: Int) {
        streamManager.switchStream(streamIndex)
    }

    /** 本地录像为 mp4 */
    fun startLocalRecord(
        filePath: String,
        onSuccess: IRecordMP4Listener?,
        onFail: Runnable?
    ) {
        // onFail runs as a plain Runnable, with no error detail given to it.
        streamManager.startLocalRecord(filePath, onSuccess, onFail)
    }

    fun stopLocalRecord() {
        streamManager.stopLocalRecord()
    }

    /**
     * Takes the Application explicitly rather than this view's context.
     */
    fun activateVoice(application: Application) {
        streamManager.activateVoice(application)
    }

    fun stopMute() {
        streamManager.stopMute()
    }

    fun startMute() {
        streamManager.startMute()
    }

    /** 开启双向对讲 */
    fun startTalk() {
        streamManager.startTalk()
    }

    fun stopTalk() {
        streamManager.stopTalk()
    }

    fun stopStream() {
        streamManager.stopStream()
    }

    fun pauseRecordStream() {
        streamManager.pauseRecordStream()
    }

    fun resumeRecordStream() {
        streamManager.resumeRecordStream()
    }

    /** 开关平滑播放模式 */
    fun setSmoothMode(openFlag: Boolean) {
        streamManager.smoothMode = openFlag
    }

    /** 释放所有子 GLSurfaceView 与拉流管理器 */
    fun destroy() {
        // Order: the surfaces are destroyed, then any pending capture is cancelled, then the
        // manager is released. The lists and maps keep their entries.
        originSurfaceList.forEach { it.destroy() }
        captureJob?.cancel()
        captureJob = null
        streamManager.release()
    }

    /**
     * Read from the manager on every access.
     */
    val currStreamId: Int
        get() = streamManager.mStreamId

    /**
     * 屏幕旋转入口：竖屏宽度/横屏高度作为边长，并刷新 [applyCurrentScreenMode]。
     */
    fun orientationChanged(
        orientation: Int,
        viewportWidthPx: Int? = null,
        viewportHeightPx: Int? = null
    ) {
        // Other orientation values return early and leave all state unchanged.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE) return
        currOrientation = orientation
        if (viewportWidthPx != null && viewportWidthPx > 0) {
            lastViewportWidthPx = viewportWidthPx
        }
        if (viewportHeightPx != null && viewportHeightPx > 0) {
            lastViewportHeightPx = viewportHeightPx
        }
        // Example: landscape with viewport 2400×1080 sets adaptiveWH to 1080 and keeps both sizes
        // for resolveLandscapeScreenMetrics. Without a viewport, the screen height is used.
        adaptiveWH = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (viewportWidthPx != null && viewportWidthPx > 0) viewportWidthPx
            else ZJUtil.getScreenWidth(ApplicationProxy.getApplication())
        } else {
            if (viewportHeightPx != null && viewportHeightPx > 0) viewportHeightPx
            else ZJUtil.getScreenHeight(ApplicationProxy.getApplication())
        }
        applyCurrentScreenMode()
    }

    /** 横屏宫格可用区域：优先使用最近一次横向视口尺寸，否则使用 Display 真实尺寸 */
    private fun resolveLandscapeScreenMetrics(): Pair<Int, Int> {
        val viewportWidth = lastViewportWidthPx
        val viewportHeight = lastViewportHeightPx
        // The width > height check keeps a viewport recorded in portrait from being used for the
        // landscape grid.
        if (viewportWidth > 0 && viewportHeight > 0 && viewportWidth > viewportHeight) {
            return viewportWidth to viewportHeight
        }
        @Suppress("DEPRECATION")
        val windowManager =
            ApplicationProxy.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(metrics)
        // Puts the larger side first whatever the current rotation, so 1080×2400 metrics return
        // 2400 to 1080.
        return if (metrics.widthPixels >= metrics.heightPixels) {
            metrics.widthPixels to metrics.heightPixels
        } else {
            metrics.heightPixels to metrics.widthPixels
        }
    }

    /**
     * 挂起式采集各路预览图，整体 1s 超时；超时或出错时返回空集合。
     */
    suspend fun captureVideoImagesKT(): SparseArray<Bitmap> {
        // The flow emits a single array and first() collects it. Surfaces are captured one after
        // another. If the one-second timeout fires, its cancellation exception is caught here and
        // an empty array is returned.
        return try {
            flow {
                val bitmaps = SparseArray<Bitmap>()
                withTimeout(1000) {
                    originSurfaceList.forEach { surfaceView ->
                        val captureBitmap = captureVideoImage(surfaceView)
                        // The key is the surface's camera id.
                        bitmaps.put(captureBitmap.first, captureBitmap.second)
                    }
                    emit(bitmaps)
                }
            }.first()
        } catch (e: Exception) {
            e.printStackTrace()
            SparseArray()
        }
    }

    /** 异步截图（IO 协程采集，再切主线程回调） */
    fun captureVideoImages(captureBitmapCB: OnCaptureBitmapListCallback) {
        // A call made while a capture is running returns without ever calling its callback.
        if (captureJob?.isActive == true) return
        // Each call creates its own IO scope. The result goes to the callback through a child
        // coroutine on Main.
        captureJob = CoroutineScope(Dispatchers.IO).launch {
            val bitmaps = captureVideoImagesKT()
            launch(Dispatchers.Main) {
                captureBitmapCB.onCaptureBitmaps(bitmaps)
            }
        }
    }

    /** 单路截图，挂起直到渲染器回调返回 */
    internal suspend fun captureVideoImage(surfaceView: SingleGLSurfaceViewV2): Pair<Int, Bitmap> {
        // Suspends until the renderer callback resumes the continuation. Cancellation, such as the
        // outer timeout, abandons the wait.
        return suspendCancellableCoroutine { continuation ->
            surfaceView.mRender.captureBitmap(CaptureVideoImageCallback(continuation, surfaceView))
        }
    }

    /** 设置指定 surface 的软缩放倍数，下标越界时忽略 */
    fun setSoftZoomScale(scale: Float, index: Int = 0) {
        // Only indices below the list size are applied. Index 0 is the first created surface,
        // whatever the current swap order.
        if (index < originSurfaceList.size) {
            originSurfaceList[index].setGLZoomWithMiddle(scale)
        }
    }

    /**
     * A missing surface reports 1f.
     */
    fun getSoftZoomScale(index: Int = 0): Float {
        if (index < originSurfaceList.size) {
            return originSurfaceList[index].getGLZoom()
        }
        return 1f
    }

    /**
     * Zoom is reported unsupported for a surface flagged as human track, such as the extra
     * HumanTrack surface, and for missing indices.
     */
    fun supportZoom(index: Int = 0): Boolean {
        if (index < originSurfaceList.size) {
            return !originSurfaceList[index].mHumanTrackFlag
        }
        return false
    }

    /**
     * Applies to every surface, including inner videos.
     */
    fun enableGesturePtz(flag: Boolean) {
        originSurfaceList.forEach { it.enableGesturePtz(flag) }
    }

    fun enableDrag3DPosLine(flag: Boolean) {
        originSurfaceList.forEach { it.enableDrag3DPosLine(flag) }
    }

    /**
     * 单目人形追踪设备在竖屏单屏布局下隐藏画中画。
     */
    fun setHideHumanTrackSurface(isHide: Boolean) {
        // True only for a one-camera HumanTrack config. It does not relayout; it takes effect on
        // the next portrait single-screen layout.
        hideHumanTrack =
            isHide && cameraCount == 1 && mPlayerConfig?.devicePlayerType is DevicePlayerType.HumanTrack
    }

    fun setVideoMode(screenMode: MSScreenMode) {
        if (originSurfaceList.isEmpty()) return
        // If neither the mode nor the surface count changed, the swapped order and main index
        // survive, so reapplying the same mode keeps the user's arrangement.
        val hasModeChanged = mScreenMode != screenMode
        mScreenMode = screenMode
        // Fill-viewport is enabled only for SPECIAL_POR_SCREEN.
        scrollView.isFillViewport = screenMode == MSScreenMode.SPECIAL_POR_SCREEN
        if (hasModeChanged || changedSurfaceList.size != originSurfaceList.size) {
            changedSurfaceList.clear()
            changedSurfaceList.addAll(originSurfaceList)
            // 新布局从 originSurfaceList[0] 作为主屏开始
            mainStreamListIndex = 0
        }
        when (currOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                if (mScreenMode == MSScreenMode.SPECIAL_POR_SCREEN) {
                    changeScreenPortraitMode()
                } else {
                    portraitVideoModeLayout(changedSurfaceList)
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                landscapeVideoModeLayout(changedSurfaceList)
            }
        }
    }

    fun setMaxHeightForScroll(maxHeight: Int) {
        // A negative value or landscape only clears the field and leaves the container height as
        // is.
        if (maxHeight < 0 || currOrientation != Configuration.ORIENTATION_PORTRAIT) {
            scrollMaxHeight = -1
            return
        }
        scrollMaxHeight = maxHeight
        // Example: max 800 with later content 1214 leaves the container at 800; content 607
        // shrinks it to 607 on the next portrait layout.
        scrollView.layoutParams = scrollView.layoutParams.apply {
            height = maxHeight
        }
        requestLayout()
    }

    // 隐藏或显示画中画
    fun setInnerVideoVisibility(show: Boolean) {
        showInnerVideo = show
        // Only surfaces marked innerVideo are toggled, so main surfaces stay visible.
        originSurfaceList.forEach {
            if (it.innerVideo) {
                it.visibility = if (showInnerVideo) View.VISIBLE else View.GONE
            }
        }
    }

    /** 竖屏当前机型可选分屏模式 */
    fun getPorSupportScreenMode(): MutableList<MSScreenMode> {
        // Example: MultiCamera with 3 cameras gives SINGLE, DOUBLE, VERTICAL_SORT, TRIANGULAR;
        // with 4 it omits TRIANGULAR. FakeTriple lists TRIANGULAR for any count. A null config
        // falls into the else branch.
        val modes = mutableListOf<MSScreenMode>()
        val deviceType = mPlayerConfig?.devicePlayerType
        when(deviceType) {
            is DevicePlayerType.MergeHorizontal -> {
                // 横向拼接只走双屏模式
                modes.add(MSScreenMode.DOUBLE_SCREEN)
            }
            is DevicePlayerType.HumanTrack -> {
                modes.add(MSScreenMode.SINGLE_SCREEN)
                modes.add(MSScreenMode.DOUBLE_SCREEN)
            }
            is DevicePlayerType.MultiCamera -> {
                modes.add(MSScreenMode.SINGLE_SCREEN)
                modes.add(MSScreenMode.DOUBLE_SCREEN)
                if (cameraCount > 2) {
                    modes.add(MSScreenMode.VERTICAL_SORT)
                    if (cameraCount == 3) {
                        modes.add(MSScreenMode.TRIANGULAR)
                    }
                }
            }
            is DevicePlayerType.FakeTriple -> {
                modes.add(MSScreenMode.SINGLE_SCREEN)
                modes.add(MSScreenMode.DOUBLE_SCREEN)
                if (cameraCount > 2) {
                    modes.add(MSScreenMode.VERTICAL_SORT)
                }
                modes.add(MSScreenMode.TRIANGULAR)
            }
            else -> {
                modes.add(MSScreenMode.SINGLE_SCREEN)
                if (cameraCount > 2) {
                    modes.add(MSScreenMode.VERTICAL_SORT)
                    if (cameraCount == 3) {
                        modes.add(MSScreenMode.TRIANGULAR)
                    }
                }
            }
        }
        return modes
    }

    /** 横屏可选：单屏始终支持；FakeTriple 或三路以上设备额外支持铺满宫格 */
    fun getLandSupportScreenMode(): MutableList<MSScreenMode> {
        // Example: a two-camera MultiCamera gets only LAND_SINGLE_SCREEN; three cameras add
        // LAND_TILE_SCREEN.
        val modes = mutableListOf<MSScreenMode>()
        modes.add(MSScreenMode.LAND_SINGLE_SCREEN)
        val deviceType = mPlayerConfig?.devicePlayerType
        if (deviceType is DevicePlayerType.FakeTriple || cameraCount > 2) {
            modes.add(MSScreenMode.LAND_TILE_SCREEN)
        }
        return modes
    }

    /** 切换横屏“铺满宫格”，仅横屏且设备支持时生效 */
    fun applyLandscapeTileMode(tile: Boolean) {
        // Returns silently outside landscape or when tiling is not offered. Switching back to
        // single screen is allowed in every landscape case.
        if (currOrientation != Configuration.ORIENTATION_LANDSCAPE) return
        val target = if (tile) MSScreenMode.LAND_TILE_SCREEN else MSScreenMode.LAND_SINGLE_SCREEN
        if (tile && !getLandSupportScreenMode().contains(MSScreenMode.LAND_TILE_SCREEN)) return
        setVideoMode(target)
    }

    /**
     * 按 [mDeviceId] 与 [cameraCount]、[mPlayerConfig] 类型生成 `SingleGLSurfaceViewV2` 子视图。
     */
    private fun checkDeviceCamCount() {
        val devicePlayerType = mPlayerConfig?.devicePlayerType
        // 获取设备的主摄 id，放到列表第一个播放，其余机位依次排在后面
        val camIds = arrayListOf<Int>().apply {
            // Example: cameraCount 3 with main id 1 gives [1, 0, 2], so the main camera is created
            // at index 0.
            val mainCameraId = HmSdk.getSdkInstance().newDeviceConfigInstance()
                .getCameraID(mDeviceId, true)
            add(mainCameraId)
            (0 until cameraCount).forEach {
                if (it != mainCameraId) {
                    add(it)
                }
            }
        }
        // MergeHorizontal ignores camIds. It creates exactly two surfaces, both for camera 0 at
        // indices 0 and 1, sharing hard-decode data. The second receives the ratio and a callback
        // that links it to the first.
        when(devicePlayerType) {
            is DevicePlayerType.MergeHorizontal -> {
                // 合拼左右的播放处理，固定两路
                val v = createAndAddSurfaceView(0, 0, true)
                v.setSubMergeHorParam(devicePlayerType.subPercent)
                val vv = createAndAddSurfaceView(0, 1, true)
                // 合并左右的，副屏固定不做软缩放
                vv.enableSoftZoom(false)
                vv.setRootMergeHorParam(devicePlayerType.ratio, MergeHorMoveCallback(v, vv))
            }
            else -> {
                // n is the surface's position and chooses its view id; id is the camera. Each
                // device type sets its flags only for one position.
                camIds.forEachIndexed { n, id ->
                    var support3D = false
                    var sharedHardData = false
                    var splitBean: ScreenSplitBean? = null
                    when(devicePlayerType) {
                        is DevicePlayerType.HumanTrack -> {
                            // 人形追踪：第一个机位共享硬解数据
                            if (n == 0) {
                                sharedHardData = true
                            }
                        }

                        is DevicePlayerType.MultiCamera -> {
                            // 多目设备中，只对第二路按设备能力开启3D位置
                            if (n == 1) {
                                support3D = DeviceAbilityTools.support3DPosition(mDeviceId, id)
                            }
                        }

                        is DevicePlayerType.FakeTriple -> {
                            // 虚拟三目：第二路做软分割播放
                            if (n == 1){
                                sharedHardData = true
                                splitBean = devicePlayerType.splitBean
                            }
                        }
                        else -> {}
                    }
                    val v = createAndAddSurfaceView(id, n, sharedHardData, support3DPosition = support3D)
                    splitBean?.let {
                        v.setSplitScreen(it, 0)
                    }
                }
                // Extra surfaces go after the per-camera ones at index camIds.size. HumanTrack
                // adds a second view of the main camera with minimum zoom 2.0, no soft zoom and
                // the human-track flag. FakeTriple adds part 1 of the split for the second camera,
                // while position 1 shows part 0.
                when(devicePlayerType){
                    is DevicePlayerType.HumanTrack -> {
                        // 人形追踪：额外加一个主摄画面的画中画，用于显示追踪画面
                        val v = createAndAddSurfaceView(camIds[0], camIds.size,
                            true, 2.0f)
                        v.enableSoftZoom(false)
                        v.setHumanTrackFlag(true)
                    }
                    is DevicePlayerType.FakeTriple -> {
                        // 虚拟三目：第二路再加一个 surface 显示分割后的另一半画面
                        val v = createAndAddSurfaceView(camIds[1], camIds.size,
                            true)
                        v.setSplitScreen(devicePlayerType.splitBean, 1)
                    }
                    else -> {}
                }
            }
        }
        // The layout runs before streamManager receives the list, so the manager gets surfaces
        // that are already placed.
        applyCurrentScreenMode()
        logSurfaceListOrder("checkDeviceCamCount origin", originSurfaceList)
        streamManager.setSurfaceList(originSurfaceList)
    }

    /**
     * 创建 surface 并挂到 [rootView]，记录机位与超宽码流比例。
     */
    private fun createAndAddSurfaceView(camId: Int, index: Int, sharedHardData: Boolean,
                                        minZoom: Float = 1.0f, support3DPosition: Boolean = false): SingleGLSurfaceViewV2 {
        val ctx = context
        // Tapping a surface other than the current main swaps it in through swapInnerVideo, using
        // its position in the current order. Ordinary clicks go to the view's click listener.
        val sv = SingleGLSurfaceViewV2(ctx, null, sharedHardData, object : OnSpecialClickListener {
            override fun onClickInnerVideo(surfaceView: SingleGLSurfaceViewV2) {
                val clickedIndex = changedSurfaceList.indexOf(surfaceView)
                if (clickedIndex >= 0 && clickedIndex != mainStreamListIndex) {
                    swapInnerVideo(clickedIndex)
                }
            }

            override fun onNormalClick() {
                rootClickListener?.run()
            }
        })
        // Example: adaptiveWH 1080 gives 1080×607; a wide 3.56 ratio gives 1080×303. The layout
        // methods replace this size later.
        val normalWideRatio = getNormalWideStreamRatio(camId)
        val lw = porSurfaceWidth
        val lh = getHeightByRatio(porSurfaceWidth, porSurfaceHeight, normalWideRatio)
        val clp = ConstraintLayout.LayoutParams(lw, lh)
        // Constraint layouts reference these ids. Indices 1 to 9 each get their own id; 0 and any
        // other index get surface0.
        val resourceId = when(index){
            1 -> R.id.surface1
            2 -> R.id.surface2
            3 -> R.id.surface3
            4 -> R.id.surface4
            5 -> R.id.surface5
            6 -> R.id.surface6
            7 -> R.id.surface7
            8 -> R.id.surface8
            9 -> R.id.surface9
            else -> R.id.surface0
        }
        sv.setId(resourceId)
        sv.layoutParams = clp
        sv.initRender(mDeviceId, camId, index, minZoom, support3DPosition)
        // Both maps are keyed by the surface, so two surfaces of the same camera keep separate
        // entries. The ratio map holds only wide streams.
        surfaceCamIdMap[sv] = camId
        if (normalWideRatio > 0f) {
            normalWideStreamRatioMap[sv] = normalWideRatio
        }
        originSurfaceList.add(sv)
        rootView.addView(sv)
        return sv
    }

    /** 从设备配置读取码流宽高，取第一个宽高有效的码流的宽高比，取不到时返回 -1 */
    private fun getStreamWidthOverHeight(camId: Int): Float {
        // MergeHorizontal devices and an empty device id skip the lookup. If the per-camera lookup
        // throws, the device-level camera info is used instead.
        if (mPlayerConfig?.devicePlayerType is DevicePlayerType.MergeHorizontal || mDeviceId.isEmpty()) {
            return -1f
        }
        val streamers = try {
            HmSdk.getSdkInstance().newDeviceConfigInstance()
                .getCameraInfo(mDeviceId, camId).streamerList
        } catch (_: Exception) {
            HmSdk.getSdkInstance().newDeviceConfigInstance()
                .getCameraInfo(mDeviceId).streamerList
        }
        if (streamers.isNullOrEmpty()) {
            return -1f
        }
        // Example: a first stream with size 0×0 is skipped, and a next stream of 1920×1080 returns
        // 1.777.
        for (streamBean in streamers) {
            val width = streamBean.videoParam.videoWidth
            val height = streamBean.videoParam.videoHeight
            if (width > 0 && height > 0) {
                return width / height.toFloat()
            }
        }
        return -1f
    }

    /**
     * 超宽码流（高宽比小于 [NORMAL_WIDE_STREAM_HW_RATIO_LIMIT]）返回其宽高比，否则返回 -1。
     */
    private fun getNormalWideStreamRatio(camId: Int): Float {
        // Example: 3840×1080 gives ratio 3.56 and height/width 0.28, below 0.3, so 3.56 is
        // returned; 1920×1080 gives 0.5625, so -1.
        val ratio = getStreamWidthOverHeight(camId)
        if (ratio <= 0f) {
            return -1f
        }
        val hwRatio = 1f / ratio
        return if (hwRatio < NORMAL_WIDE_STREAM_HW_RATIO_LIMIT) ratio else -1f
    }

    /**
     * 按码流真实宽高比计算内容高度，取不到比例时使用槽位高度。
     */
    private fun resolveStreamContentHeight(surfaceView: SingleGLSurfaceViewV2, slotHeight: Int): Int {
        // 映射中没有超宽比例时，按机位读取设备配置中的码流比例
        var ratio = normalWideStreamRatioMap[surfaceView] ?: -1f
        // Unlike the wide map, the fallback accepts any stream ratio. Example: width 1080 with a
        // 4:3 stream gives 810, taller than a 607 slot, and the pad then clamps to 0.
        if (ratio <= 0f) {
            val camId = surfaceCamIdMap[surfaceView]
            if (camId != null) {
                ratio = getStreamWidthOverHeight(camId)
            }
        }
        if (ratio <= 0f) {
            return slotHeight
        }
        return getHeightByRatio(porSurfaceWidth, slotHeight, ratio)
    }

    private fun resolveSlotInnerVerticalPad(contentHeight: Int, slotHeight: Int): Int {
        // Example: slot 607 with content 303 gives a pad of 152.
        return ((slotHeight - contentHeight) / 2).coerceAtLeast(0)
    }

    /**
     * 竖屏按槽位布局单个 surface（双屏布局使用）。
     */
    private fun layoutPortraitSlotSurface(
        surfaceView: SingleGLSurfaceViewV2,
        slotIndex: Int,
        slotCount: Int,
        centerInSlot: Boolean
    ) {
        // Top and bottom margins reserve the other slots. Example: slot 1 of 2, slot 607, content
        // 303, pad 152 gives top 759 and bottom 152, so the surface fills 759–1062 of the
        // 1214-high container. The last slot saves flag 0 and the others save 2.
        val lw = porSurfaceWidth
        val slotHeight = porSurfaceHeight
        val contentHeight = resolveStreamContentHeight(surfaceView, slotHeight)
        val slotInnerPad =
            if (centerInSlot) resolveSlotInnerVerticalPad(contentHeight, slotHeight) else 0
        val clp = surfaceView.layoutParams as ConstraintLayout.LayoutParams
        resetAllAttr(clp)
        clp.width = lw
        clp.height = contentHeight
        clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        clp.topMargin = slotIndex * slotHeight + slotInnerPad
        clp.bottomMargin = (slotCount - 1 - slotIndex) * slotHeight + slotInnerPad
        clp.verticalBias = if (centerInSlot) 0.5f else 0f
        clp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        clp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        clp.leftMargin = 0
        clp.rightMargin = 0
        surfaceView.layoutParams = clp
        surfaceView.visibility = View.VISIBLE
        surfaceView.saveVideoModeLayout(false, if (slotIndex == slotCount - 1) 0 else 2)
        surfaceView.setRenderType(GLRenderTypeEnum.FIT_XY)
        surfaceView.showTrackBlock(false)
        surfaceView.translationY = 0f
    }

    // 根据设备的视频流宽高比例和当前宽度参数，获取计算后的高度
    private fun getHeightByRatio(lw: Int, lh: Int, ratioWH: Float): Int {
        // Example: width 1080 at ratio 3.56 gives 303; a non-positive ratio returns lh unchanged.
        // The result is at least 1.
        return if (ratioWH > 0) {
            (lw / ratioWH).toInt().coerceAtLeast(1)
        } else {
            lh
        }
    }

    private fun swapInnerVideo(clickedIndex: Int) {
        // Clamping keeps a stale index inside the list; an empty list gives 0.
        val safeIndex = clickedIndex.coerceIn(0, (changedSurfaceList.size - 1).coerceAtLeast(0))
        // Example: double screen with four surfaces, tapping position 3 swaps it with position 1,
        // and position 0 stays on top. Every other case only moves the main index; in single
        // screen, tapping position 2 makes it main and turns the rest into inner videos.
        if (mScreenMode == MSScreenMode.DOUBLE_SCREEN && changedSurfaceList.size > 2 && safeIndex >= 2) {
            // 双屏：点击的画中画与第二槽位（index=1）交换
            val innerIndex = 1
            val temp = changedSurfaceList[innerIndex]
            changedSurfaceList[innerIndex] = changedSurfaceList[safeIndex]
            changedSurfaceList[safeIndex] = temp
            logSurfaceListOrder(
                "swapInnerVideo doubleScreen swap slot=$innerIndex pip=$safeIndex",
                changedSurfaceList
            )
        } else {
            // 其它情况：仅变更主屏下标，不修改列表顺序
            mainStreamListIndex = safeIndex
            logSurfaceListOrder(
                "swapInnerVideo mainIndex=$mainStreamListIndex",
                changedSurfaceList
            )
        }
        // Clears offsets left from dragging or earlier layouts before the relayout in the current
        // orientation.
        changedSurfaceList.forEach { it.translationY = 0f }
        if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitVideoModeLayout(changedSurfaceList)
        } else {
            landscapeVideoModeLayout(changedSurfaceList)
        }
    }

    /**
     * Clamps against the given list, so a shorter list cannot make the index go out of range.
     */
    private fun resolveMainStreamIndex(surfaceList: List<SingleGLSurfaceViewV2>): Int =
        if (surfaceList.isEmpty()) 0
        else mainStreamListIndex.coerceIn(0, surfaceList.lastIndex)

    // 打印当前 surface 顺序与主屏/画中画角色
    private fun logSurfaceListOrder(tag: String, surfaceList: List<SingleGLSurfaceViewV2>) {
        // The roles printed match the main index that the layouts will use.
        val mainIdx = resolveMainStreamIndex(surfaceList)
        val details = surfaceList.mapIndexed { index, surface ->
            val camId = surfaceCamIdMap[surface]
            val role = if (index == mainIdx) "main" else "pip"
            "[$index]camId=$camId inner=${surface.innerVideo} $role"
        }
        println(
            "XhMSPlayerView $tag mainStreamListIndex=$mainStreamListIndex ${details.joinToString()}"
        )
    }

    private fun landscapeVideoModeLayout(surfaceList: List<SingleGLSurfaceViewV2>) {
        // Container and root fill the parent and are centered, which portrait layouts undo by
        // setting explicit heights and gravity 0.
        scrollView.layoutParams = scrollView.layoutParams.apply { width = -1;height = -1 }
        rootView.layoutParams = (rootView.layoutParams as FrameLayout.LayoutParams).apply {
            width = -1;height = -1
            gravity = Gravity.CENTER
        }
        if (mScreenMode == MSScreenMode.LAND_SINGLE_SCREEN) {
            // Example: adaptiveWH 1080 gives inner videos 270 high and 480 wide, placed over the
            // one main surface.
            val lineHeight = adaptiveWH / 4
            val lineWidth = (lineHeight / 9f * 16).toInt()
            val lineSurfaceList: MutableList<SingleGLSurfaceViewV2> = arrayListOf()
            val mainIndex = resolveMainStreamIndex(surfaceList)
            val mainSurface = surfaceList[mainIndex]
            lineSurfaceList.add(mainSurface)
            // One column makes the main surface fill the landscape metrics.
            landscapeHorizontalLayout(lineSurfaceList, 1)
            val innerPipList = surfaceList
                .filterIndexed { index, _ -> index != mainIndex }.toMutableList()
            if (innerPipList.isNotEmpty()) {
                innerVideoLayout(lineWidth, lineHeight, innerPipList, lineSurfaceList)
            }
        } else {
            val devicePlayerType = mPlayerConfig?.devicePlayerType
            // A two-surface MergeHorizontal accepts only LAND_MERGE_HOR_SINGLE_SCREEN here. Other
            // modes fall back to single screen by recursion, laid out with the creation order.
            if (devicePlayerType is DevicePlayerType.MergeHorizontal && surfaceList.size == 2) {
                if (mScreenMode != MSScreenMode.LAND_MERGE_HOR_SINGLE_SCREEN) {
                    // 当前状态不支持就还原为横屏单屏
                    mScreenMode = MSScreenMode.LAND_SINGLE_SCREEN
                    landscapeVideoModeLayout(originSurfaceList)
                    return
                }
                // 合拼左右的模式下，把主画面关闭掉
                originSurfaceList[0].visibility = View.GONE
                val subSurfaceList = arrayListOf<SingleGLSurfaceViewV2>()
                subSurfaceList.add(originSurfaceList[1])
                originSurfaceList[1].setGLZoomWithMiddle(1f)
                landscapeHorizontalLayout(subSurfaceList, 1, GLRenderTypeEnum.FIT_REAL_WIDTH)
            } else {
                // All other modes, including DOUBLE_SCREEN and LAND_TILE_SCREEN, use a two-column
                // grid.
                landscapeHorizontalLayout(surfaceList, 2)
            }
        }
        // Example: landscape adaptiveWH 1080 with porSurfaceHeight 607 reports 1080.
        updateContentLayoutHeight(adaptiveWH.coerceAtLeast(porSurfaceHeight))
    }

    /**
     * 横屏宫格布局；只有一路且为超宽码流时按比例居中。
     */
    private fun landscapeHorizontalLayout(
        horSurfaceList: List<SingleGLSurfaceViewV2>,
        column: Int,
        renderType: GLRenderTypeEnum = GLRenderTypeEnum.FIT_CENTER
    ) {
        // Example: three surfaces, two columns, 2400×1080 gives 2 rows of 1200×540 cells. Position
        // 2 sits at row 1, column 0 and pins its right side to the parent. Position 1 has no
        // surface below it, so its bottom pins to the parent.
        val (screenWidth, screenHeight) = resolveLandscapeScreenMetrics()
        val normalColumn = horSurfaceList.size
        val actualColumn = if (normalColumn < column) normalColumn else column
        // The row count is at least 1, so one surface gets a single row.
        val normalLine = ceil(normalColumn.toFloat() / column).let { if (it < 1) 1 else it.toInt() }
        val actualLine = normalLine
        val surfaceWidth = screenWidth / actualColumn
        val surfaceHeight = screenHeight / actualLine

        for (lineListIndex in 0 until actualLine) {
            for (columnListIndex in 0 until actualColumn) {
                val listIndex = (lineListIndex * actualColumn) + columnListIndex
                if (listIndex >= normalColumn) {
                    break
                }
                var lw: Int
                var lh: Int
                val surfaceView = horSurfaceList[listIndex]
                val ratio = normalWideStreamRatioMap[surfaceView] ?: -1f
                // Only a lone wide stream is fitted by ratio. Example: cell 2400×1080 at 3.56
                // gives 2400×674; if the height exceeded the cell, the height would be capped and
                // the width becomes height × ratio.
                val narrowWideStream = normalColumn == 1 && ratio > 0f
                if (narrowWideStream) {
                    lw = surfaceWidth
                    lh = getHeightByRatio(lw, surfaceHeight, ratio)
                    if (lh > surfaceHeight) {
                        lh = surfaceHeight
                        lw = (surfaceHeight * ratio).toInt().coerceAtLeast(1)
                    }
                } else {
                    lw = surfaceWidth
                    lh = surfaceHeight
                }

                // Restored before editing the layout params, which are then rebuilt from a reset
                // state.
                surfaceView.restoreVideoLayout()
                val clp = surfaceView.layoutParams as ConstraintLayout.LayoutParams
                resetAllAttr(clp)
                clp.width = lw
                clp.height = lh
                if (lineListIndex == 0) {
                    // Row and column heads start a packed chain with bias 0, so the grid is
                    // anchored to the top-left.
                    clp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    clp.verticalBias = 0f
                    clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    // 非首行：顶部接在上一行同列的底部
                    clp.topToBottom = horSurfaceList[((lineListIndex - 1) * actualColumn) + columnListIndex].id
                }
                if (lineListIndex == actualLine - 1) {
                    clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    clp.bottomMargin = 0
                } else {
                    // 非末行：底部接在下一行同列的顶部，下一行没有该列时贴底
                    if (((lineListIndex + 1) * actualColumn) + columnListIndex < normalColumn) {
                        clp.bottomToTop = horSurfaceList[((lineListIndex + 1) * actualColumn) + columnListIndex].id
                    } else {
                        clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }

                if (columnListIndex == 0) {
                    clp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    clp.horizontalBias = 0f
                    clp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    clp.leftToRight = horSurfaceList[listIndex - 1].id
                }
                if (columnListIndex == actualColumn - 1) {
                    clp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    if (listIndex + 1 < normalColumn) {
                        clp.rightToLeft = horSurfaceList[listIndex + 1].id
                    } else {
                        clp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
                // Pins the lone wide stream top and bottom with bias 0.5, which centers it
                // vertically.
                if (narrowWideStream) {
                    clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    clp.bottomMargin = 0
                    clp.verticalBias = 0.5f
                }

                surfaceView.layoutParams = clp
                surfaceView.visibility = View.VISIBLE
                // Adds 2 when the cell is not in the last row and 8 when it is not in the last
                // column. Example: the top-left cell of a 2×2 grid saves 10.
                var constrainFlag = 0
                if (lineListIndex < actualLine -1) {
                    constrainFlag += 2
                }
                if (columnListIndex < actualColumn -1) {
                    constrainFlag += 8
                }
                surfaceView.saveVideoModeLayout(false, constrainFlag)
                surfaceView.setRenderType(
                    if (narrowWideStream) GLRenderTypeEnum.FIT_XY else renderType
                )
                surfaceView.showTrackBlock(false)
            }
        }
    }

    /**
     * 竖屏布局：按当前模式排布 surface，并更新容器与滚动区域高度。
     */
    private fun portraitVideoModeLayout(surfaceList: MutableList<SingleGLSurfaceViewV2>) {
        // Inner video size is a quarter of the slot. Example: 1080 gives 270×151 before any
        // wide-ratio height.
        val lw = porInnerSurfaceWidth
        val lh = porInnerSurfaceHeight
        val viewHeight =
        if (mScreenMode == MSScreenMode.SINGLE_SCREEN && surfaceList.isNotEmpty()) {
                // 单屏：主屏占满槽位，其余路作为画中画
                val mainIndex = resolveMainStreamIndex(surfaceList)
                val mainSurface = surfaceList[mainIndex]
                val innerSurfaceList = surfaceList
                    .filterIndexed { index, _ -> index != mainIndex }.toMutableList()
                logSurfaceListOrder(
                    "portraitSingleScreen mainIndex=$mainIndex",
                    surfaceList
                )
                val verticalSurfaceList = arrayListOf(mainSurface)
                // Returns the container height, which can exceed one slot when scrollMaxHeight is
                // larger.
                val viewHeight = portraitSingleScreenSlotLayout(mainSurface)
                // Hides every other surface, not only the human-track one.
                if (hideHumanTrack) {
                    innerSurfaceList.forEach {
                        it.visibility = View.GONE
                    }
                } else if (innerSurfaceList.isNotEmpty()) {
                    innerVideoLayout(lw, lh, innerSurfaceList, verticalSurfaceList)
                }
                // Runs after innerVideoLayout and reapplies the main surface's mode, render and
                // zoom settings.
                finalizeMainSurfaceLayout(mainSurface)
                logSurfaceListOrder(
                    "portraitSingleScreen afterLayout mainIndex=$mainIndex",
                    surfaceList
                )
                viewHeight
            } else if (mScreenMode == MSScreenMode.DOUBLE_SCREEN && surfaceList.size >= 2) {
                // subList is a view of the first two entries. The first inner video goes on the
                // lower slot, because innerVideoLayout assigns from the last main surface
                // backward.
                val verticalSurfaceList = surfaceList.subList(0, 2)
                val viewHeight = portraitDoubleScreenSlotLayout(verticalSurfaceList)
                innerVideoLayout(lw, lh, surfaceList.subList(2, surfaceList.size), verticalSurfaceList)
                viewHeight
            } else if (mScreenMode == MSScreenMode.TRIANGULAR && surfaceList.size == 3) {
                // Example: width 1080 gives 607 for the top surface plus 303 for the half-size
                // pair, 910 in total, unless the top stream is wide.
                val filterList = arrayListOf<SingleGLSurfaceViewV2>().apply {
                    add(surfaceList[0])
                }
                val h = portraitVerticalLayout(filterList)
                val hh = horizontalVideoLayout(surfaceList[0].id, surfaceList[1], surfaceList[2])
                h + hh
            } else {
                val devicePlayerType = mPlayerConfig?.devicePlayerType
                if (devicePlayerType is DevicePlayerType.MergeHorizontal && surfaceList.size == 2) {
                    when(mScreenMode) {
                        MSScreenMode.POR_MERGE_HOR_SINGLE_SCREEN -> {
                            // Hides the first surface and shows only the linked second one at zoom
                            // 1 with FIT_REAL_WIDTH. The double-screen branch shows it again
                            // because portraitVerticalLayout sets every laid-out surface visible.
                            originSurfaceList[0].visibility = View.GONE
                            val subSurfaceList = arrayListOf<SingleGLSurfaceViewV2>()
                            subSurfaceList.add(originSurfaceList[1])
                            originSurfaceList[1].setGLZoomWithMiddle(1f)
                            portraitVerticalLayout(subSurfaceList, false, GLRenderTypeEnum.FIT_REAL_WIDTH)
                        }
                        MSScreenMode.POR_MERGE_HOR_DOUBLE_SCREEN -> {
                            // checkSpecialRatio set to true lets each surface's specialRatio
                            // decide its height.
                            val viewHeight = portraitVerticalLayout(originSurfaceList, true)
                            originSurfaceList[1].setGLZoomWithMiddle(1f)
                            originSurfaceList[1].showTrackBlock(true)
                            viewHeight
                        }
                        else -> {
                            // 当前状态不支持就还原为竖屏单屏
                            mScreenMode = MSScreenMode.SINGLE_SCREEN
                            // The recursive call updates the containers itself, so this one
                            // returns early.
                            portraitVideoModeLayout(originSurfaceList)
                            return
                        }
                    }
                } else {
                    portraitVerticalLayout(surfaceList)
                }
            }

        val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = viewHeight
        // Clears the CENTER gravity that the landscape layout set.
        layoutParams.gravity = 0
        rootView.layoutParams = layoutParams

        scrollView.layoutParams = scrollView.layoutParams.apply {
            height = when {
                // Example: cap 800 with content 1214 gives 800, so the rest scrolls; cap 0 or -1
                // gives the full content height.
                scrollMaxHeight > 0 -> scrollMaxHeight.coerceAtMost(viewHeight)
                else -> viewHeight
            }
        }
        updateContentLayoutHeight(viewHeight)
    }

    /**
     * 竖屏双屏：前两路各占一个 16:9 槽位，返回总高度。
     */
    private fun portraitDoubleScreenSlotLayout(
        verticalSurfaceList: MutableList<SingleGLSurfaceViewV2>
    ): Int {
        val slotHeight = porSurfaceHeight
        // At most two slots. The first is top-aligned and the second is centered in its slot; the
        // result is the slot height times the count.
        val visibleCount = verticalSurfaceList.size.coerceAtMost(2)
        if (visibleCount == 0) return 0
        for (slotIndex in 0 until visibleCount) {
            val surfaceView = verticalSurfaceList[slotIndex]
            surfaceView.restoreVideoLayout()
            layoutPortraitSlotSurface(
                surfaceView,
                slotIndex,
                visibleCount,
                centerInSlot = slotIndex > 0
            )
        }
        return slotHeight * visibleCount
    }

    private fun resolveSingleScreenContainerHeight(): Int {
        val slotHeight = porSurfaceHeight
        return when {
            // Example: scrollMaxHeight 900 with slot 607 gives 900; a cap of 600 or less keeps
            // 607.
            scrollMaxHeight > slotHeight -> scrollMaxHeight
            else -> slotHeight
        }
    }

    private fun portraitSingleScreenSlotLayout(mainSurface: SingleGLSurfaceViewV2): Int {
        val slotHeight = porSurfaceHeight
        val containerHeight = resolveSingleScreenContainerHeight()
        // Example: container 900, slot 607 and full-height content give 146 on each side, so the
        // main surface is centered in the enlarged area.
        val slotTopPad = ((containerHeight - slotHeight) / 2).coerceAtLeast(0)
        val contentHeight = resolveStreamContentHeight(mainSurface, slotHeight)
        val slotInnerPad = resolveSlotInnerVerticalPad(contentHeight, slotHeight)
        val wasInner = mainSurface.innerVideo

        mainSurface.translationY = 0f
        val clp = mainSurface.layoutParams as ConstraintLayout.LayoutParams
        resetAllAttr(clp)
        clp.width = porSurfaceWidth
        clp.height = contentHeight
        clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        clp.topMargin = slotTopPad + slotInnerPad
        clp.bottomMargin = slotTopPad + slotInnerPad
        clp.verticalBias = 0.5f
        clp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        clp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        clp.leftMargin = 0
        clp.rightMargin = 0
        mainSurface.layoutParams = clp
        mainSurface.visibility = View.VISIBLE
        mainSurface.saveVideoModeLayout(false, 0)
        mainSurface.setRenderType(GLRenderTypeEnum.FIT_XY)
        mainSurface.showTrackBlock(false)
        // A surface promoted from inner video has its zoom reset to 1.
        if (wasInner) {
            mainSurface.setGLZoomWithMiddle(1f)
        }
        return containerHeight
    }

    private fun finalizeMainSurfaceLayout(mainSurface: SingleGLSurfaceViewV2) {
        // Only resets state and logs; it does not change size or constraints.
        val wasInner = mainSurface.innerVideo
        mainSurface.translationY = 0f
        mainSurface.saveVideoModeLayout(false, 0)
        mainSurface.setRenderType(GLRenderTypeEnum.FIT_XY)
        mainSurface.showTrackBlock(false)
        if (wasInner) {
            mainSurface.setGLZoomWithMiddle(1f)
        }
        val camId = surfaceCamIdMap[mainSurface]
        val height = mainSurface.layoutParams.height
        val isInner = mainSurface.innerVideo
        println(
            "XhMSPlayerView finalizeMain camId=$camId inner=$isInner " +
                "contentH=$height slotH=$porSurfaceHeight wasInner=$wasInner"
        )
    }

    /**
     * 竖屏纵向依次排列 surface，返回总高度。
     */
    private fun portraitVerticalLayout(
        verticalSurfaceList: MutableList<SingleGLSurfaceViewV2>,
        checkSpecialRatio: Boolean = false,
        renderType: GLRenderTypeEnum = GLRenderTypeEnum.FIT_XY
    ): Int {
        var plateHeight = 0
        verticalSurfaceList.forEachIndexed { n, surfaceView ->
            val lw: Int
            val lh: Int
            // Read before restoreVideoLayout, then used only when checkSpecialRatio is set.
            val specialRatio = surfaceView.specialRatio
            surfaceView.restoreVideoLayout()
            val clp = surfaceView.layoutParams as ConstraintLayout.LayoutParams
            resetAllAttr(clp)
            val normalWideRatio = normalWideStreamRatioMap[surfaceView] ?: -1f
            // Height order: specialRatio, then wide-stream ratio, then 16:9. Example: two plain
            // surfaces at width 1080 add up to 1214; a 3.56 stream adds 303.
            if (checkSpecialRatio && specialRatio > 0f) {
                lw = porSurfaceWidth
                lh = (lw / specialRatio).toInt()
            } else if (normalWideRatio > 0f) {
                lw = porSurfaceWidth
                lh = getHeightByRatio(lw, porSurfaceHeight, normalWideRatio)
            } else {
                lw = porSurfaceWidth
                lh = porSurfaceHeight
            }
            // Each surface hangs below the previous one by id, so the list order is the vertical
            // order.
            if (n == 0) {
                clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                clp.topToBottom = verticalSurfaceList[n - 1].id
            }
            clp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            clp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            clp.width = lw
            clp.height = lh
            plateHeight += clp.height
            surfaceView.layoutParams = clp
            surfaceView.visibility = View.VISIBLE
            surfaceView.saveVideoModeLayout(false, if (n == verticalSurfaceList.size - 1) 0 else 2)
            surfaceView.setRenderType(renderType)
            surfaceView.showTrackBlock(false)
        }
        return plateHeight
    }

    /**
     * 画中画布局：依次从最后一个主画面开始分配，同一主画面上的画中画纵向叠放。
     */
    private fun innerVideoLayout(
        innerSurfaceWidth: Int,
        innerSurfaceHeight: Int,
        innerSurfaceList: MutableList<SingleGLSurfaceViewV2>,
        porSurfaceList: MutableList<SingleGLSurfaceViewV2>
    ) {
        val aspectRatioList = SparseArray<InnerVideoBind>()
        val lastAspectRatioList = SparseArray<Int>()
        // Inner videos are handed out round-robin from the last main surface backward. Example:
        // three inner videos and two mains give pip0→main1, pip1→main0, pip2→main1 stacked under
        // pip0.
        val maxIndex = porSurfaceList.size
        var camera = 0
        innerSurfaceList.forEach { innerSurfaceView ->
            val lw: Int
            val lh: Int
            lw = innerSurfaceWidth
            lh = getHeightByRatio(
                lw, innerSurfaceHeight,
                normalWideStreamRatioMap[innerSurfaceView] ?: -1f
            )
            if (camera >= maxIndex) {
                camera = 0
            }
            val index = maxIndex - 1 - camera
            // A later inner video on the same main moves that main's running top margin down by
            // dp_12 plus the height of the previous inner video there. Example with dp_12 at 36
            // and heights of 151: the margin grows by 187.
            if (aspectRatioList.indexOfKey(index) >= 0) {
                val last = aspectRatioList.get(index)
                last.topMargin = last.topMargin + dp_12 + (lastAspectRatioList.get(index) ?: innerSurfaceHeight)
                last.bindViews.add(innerSurfaceView)
                aspectRatioList.put(index, last)
            } else {
                val instance = InnerVideoBind(dp_12)
                instance.bindViews.add(innerSurfaceView)
                aspectRatioList.put(index, instance)
            }
            // Remembers this inner video's height for the next one placed on the same main.
            lastAspectRatioList.put(index, lh)

            val porSurfaceView = porSurfaceList[index]
            innerSurfaceView.restoreVideoLayout()
            val clp = innerSurfaceView.layoutParams as ConstraintLayout.LayoutParams
            resetAllAttr(clp)
            clp.width = lw
            clp.height = lh
            // Anchored to the top-right corner of its main surface, with margins inside it.
            clp.topToTop = porSurfaceView.id
            clp.rightToRight = porSurfaceView.id
            clp.topMargin = aspectRatioList.get(index).topMargin
            clp.rightMargin = dp_12
            innerSurfaceView.layoutParams = clp
            innerSurfaceView.visibility = if (showInnerVideo) View.VISIBLE else View.GONE
            innerSurfaceView.saveVideoModeLayout(true, 15, porSurfaceView, index)

            // Wide inner streams stretch to their ratio-sized box, and the others are centered.
            innerSurfaceView.setRenderType(
                if (normalWideStreamRatioMap.containsKey(innerSurfaceView))
                    GLRenderTypeEnum.FIT_XY
                else
                    GLRenderTypeEnum.FIT_CENTER
            )
            innerSurfaceView.showTrackBlock(false)
            camera++
        }
        // Each inner video that shares a main surface is given the others on that surface through
        // setOtherViews. A main with a single inner video gets no such call.
        val aspectRatioIterator = aspectRatioList.keyIterator()
        while (aspectRatioIterator.hasNext()) {
            val index = aspectRatioIterator.nextInt()
            val prop = aspectRatioList.get(index)
            if (prop != null && prop.bindViews.size > 1) {
                prop.bindViews.forEach {
                    val otherViews = mutableListOf<View>()
                    otherViews.addAll(prop.bindViews)
                    otherViews.remove(it)
                    it.setOtherViews(otherViews)
                }
            }
        }
    }

    /*
     * 三角布局：顶部画面下方左右两路各占半宽
     */
    private fun horizontalVideoLayout(
        topSurfaceViewId: Int,
        leftSurfaceView: SingleGLSurfaceViewV2,
        rightSurfaceView: SingleGLSurfaceViewV2
    ): Int {
        // Example: a 1080×607 slot gives two 540×303 cells below the top surface.
        var lh = porSurfaceHeight
        lh = lh.shr(1)
        var lw = porSurfaceWidth
        lw = lw.shr(1)

        leftSurfaceView.restoreVideoLayout()
        val clpLeft = leftSurfaceView.layoutParams as ConstraintLayout.LayoutParams
        resetAllAttr(clpLeft)
        clpLeft.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        clpLeft.topToBottom = topSurfaceViewId
        clpLeft.width = lw
        clpLeft.height = lh
        leftSurfaceView.layoutParams = clpLeft
        leftSurfaceView.visibility = View.VISIBLE
        // Only the right cell gets a render type and track block call here.
        leftSurfaceView.saveVideoModeLayout(false, 9)

        rightSurfaceView.restoreVideoLayout()
        val clpRight = rightSurfaceView.layoutParams as ConstraintLayout.LayoutParams
        resetAllAttr(clpRight)
        clpRight.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        clpRight.topToBottom = topSurfaceViewId
        clpRight.width = lw
        clpRight.height = lh
        rightSurfaceView.layoutParams = clpRight
        rightSurfaceView.visibility = View.VISIBLE
        rightSurfaceView.saveVideoModeLayout(false, 1 shl 0)
        rightSurfaceView.setRenderType(GLRenderTypeEnum.FIT_CENTER)
        rightSurfaceView.showTrackBlock(false)
        // Returns one row height, which the caller adds to the top surface height.
        return lh
    }

    /**
     * Clears anchors, top/right/bottom margins, chain styles and biases so each layout starts
     * clean. Width, height and the left margin are not reset here.
     */
    private fun resetAllAttr(clp: ConstraintLayout.LayoutParams) {
        clp.topToTop = ConstraintLayout.LayoutParams.UNSET
        clp.topToBottom = ConstraintLayout.LayoutParams.UNSET
        clp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        clp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        clp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        clp.leftToRight = ConstraintLayout.LayoutParams.UNSET
        clp.rightToRight = ConstraintLayout.LayoutParams.UNSET
        clp.rightToLeft = ConstraintLayout.LayoutParams.UNSET
        clp.topMargin = 0
        clp.rightMargin = 0
        clp.bottomMargin = 0
        clp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
        clp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
        clp.verticalBias = 0.5f
        clp.horizontalBias = 0.5f
    }

    // 特殊竖屏模式：第一路铺满，高度自适应
    private fun changeScreenPortraitMode() {
        // The root wraps its content, and the first surface fills it with FIT_AUTO_HEIGHT. Other
        // surfaces keep their previous params, and contentLayoutHeight is not updated.
        scrollView.layoutParams = scrollView.layoutParams.apply { width = -1;height = -1 }
        rootView.layoutParams =
            rootView.layoutParams.apply { width = -1;height = -2 }
        changedSurfaceList.clear()
        changedSurfaceList.addAll(originSurfaceList)
        if (originSurfaceList.isNotEmpty()) {
            val surfaceView = originSurfaceList[0]
            surfaceView.restoreVideoLayout()
            val clp = surfaceView.layoutParams as ConstraintLayout.LayoutParams
            resetAllAttr(clp)
            clp.width = -1
            clp.height = -1
            surfaceView.layoutParams = clp
            surfaceView.visibility = View.VISIBLE
            surfaceView.saveVideoModeLayout(false, 0)
            surfaceView.setRenderType(GLRenderTypeEnum.FIT_AUTO_HEIGHT)
        }
    }

    /**
     * Applies to every surface, inner ones included.
     */
    fun setRenderAngle(angle: Int) {
        if (originSurfaceList.isNotEmpty()) {
            originSurfaceList.forEach { it.setRenderAngle(angle) }
        }
    }

    /**
     * Example: 3840×1080 has height/width 0.28 and counts as wide; 21:9 at 0.43 does not.
     */
    companion object {
        /** 超宽码流判定阈值（高/宽），低于此值视为超宽码流 */
        private const val NORMAL_WIDE_STREAM_HW_RATIO_LIMIT = 0.3f
    }

}
