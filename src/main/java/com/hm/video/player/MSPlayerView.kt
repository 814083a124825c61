package com.hm.video.player

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.CHAIN_PACKED
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.util.keyIterator
import androidx.core.util.set
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener
import com.evlevio.smarthome.viewer.callback.OnMergeHorMoveCallback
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
import com.hm.video.player.renderer.InnerVideoBind
import com.hm.video.player.renderer.MSScreenMode
import com.hm.video.player.renderer.OnAngleChangedCallback
import com.hm.video.player.renderer.OnCaptureBitmapCallback
import com.hm.video.player.renderer.OnCaptureBitmapListCallback
import com.hm.video.player.renderer.OnSpecialClickListener
import com.hm.video.player.renderer.swap
import com.hm.video.player.stream.MSStreamManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil

/**
 * The constructor only stores the device id; no surface exists until initVideoInfo or an
 * initStream overload runs initData, and most layout calls return early until then.
 */
class MSPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, mDeviceId: String = "")
    : FrameLayout(context, attrs, defStyleAttr) {
    private val TAG = "MSPlayerView"

    /**
     * Spacing in pixels, read from the application's resources; used as the gap between stacked
     * inner videos and their margin from the main video's right edge.
     */
    private val dp_12 = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_12).toInt()

    /**
     * Inflated with attachToRoot false and added as the only child in init; the binding root is
     * the scroll view, and rootView is the inner ConstraintLayout that receives every surface and
     * whose params are cast to FrameLayout.LayoutParams.
     */
    private val mViewBind = MsPlayerBinding.inflate(LayoutInflater.from(context), this, false)
    private val scrollView = mViewBind.root
    private val rootView = mViewBind.rootView

    private var rootClickListener: Runnable? = null
    /**
     * Last mode passed to setVideoMode, or a fallback mode written by a layout routine;
     * refreshVideoModeLayout reapplies it and does nothing while it is still null.
     */
    private var mScreenMode: MSScreenMode? = null
    private var mPlayerConfig: PlayerConfig? = null
    internal var mDeviceId: String = mDeviceId
        private set
    /**
     * Stays 0 until initData runs; initData calls checkDeviceCamCount only when the new count
     * differs from this value, so a second init with the same count does not build surfaces again.
     */
    private var cameraCount = 0
    /**
     * Set only after initVideoInfo builds surfaces; initStream then relayouts the existing
     * surfaces instead of calling initData.
     */
    private var initVideoInfoCompleted = false
    /**
     * Read only by the portrait SINGLE_SCREEN layout, where it hides every surface after the first
     * instead of showing them as inner videos.
     */
    private var hideHumanTrack = false

    private val streamManager: MSStreamManager = MSStreamManager()
    /**
     * Indices match the index passed to initRender and the surfaceN view ids, so code that reaches
     * a surface by position, such as zoom and the merge-horizontal layouts, uses this list.
     */
    internal val originSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
    /**
     * Starts as a copy of originSurfaceList on each setVideoMode call; picture-in-picture taps
     * reorder it so a swapped layout survives until the next mode change.
     */
    private val changedSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
    // 宽流视频的宽高比，按比例计算视图高度时使用。
    private val normalWideStreamRatioMap = mutableMapOf<SingleGLSurfaceViewV2, Float>()
    /**
     * Starts from the current configuration and is changed only by orientationChanged; it selects
     * portrait or landscape sizing in getAdaptiveWH and in setVideoMode.
     */
    private var currOrientation = resources.configuration.orientation
    private var showInnerVideo = true
    /**
     * -1 means no limit; a positive value caps the scroll view height in portrait layouts.
     */
    private var scrollMaxHeight = -1
    /**
     * When true, layout sizes come from measuredWidth and measuredHeight, and setVideoMode
     * postpones layout until both are above zero.
     */
    private var useMeasuredSizeForLayout = false

    /**
     * In landscape this returns the landscape layout height, so portrait-based sizes computed
     * while in landscape use that height as their width.
     */
    fun getPorSurfaceWidth(): Int {
        return getAdaptiveWH()
    }

    fun getPorSurfaceHeight(): Int {
        // Fixed 16:9 height from the width, at least 1 px; e.g. width 1080 gives 1080 / 16 * 9 =
        // 607.5, truncated to 607.
        return (getPorSurfaceWidth() / 16f * 9f).toInt().coerceAtLeast(1)
    }

    private fun getPorInnerSurfaceWidth(): Int {
        // A quarter of the portrait video width; with width 1080 and height 607 the inner video is
        // 270 x 151.
        return (getPorSurfaceWidth() / 4).coerceAtLeast(1)
    }

    private fun getPorInnerSurfaceHeight(): Int {
        return (getPorSurfaceHeight() / 4).coerceAtLeast(1)
    }

    /**
     * Taps on the surface container are forwarded to whatever Runnable setOnVideoClickListener
     * last stored; surfaces also route plain taps there through their own click listener.
     */
    init {
        rootView.setOnClickListener {
            rootClickListener?.run()
        }
        addView(scrollView)
    }

    /**
     * When sizes come from measurement, a real size change triggers a relayout; posting it runs
     * the relayout after the current layout pass instead of changing params in the middle of it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (useMeasuredSizeForLayout && w > 0 && h > 0 && (w != oldw || h != oldh)) {
            post { refreshVideoModeLayout() }
        }
    }

    fun setOnVideoClickListener(onClick:Runnable){
        this.rootClickListener = onClick
    }

    /**
     * An empty device id leaves the config stored but builds no surfaces and leaves
     * initVideoInfoCompleted false, so a later initStream will run initData again with this
     * config.
     */
    fun initVideoInfo(config: PlayerConfig) {
        this.mPlayerConfig = config
        this.mDeviceId = config.deviceId
        if (mDeviceId.isEmpty()) return
        initData()
        initVideoInfoCompleted = true
    }

    /**
     * Same as the full overload but always keeps layout on screen metrics instead of measured
     * size.
     */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        initStream(
            deviceId = deviceId,
            timeoutMillSec = timeoutMillSec,
            threadSpeed = threadSpeed,
            streamCreateCB = streamCreateCB,
            firstFrameShowCB = firstFrameShowCB,
            playCB = playCB,
            useMeasuredSizeForLayout = false
        )
    }

    /**
     * Order matters: the measured-size flag is applied first so any relayout uses the right size
     * source, the device id is set before initData reads it, and surfaces exist before
     * streamManager starts using them.
     */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?,
        useMeasuredSizeForLayout: Boolean
    ) {
        setUseMeasuredSizeForLayout(useMeasuredSizeForLayout)
        mDeviceId = deviceId
        // Inner-video taps are ignored until the first frame arrives; the wrapped callback below
        // turns swapping back on before forwarding to the caller.
        enablePipSwap = false
        if (!initVideoInfoCompleted) {
            initData()
        } else {
            refreshVideoModeLayout()
        }
        streamManager.initStream(
            deviceId, timeoutMillSec, threadSpeed,
            streamCreateCB, object : FirstVideoFrameShowCallback {
                override fun onFirstVideoFrameShow() {
                    enablePipSwap = true
                    firstFrameShowCB?.onFirstVideoFrameShow()
                }
            },
            playCB
        )
    }

    fun initStream(
        deviceId: String,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?,
        useMeasuredSizeForLayout: Boolean
    ) {
        // Fills in a 15000 ms timeout and a thread speed of 40.
        initStream(
            deviceId = deviceId,
            timeoutMillSec = 15000L,
            threadSpeed = 40,
            streamCreateCB = streamCreateCB,
            firstFrameShowCB = firstFrameShowCB,
            playCB = playCB,
            useMeasuredSizeForLayout = useMeasuredSizeForLayout
        )
    }

    fun initStream(
        deviceId: String,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        initStream(
            deviceId = deviceId,
            timeoutMillSec = 15000L,
            threadSpeed = 40,
            streamCreateCB = streamCreateCB,
            firstFrameShowCB = firstFrameShowCB,
            playCB = playCB
        )
    }

    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        mediaCallback: IHMMediaCallback?
    ) {
        initStream(deviceId = deviceId, timeoutMillSec = timeoutMillSec, threadSpeed = threadSpeed, mediaCallback = mediaCallback, useMeasuredSizeForLayout = false)
    }

    /**
     * Same setup as the callback-list overload, but a single IHMMediaCallback is split into the
     * separate stream-created, first-frame and play callbacks streamManager takes.
     */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        mediaCallback: IHMMediaCallback?,
        useMeasuredSizeForLayout: Boolean
    ) {
        setUseMeasuredSizeForLayout(useMeasuredSizeForLayout)
        mDeviceId = deviceId
        enablePipSwap = false
        if (!initVideoInfoCompleted) {
            initData()
        } else {
            refreshVideoModeLayout()
        }
        streamManager.initStream(
            deviceId, timeoutMillSec, threadSpeed,
            object : StreamChannelCreatedCallback {
                override fun onStreamChannelCreated() {
                    mediaCallback?.onStreamChannelCreated()
                }
            }, object : FirstVideoFrameShowCallback {
                override fun onFirstVideoFrameShow() {
                    // Re-enables inner-video swaps before the caller hears about the first frame.
                    enablePipSwap = true
                    mediaCallback?.onFirstVideoFrameShow()
                }
            },
            InitStreamPlayCallback(mediaCallback)
        )
    }

    /**
     * Counts every created surface, including the extra human-track or split-screen surfaces, so
     * it can exceed the camera count.
     */
    fun getSubFrameViewSize(): Int{
        return originSurfaceList.size
    }

    /**
     * Looks up the player config by device id only when initVideoInfo did not supply one; a
     * camCount below 1 is treated as 1, so a device reporting 0 cameras still gets one surface.
     */
    private fun initData() {
        if (mPlayerConfig == null) {
            mPlayerConfig = DeviceAbilityTools.getPlayerConfig(mDeviceId)
        }
        val camCount = mPlayerConfig!!.camCount.let { if (it < 1) 1 else it }
        if (cameraCount != camCount) {
            cameraCount = camCount
            checkDeviceCamCount()
        }
    }

    fun initStream(deviceId: String, mediaCallBack: IHMMediaCallback) {
        // Uses the same 15000 ms timeout and thread speed of 40 as the other short overloads.
        initStream(
            deviceId = deviceId,
            timeoutMillSec = 15_000L,
            threadSpeed = 40,
            mediaCallback = mediaCallBack
        )
    }

    fun initStream(
        deviceId: String,
        mediaCallBack: IHMMediaCallback,
        useMeasuredSizeForLayout: Boolean
    ) {
        initStream(
            deviceId = deviceId,
            timeoutMillSec = 15_000L,
            threadSpeed = 40,
            mediaCallback = mediaCallBack,
            useMeasuredSizeForLayout = useMeasuredSizeForLayout
        )
    }

    fun setOnAngleChangedCallback(callback: OnAngleChangedCallback?) {
        streamManager.angleChangedCallback = callback
    }

    /**
     * 设置视频码率回调
     */
    fun setVideoRateListener(videoRateListener: VideoRateLisener) {
        streamManager.videoRateListener = videoRateListener
    }

    fun setAutoStreamSwitchCallback(callback: ((streamIndex: Int) -> Unit)?) {
        streamManager.autoStreamSwitchCallback = callback
    }

    /**
     * Switching to a new stream disables inner-video swaps; only the first-frame callback wrapped
     * in initStream sets enablePipSwap back to true.
     */
    fun startRealTimeStream(
        streamIndex: Int,
        talkVolumeCB: TalkVolumeCallback? = null,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        enablePipSwap = false
        streamManager.startRealTimeStream(
            streamIndex,
            talkVolumeCB,
            onCreateStreamListener
        )
    }

    fun startCloudStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        enablePipSwap = false
        streamManager.startCloudStream(startTime, endTime, timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        // Forwards an empty end time; how that is read is left to streamManager.
        startCloudStream(startTime, "", timeStampChangedCallback,onCreateStreamListener)
    }

    fun startRecordStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        enablePipSwap = false
        streamManager.startRecordStream(startTime, endTime, timeStampChangedCallback, onCreateStreamListener)
    }

    fun startRecordStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        startRecordStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudOrCardStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        enablePipSwap = false
        streamManager.startCloudOrCardStream(startTime, endTime, timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudOrCardStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener? = null
    ) {
        startCloudOrCardStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    fun startStreamPlayScale(reverse: Boolean, videoSpeed: Double) {
        streamManager.startStreamPlayScale(reverse, videoSpeed)
    }

    /**
     * 设置回放速度
     */
    fun startStreamPlayScale(videoSpeed: Double) {
        streamManager.startStreamPlayScale(false, videoSpeed)
    }

    fun switchStream(streamIndex: Int) {
        streamManager.switchStream(streamIndex)
    }

    fun startLocalRecord(filePath: String?, onSuccess: IRecordMP4Listener?, onFail: Runnable?) {
        streamManager.startLocalRecord(filePath, onSuccess, onFail)
    }

    fun stopLocalRecord() {
        streamManager.stopLocalRecord()
    }

    fun activateVoice(application: Application) {
        streamManager.activateVoice(application)
    }

    fun stopMute() {
        streamManager.stopMute()
    }

    fun startMute() {
        streamManager.startMute()
    }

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

    // 设置流畅模式
    fun setSmoothMode(openFlag: Boolean) {
        streamManager.smoothMode = openFlag
    }

    /**
     * Guards the inner-video tap handler in createAndAddSurfaceView; cleared whenever a stream
     * starts and set again on the first frame.
     */
    private var enablePipSwap = false
    /**
     * The stream manager gets a snapshot copy of the surface list before release; the pending
     * capture job is cancelled so its callback does not run after teardown, while the surfaces
     * stay in originSurfaceList.
     */
    fun destroy() {
        streamManager.preparePlatformViewDispose(originSurfaceList.toList())
        captureJob?.cancel()
        captureJob = null
        streamManager.release()
    }

    fun getCurrStreamId(): Int {
        return streamManager.mStreamId
    }

    /**
     * Ignores repeats and any value other than portrait or landscape, such as
     * ORIENTATION_UNDEFINED; it does not relayout, so the caller must call setVideoMode afterwards
     * for the new orientation to take effect.
     */
    fun orientationChanged(orientation: Int) {
        if (currOrientation == orientation) return
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE) return
        currOrientation = orientation
    }

    /**
     * Surfaces are captured one after another, each suspending until its render callback resumes,
     * and each result is stored under the key held in the pair's first value. One 1000 ms timeout
     * covers the whole loop, and the flow emits exactly once so first() returns the filled array.
     * If the timeout expires or any capture throws, the catch returns an empty SparseArray, so
     * partial results are dropped.
     */
    suspend fun captureVideoImagesKT(): SparseArray<Bitmap> {
        return try {
            flow {
                val result = SparseArray<Bitmap>()
                withTimeout(1000L) {
                    originSurfaceList.forEach {
                        val captureCBPair = captureVideoImage(it)
                        result[captureCBPair.first] = captureCBPair.second
                    }
                    emit(result)
                }
            }.first()
        } catch (e: Exception) {
            e.printStackTrace()
            SparseArray()
        }
    }

    /**
     * A new request is dropped while an earlier capture job is still active; the capture runs on
     * the IO dispatcher and the callback is delivered from a child coroutine on the Main
     * dispatcher.
     */
    fun captureVideoImages(captureBitmapCB: OnCaptureBitmapListCallback) {
        captureJob?.run {
            if (isActive) return
        }
        captureJob = CoroutineScope(Dispatchers.IO).launch {
            val bitmapList = captureVideoImagesKT()
            launch(Dispatchers.Main) {
                captureBitmapCB.onCaptureBitmaps(bitmapList)
            }
        }
    }

    private var captureJob: Job? = null
    /**
     * Turns the renderer's callback-based capture into a suspend call; the result is whatever
     * CaptureVideoImageCallback resumes the continuation with, which captureVideoImagesKT reads as
     * a key and bitmap pair.
     */
    internal suspend fun captureVideoImage(v: SingleGLSurfaceViewV2) = suspendCoroutine {
        v.mRender.captureBitmap(CaptureVideoImageCallback(it, v))
    }

    /**
     * 设置局部放大 中心放大
     */
    fun setSoftZoomScale(scale: Float, index: Int = 0) {
        // An index at or beyond the surface count is ignored.
        if (index < originSurfaceList.size) {
            originSurfaceList[index].setGLZoomWithMiddle(scale)
        }
    }

    /**
     * 获取局部放大
     */
    fun getSoftZoomScale(index: Int = 0): Float {
        // Returns 1f, meaning no zoom, when the index is past the end of the list.
        return if (index < originSurfaceList.size) originSurfaceList[index].getGLZoom() else 1f
    }

    /**
     * Surfaces flagged for human tracking report no zoom support, and so does an index past the
     * end of the list.
     */
    fun supportZoom(index: Int = 0): Boolean {
        if (index < originSurfaceList.size) {
            return !originSurfaceList[index].mHumanTrackFlag
        }
        return false
    }

    fun enableGesturePtz(flag: Boolean) {
        originSurfaceList.forEach { it.enableGesturePtz(flag) }
    }

    fun enableDrag3DPosLine(flag: Boolean) {
        originSurfaceList.forEach { it.enableDrag3DPosLine(flag) }
    }

    fun setHideHumanTrackSurface(isHide: Boolean) {
        // The flag can only become true for a single-camera HumanTrack device; it is read at the
        // next portrait SINGLE_SCREEN layout, so call setVideoMode afterwards to apply it.
        hideHumanTrack = cameraCount == 1 && isHide && mPlayerConfig?.devicePlayerType is DevicePlayerType.HumanTrack
    }

    /**
     * With no surfaces the mode is not even stored. When layout is deferred the mode is kept and
     * applied later by refreshVideoModeLayout from onSizeChanged. Copying originSurfaceList into
     * changedSurfaceList undoes any earlier inner-video swaps, and an orientation other than
     * portrait or landscape lays nothing out.
     */
    fun setVideoMode(screenMode: MSScreenMode) {
        if (originSurfaceList.isEmpty()) return
        mScreenMode = screenMode
        // Only the special portrait mode lets the scroll content stretch to the scroll view's
        // height, which its MATCH_PARENT first surface relies on.
        scrollView.isFillViewport = screenMode == MSScreenMode.SPECIAL_POR_SCREEN
        if (shouldDeferMeasuredLayout()) return
        changedSurfaceList.clear()
        changedSurfaceList.addAll(originSurfaceList)
        when (currOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                if (mScreenMode == MSScreenMode.SPECIAL_POR_SCREEN) {
                    changeScreenPortraitMode()
                } else {
                    portraitVideoModeLayout(originSurfaceList)
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                landscapeVideoModeLayout(originSurfaceList)
            }
        }
    }

    /**
     * Relayouts only on an actual change, so repeated initStream calls with the same flag do not
     * redo layout.
     */
    private fun setUseMeasuredSizeForLayout(useMeasuredSize: Boolean) {
        if (useMeasuredSizeForLayout == useMeasuredSize) return
        useMeasuredSizeForLayout = useMeasuredSize
        refreshVideoModeLayout()
    }

    /**
     * Reapplies the stored mode; does nothing before any mode is set, before surfaces exist, or
     * while measured size is required but still zero.
     */
    private fun refreshVideoModeLayout() {
        val screenMode = mScreenMode ?: return
        if (originSurfaceList.isEmpty() || shouldDeferMeasuredLayout()) return
        setVideoMode(screenMode)
    }

    private fun shouldDeferMeasuredLayout(): Boolean {
        return useMeasuredSizeForLayout && (measuredWidth <= 0 || measuredHeight <= 0)
    }

    /**
     * Coerced to at least 1 so the 16:9 and quarter-size derivations never produce a zero-sized
     * view.
     */
    private fun getAdaptiveWH(): Int {
        return if (currOrientation == Configuration.ORIENTATION_PORTRAIT)
            getPortraitLayoutWidth().coerceAtLeast(1)
        else getLandscapeLayoutHeight().coerceAtLeast(1)
    }

    /**
     * Falls back to the app's screen width whenever measured size is off or not yet known.
     */
    private fun getPortraitLayoutWidth(): Int {
        return if (useMeasuredSizeForLayout && measuredWidth > 0) {
            measuredWidth
        } else {
            ZJUtil.getScreenWidth(ApplicationProxy.getApplication())
        }
    }

    /**
     * Fallback reads the display's real metrics, which include areas such as system bars.
     */
    private fun getLandscapeLayoutWidth(): Int {
        return if (useMeasuredSizeForLayout && measuredWidth > 0) {
            measuredWidth
        } else {
            DisplayMetrics().also { windowManager.defaultDisplay.getRealMetrics(it) }.widthPixels
        }
    }

    private fun getLandscapeLayoutHeight(): Int {
        return if (useMeasuredSizeForLayout && measuredHeight > 0) {
            measuredHeight
        } else {
            DisplayMetrics().also { windowManager.defaultDisplay.getRealMetrics(it) }.heightPixels
        }
    }

    /**
     * Looked up from the application context on every access rather than cached.
     */
    private val windowManager: WindowManager
        get() = ApplicationProxy.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * A negative value or landscape orientation clears the cap. Otherwise the current scroll
     * height is cut right away only if it is larger; e.g. height 1200 with max 800 becomes 800,
     * height 600 stays. MATCH_PARENT and WRAP_CONTENT are negative, so they are never changed
     * here, and later portrait layouts apply the cap themselves.
     */
    fun setMaxHeightForScroll(maxHeight: Int) {
        if (maxHeight < 0 || currOrientation != Configuration.ORIENTATION_PORTRAIT) {
            scrollMaxHeight = -1
            return
        }
        scrollMaxHeight = maxHeight
        scrollView.layoutParams.let {
            if (it.height > maxHeight) {
                it.height = maxHeight
                scrollView.layoutParams = it
            }
        }
    }

    /**
     * Stored as well as applied, because innerVideoLayout reads it whenever it positions inner
     * videos later.
     */
    fun setInnerVideoVisibility(show: Boolean) {
        showInnerVideo = show
        for (v in originSurfaceList) {
            if (v.innerVideo) {
                v.visibility = if (showInnerVideo) VISIBLE else GONE
            }
        }
    }

    /**
     * Builds the portrait modes offered for the device type and camera count. For example,
     * MultiCamera with 3 cameras gives SINGLE, DOUBLE, VERTICAL_SORT and TRIANGULAR, and with 4
     * cameras TRIANGULAR is left out; FakeTriple always includes TRIANGULAR. A null config falls
     * to the else branch.
     */
    fun getPorSupportScreenMode(): List<MSScreenMode> {
        return mutableListOf<MSScreenMode>().also { result ->
            when (mPlayerConfig?.devicePlayerType) {
                is DevicePlayerType.MergeHorizontal -> result.add(MSScreenMode.DOUBLE_SCREEN)
                is DevicePlayerType.HumanTrack -> {
                    result.add(MSScreenMode.SINGLE_SCREEN)
                    result.add(MSScreenMode.DOUBLE_SCREEN)
                }
                is DevicePlayerType.MultiCamera -> {
                    result.add(MSScreenMode.SINGLE_SCREEN)
                    result.add(MSScreenMode.DOUBLE_SCREEN)
                    if (cameraCount > 2) {
                        result.add(MSScreenMode.VERTICAL_SORT)
                        if (cameraCount == 3) result.add(MSScreenMode.TRIANGULAR)
                    }
                }
                is DevicePlayerType.FakeTriple -> {
                    result.add(MSScreenMode.SINGLE_SCREEN)
                    result.add(MSScreenMode.DOUBLE_SCREEN)
                    if (cameraCount > 2) result.add(MSScreenMode.VERTICAL_SORT)
                    result.add(MSScreenMode.TRIANGULAR)
                }
                else -> {
                    result.add(MSScreenMode.SINGLE_SCREEN)
                    if (cameraCount > 2) {
                        result.add(MSScreenMode.VERTICAL_SORT)
                        if (cameraCount == 3) result.add(MSScreenMode.TRIANGULAR)
                    }
                }
            }
        }
    }

    /**
     * Every device gets the single landscape mode; only FakeTriple also offers the tiled mode,
     * which landscapeVideoModeLayout draws as a two-column grid.
     */
    fun getLandSupportScreenMode(): List<MSScreenMode> {
        return mutableListOf<MSScreenMode>().apply {
            add(MSScreenMode.LAND_SINGLE_SCREEN)
            if (mPlayerConfig?.devicePlayerType is DevicePlayerType.FakeTriple) {
                add(MSScreenMode.LAND_TILE_SCREEN)
            }
        }
    }

    /**
     * Builds surfaces for the player type, applies the default mode for the current orientation,
     * then gives the list to streamManager. The camera id list puts the id from getCameraID first,
     * then every other id from 0 to cameraCount - 1; e.g. 3 cameras with getCameraID returning 1
     * gives [1, 0, 2].
     */
    private fun checkDeviceCamCount() {
        val devicePlayerType = mPlayerConfig?.devicePlayerType
        val camIdArray = mutableListOf<Int>().also { arr ->
            val deviceConfig = HmSdk.getSdkInstance().newDeviceConfigInstance()
            arr.add(deviceConfig.getCameraID(mDeviceId, true))
            for (i in 0 until cameraCount) {
                if (i != arr[0]) arr.add(i)
            }
        }
        when (devicePlayerType) {
            is DevicePlayerType.MergeHorizontal -> {
                // MergeHorizontal always builds exactly two surfaces, both on camera 0, whatever
                // the camera count: index 0 gets the sub-merge percentage, and index 1 gets the
                // ratio plus a callback that links the two surfaces.
                val widthTop = createAndAddSurfaceView(0, 0, true)
                widthTop.setSubMergeHorParam(devicePlayerType.subPercent)
                val heightBottom = createAndAddSurfaceView(0, 1, true)
                heightBottom.enableSoftZoom(false)
                heightBottom.setRootMergeHorParam(
                    devicePlayerType.ratio,
                    DeviceCamCountMoveCallback(widthTop, heightBottom)
                )
            }
            else -> {
                // For each camera id: HumanTrack marks surface 0 as tracked, MultiCamera asks
                // about 3D positioning only for surface 1, and FakeTriple gives surface 1 the
                // first half of its split screen and marks it as tracked.
                var index = 0 // SurfaceView的序号，与camId不一定相同
                for (camId in camIdArray) {
                    var humanTrackFlag = false
                    var support3DPositionFlag = false
                    var originPorHeightSplit: ScreenSplitBean? = null
                    when (devicePlayerType) {
                        is DevicePlayerType.HumanTrack -> {
                            if (index == 0) humanTrackFlag = true
                        }
                        is DevicePlayerType.MultiCamera -> {
                            if (index == 1) {
                                support3DPositionFlag =
                                    DeviceAbilityTools.support3DPosition(mDeviceId, camId)
                            }
                        }
                        is DevicePlayerType.FakeTriple -> {
                            if (index == 1) {
                                originPorHeightSplit = devicePlayerType.splitBean
                                humanTrackFlag = true
                            }
                        }
                        else -> {}
                    }
                    val v = createAndAddSurfaceView(
                        camId,
                        index,
                        humanTrackFlag,
                        support3DPosition = support3DPositionFlag
                    )
                    if (originPorHeightSplit != null) {
                        v.setSplitScreen(originPorHeightSplit, 0)
                    }
                    index++
                }
                // HumanTrack adds one more surface on the first camera with a minimum zoom of 2
                // and soft zoom off, marked as tracked.
                if (devicePlayerType is DevicePlayerType.HumanTrack) {
                    val muHoTrack1 = createAndAddSurfaceView(
                        camIdArray[0],
                        index,
                        true,
                        2f
                    )
                    muHoTrack1.enableSoftZoom(false)
                    muHoTrack1.setHumanTrackFlag(true)
                    index++
                }
                // FakeTriple adds a surface showing the second part of the split of camIdArray[1],
                // so this type needs at least two camera ids in the list.
                if (devicePlayerType is DevicePlayerType.FakeTriple) {
                    createAndAddSurfaceView(
                        camIdArray[1],
                        index,
                        true
                    ).setSplitScreen(devicePlayerType.splitBean, 1)
                }
            }
        }
        // Layout runs before streamManager receives the list, so surfaces already have their final
        // size and position when streaming starts.
        when (currOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> setVideoMode(MSScreenMode.SINGLE_SCREEN)
            Configuration.ORIENTATION_LANDSCAPE -> setVideoMode(MSScreenMode.LAND_SINGLE_SCREEN)
        }

        streamManager.setSurfaceList(originSurfaceList)
    }

    /**
     * Creates one surface, gives it initial portrait-sized params, starts its renderer and adds it
     * to both originSurfaceList and rootView.
     */
    private fun createAndAddSurfaceView(
        camId: Int,
        index: Int,
        sharedHardData: Boolean,
        minZoom: Float = 1f,
        support3DPosition: Boolean = false
    ): SingleGLSurfaceViewV2 {
        val context = context
        // A tap on an inner video, once swapping is enabled, swaps that surface's place in
        // changedSurfaceList with its innerVideoChangeIndex slot; a surface not found in the list
        // is ignored.
        val specialClickListener = object : OnSpecialClickListener {
            override fun onClickInnerVideo(surfaceView: SingleGLSurfaceViewV2) {
                if (enablePipSwap) {
                    val innerVideoPosition = surfaceView.innerVideoChangeIndex
                    val indexOf = changedSurfaceList.indexOf(surfaceView)
                    if (indexOf > -1) {
                        swapInnerVideo(indexOf, innerVideoPosition)
                    }
                }
            }

            override fun onNormalClick() {
                rootClickListener?.run()
            }
        }
        val v = SingleGLSurfaceViewV2(context, null, sharedHardData, specialClickListener)
        // A wide stream gets a height from its own ratio, e.g. width 1080 and ratio 3.2 give 337;
        // other streams use the 16:9 height.
        val normalRatio = getNormalWideStreamRatio(camId)
        val originParams = ConstraintLayout.LayoutParams(
            getPorSurfaceWidth(),
            getHeightByRatio(getPorSurfaceWidth(), getPorSurfaceHeight(), normalRatio)
        )
        // Layouts chain surfaces by view id, so each index needs its own id; indices outside 1 to
        // 9 all get R.id.surface0.
        v.id = when (index) {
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
        v.layoutParams = originParams
        v.initRender(mDeviceId, camId, index, minZoom, support3DPosition)
        // Only wide streams are recorded; for MultiCamera the ratio is also given to the renderer,
        // which makes the layouts take their videoAspectRatio branch instead of the wide-ratio
        // branch.
        if (normalRatio > 0f) {
            normalWideStreamRatioMap[v] = normalRatio
            if (mPlayerConfig?.devicePlayerType is DevicePlayerType.MultiCamera) {
                v.mRender.videoAspectRatio = normalRatio
            }
        }
        originSurfaceList.add(v)
        rootView.addView(v)
        return v
    }

    /**
     * Returns width / height of the first stream of this camera whose height / width is below 0.3,
     * or -1 when none qualify. E.g. 3840x1080 gives 1080 / 3840 = 0.28, so the ratio is 3.56,
     * while 1920x1080 gives 0.56 and is skipped. MergeHorizontal devices and an empty device id
     * always get -1.
     */
    private fun getNormalWideStreamRatio(camId: Int): Float {
        if (mPlayerConfig?.devicePlayerType is DevicePlayerType.MergeHorizontal || mDeviceId.isEmpty()) return -1f

        // If the per-camera lookup throws, the device-level camera info is read instead.
        val streamList = try {
            HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(mDeviceId, camId).streamerList
        } catch (e: Exception) {
            HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(mDeviceId).streamerList
        }
        streamList?.forEach { stream ->
            val width = stream.videoParam.videoWidth
            val height = stream.videoParam.videoHeight
            if (width > 0 && height > 0 && height / width.toFloat() < NORMAL_WIDE_STREAM_HW_RATIO_LIMIT) {
                return width / height.toFloat()
            }
        }
        return -1f
    }

    /**
     * A non-positive ratio means unknown, so the default height is used; e.g. width 1080 with
     * ratio 3.56 gives 303.
     */
    private fun getHeightByRatio(width: Int, defaultHeight: Int, ratio: Float): Int {
        return if (ratio > 0f) (width / ratio).toInt().coerceAtLeast(1) else defaultHeight
    }

    /**
     * After swap(fromIndex, toIndex) reorders changedSurfaceList, the layout runs on that list
     * directly; going through setVideoMode would reset the list to creation order and undo the
     * swap.
     */
    private fun swapInnerVideo(fromIndex: Int, toIndex: Int) {
        changedSurfaceList.swap(fromIndex, toIndex)
        if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitVideoModeLayout(changedSurfaceList)
        } else {
            landscapeVideoModeLayout(changedSurfaceList)
        }
    }

    /**
     * The scroll view and container are made to fill this view first. LAND_SINGLE_SCREEN shows the
     * first surface full size and overlays the rest as inner videos; MergeHorizontal with two
     * surfaces supports only its own single mode and otherwise switches the mode to
     * LAND_SINGLE_SCREEN and lays out again, which ends in the first branch; all other cases tile
     * two per row.
     */
    private fun landscapeVideoModeLayout(surfaceList: MutableList<SingleGLSurfaceViewV2>) {
        scrollView.layoutParams.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            scrollView.layoutParams = it
        }
        rootView.layoutParams.let {
            it as LayoutParams
            it.width = LayoutParams.MATCH_PARENT
            it.height = LayoutParams.MATCH_PARENT
            it.gravity = Gravity.CENTER
            rootView.layoutParams = it
        }
        if (mScreenMode == MSScreenMode.LAND_SINGLE_SCREEN) {
            val horSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
            horSurfaceList.add(surfaceList[0])
            landscapeHorizontalLayout(horSurfaceList, 1)
            val bottomSurfaceList = surfaceList.subList(1, surfaceList.size)
            val (innerW, innerH) = getLandscapeInnerVideoSize(horSurfaceList.firstOrNull())
            innerVideoLayout(innerW, innerH, bottomSurfaceList, horSurfaceList)
        } else if (mPlayerConfig?.devicePlayerType is DevicePlayerType.MergeHorizontal && surfaceList.size == 2) {
            when (mScreenMode) {
                // The merged top surface is hidden and surface 1 fills the screen at zoom 1, drawn
                // to its real width; this reads originSurfaceList, not the list passed in.
                MSScreenMode.LAND_MERGE_HOR_SINGLE_SCREEN -> {
                    originSurfaceList[0].setVisibility(View.GONE)
                    val horSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
                    horSurfaceList.add(originSurfaceList[1])
                    originSurfaceList[1].setGLZoomWithMiddle(1f)
                    landscapeHorizontalLayout(horSurfaceList, 1, GLRenderTypeEnum.FIT_REAL_WIDTH)
                }
                else -> {
                    mScreenMode = MSScreenMode.LAND_SINGLE_SCREEN
                    landscapeVideoModeLayout(originSurfaceList)
                }
            }
        } else {
            landscapeHorizontalLayout(surfaceList, 2)
        }
    }

    /**
     * 横屏内嵌视频尺寸：以主视频尺寸为准，高度约为主视频高度的1/3并保持16:9，宽度不超过主视频宽度。
     */
    private fun getLandscapeInnerVideoSize(mainSurface: SingleGLSurfaceViewV2?): Pair<Int, Int> {
        val container = mainSurface?.layoutParams
        val parentWidth = (container?.width ?: mainSurface?.width ?: measuredWidth)
            .coerceAtLeast(1)
        val parentHeight = (container?.height ?: mainSurface?.height ?: measuredHeight)
            .coerceAtLeast(1)
        var targetHeight = ((parentHeight - dp_12 * 3) / 3f).toInt().coerceAtLeast(1)
        var targetWidth = (targetHeight / 9f * 16f).toInt().coerceAtLeast(1)
        val maxWidth = (parentWidth - dp_12 * 3).coerceAtLeast(1)
        if (targetWidth > maxWidth) {
            targetWidth = maxWidth
            targetHeight = (targetWidth / 16f * 9f).toInt().coerceAtLeast(1)
        }
        return targetWidth to targetHeight
    }

    /**
     * Lays the surfaces out in a grid of at most verticalMaxCount per row, dividing the container
     * evenly. E.g. three surfaces with a maximum of 2 give 2 columns and ceil(3 / 2) = 2 rows of
     * W/2 x H/2 each, with the third cell at row 1, column 0.
     */
    private fun landscapeHorizontalLayout(
        horSurfaceList: MutableList<SingleGLSurfaceViewV2>,
        verticalMaxCount: Int,
        renderType: GLRenderTypeEnum = GLRenderTypeEnum.FIT_CENTER
    ) {
        val containerW = getLandscapeLayoutWidth()
        val containerH = getLandscapeLayoutHeight()
        Log.i("xxxxxx", "landscapeHorizontalLayout w=$containerW h=$containerH useMeasuredSizeForLayout = $useMeasuredSizeForLayout measuredWidth = $measuredWidth")

        val videosSize = horSurfaceList.size
        val lineSizeX = if (videosSize >= verticalMaxCount) verticalMaxCount else videosSize
        var lineSizeY = ceil(videosSize.toFloat() / verticalMaxCount.toFloat())
        if (lineSizeY < 1) lineSizeY = 1f

        val layoutWidth = containerW / lineSizeX
        val containerHeight = containerH / lineSizeY.toInt()

        for (i in 0 until lineSizeY.toInt()) {
            for (x in 0 until lineSizeX) {
                val dataSize = x + i * lineSizeX
                if (dataSize >= videosSize) break
                val pipFrameView = horSurfaceList[dataSize]
                val index = pipFrameView.id
                val normalRatio = normalWideStreamRatioMap[pipFrameView] ?: -1f
                val previewHasAspectRatio = pipFrameView.mRender.videoAspectRatio > 0f
                // A lone wide stream keeps its ratio unless its renderer already has an aspect
                // ratio. In a 2400 x 1080 container, ratio 3.56 gives 2400 x 675; ratio 2.0 would
                // need 1200 px of height, so it becomes 2160 x 1080.
                val shouldUseNormalRatio = videosSize == 1 && normalRatio > 0f
                var layoutWidthForItem = layoutWidth
                var layoutHeightForItem = containerHeight
                if (shouldUseNormalRatio && !previewHasAspectRatio) {
                    val fitHeight = getHeightByRatio(layoutWidth, containerHeight, normalRatio)
                    if (fitHeight <= containerHeight) {
                        layoutHeightForItem = fitHeight
                    } else {
                        layoutWidthForItem = (containerHeight * normalRatio).toInt().coerceAtLeast(1)
                        layoutHeightForItem = containerHeight
                    }
                }
                val bottomLimit = (lineSizeY - 1).toInt()
                val rightLimit = lineSizeX - 1

                pipFrameView.restoreVideoLayout()
                pipFrameView.layoutParams.let {
                    it as ConstraintLayout.LayoutParams
                    resetAllAttr(it)
                    it.width = layoutWidthForItem
                    it.height = layoutHeightForItem
                    if (i == 0) { // 第一行
                        it.verticalChainStyle = CHAIN_PACKED
                        it.verticalBias = 0f
                        it.topToTop = PARENT_ID
                    } else {
                        // Rows after the first hang under the surface in the same column of the
                        // row above.
                        it.topToBottom = horSurfaceList[dataSize - lineSizeX].id
                    }
                    if (i == bottomLimit) {
                        it.bottomMargin = containerHeight
                    } else {
                        // A surface in a row that is not the last but has nothing below it is
                        // anchored to the parent bottom.
                        if (dataSize + lineSizeX >= videosSize) {// 下方无视图
                            it.bottomToBottom = PARENT_ID
                        } else {
                            horSurfaceList[dataSize + lineSizeX].let { bottomSurface ->
                                it.bottomToTop = bottomSurface.id
                            }
                        }
                    }

                    if (x == 0) {// 每行第一个
                        it.horizontalChainStyle = CHAIN_PACKED
                        it.horizontalBias = 0f
                        it.leftToLeft = PARENT_ID
                    } else {// 左侧有衔接
                        it.leftToRight = horSurfaceList[dataSize - 1].id
                    }
                    if (x == rightLimit) {// 右侧最后一个
                        it.rightToRight = PARENT_ID
                    } else {
                        // A surface that ends a part-filled row is anchored to the parent's right
                        // edge.
                        if (dataSize + 1 >= videosSize) {// 右侧行尾空白
                            it.rightToRight = PARENT_ID
                        } else {// 右侧有衔接
                            horSurfaceList[dataSize + 1].let { rightSurface ->
                                it.rightToLeft = rightSurface.id
                            }
                        }
                    }
                    // Anchoring both top and bottom to the parent with a 0.5 bias and no margin
                    // centres the lone wide stream vertically.
                    if (shouldUseNormalRatio) {
                        it.bottomToBottom = PARENT_ID
                        it.bottomMargin = 0
                        it.verticalBias = 0.5f
                    }
                    pipFrameView.layoutParams = it
                }
                pipFrameView.visibility = View.VISIBLE
                // 相邻画面标记：下方有画面加2，右侧有画面加8
                var showFlag = 0
                if (i < bottomLimit) {
                    showFlag += 2
                }
                if (x < rightLimit) {
                    showFlag += 8
                }
                pipFrameView.saveVideoModeLayout(false,showFlag)
                // The wide stream's box already matches its ratio, so it is drawn to fill the box;
                // other surfaces use the requested render type.
                pipFrameView.setRenderType(if (shouldUseNormalRatio) GLRenderTypeEnum.FIT_XY else renderType)
                pipFrameView.showTrackBlock(false)
            } //水平循环结束
        } //垂直循环结束
    }

    /**
     * Each branch returns the height of its content, which then sets the container height and the
     * capped scroll height. SINGLE_SCREEN shows the first surface with the rest as inner videos or
     * hidden; DOUBLE_SCREEN stacks two; TRIANGULAR needs exactly three surfaces; MergeHorizontal
     * has its own two modes. Anything else, including modes whose surface-count test fails, stacks
     * every surface. E.g. SINGLE_SCREEN at width 1080 with no ratio gives 607; TRIANGULAR gives
     * 607 + 303 = 910.
     */
    private fun portraitVideoModeLayout(surfaceList: MutableList<SingleGLSurfaceViewV2>) {
        val portraitInnerVideoWidth = getPorInnerSurfaceWidth()
        val portraitInnerVideoHeight = getPorInnerSurfaceHeight()
        val parentVideoHeight = when {
            mScreenMode == MSScreenMode.SINGLE_SCREEN && surfaceList.isNotEmpty() -> {
                val verticalSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
                verticalSurfaceList.add(surfaceList[0])
                val parentVideoHeight = portraitVerticalLayout(verticalSurfaceList)
                val bottomSurfaceList = surfaceList.subList(1, surfaceList.size)
                if (hideHumanTrack) {
                    bottomSurfaceList.forEach { it.visibility = View.GONE }
                } else {
                    innerVideoLayout(
                        portraitInnerVideoWidth,
                        portraitInnerVideoHeight,
                        bottomSurfaceList,
                        verticalSurfaceList
                    )
                }
                parentVideoHeight
            }
            mScreenMode == MSScreenMode.DOUBLE_SCREEN && surfaceList.size >= 2 -> {
                val verticalSurfaceList = surfaceList.subList(0, 2)
                val parentVideoHeight = portraitVerticalLayout(verticalSurfaceList)
                innerVideoLayout(
                    portraitInnerVideoWidth,
                    portraitInnerVideoHeight,
                    surfaceList.subList(2, surfaceList.size),
                    verticalSurfaceList
                )
                parentVideoHeight
            }
            mScreenMode == MSScreenMode.TRIANGULAR && surfaceList.size == 3 -> {
                val verticalSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
                verticalSurfaceList.add(surfaceList[0])
                val parentVideoHeight = portraitVerticalLayout(verticalSurfaceList)
                val topId = surfaceList[0].id
                parentVideoHeight + horizontalVideoLayout(topId, surfaceList[1], surfaceList[2])
            }
            // This branch is only reached for modes other than SINGLE_SCREEN and DOUBLE_SCREEN,
            // since earlier branches catch those with two surfaces.
            mPlayerConfig?.devicePlayerType is DevicePlayerType.MergeHorizontal && surfaceList.size == 2 -> {
                when (mScreenMode) {
                    MSScreenMode.POR_MERGE_HOR_SINGLE_SCREEN -> {
                        originSurfaceList[0].visibility = View.GONE
                        val verticalSurfaceList = mutableListOf<SingleGLSurfaceViewV2>()
                        verticalSurfaceList.add(originSurfaceList[1])
                        originSurfaceList[1].setGLZoomWithMiddle(1f)
                        portraitVerticalLayout(
                            verticalSurfaceList,
                            renderType = GLRenderTypeEnum.FIT_REAL_WIDTH
                        )
                    }
                    // Both merged surfaces are stacked, using each one's specialRatio when it is
                    // above zero, and surface 1 shows its track block.
                    MSScreenMode.POR_MERGE_HOR_DOUBLE_SCREEN -> {
                        val parentVideoHeight = portraitVerticalLayout(originSurfaceList, true)
                        originSurfaceList[1].setGLZoomWithMiddle(1f)
                        originSurfaceList[1].showTrackBlock(true)
                        parentVideoHeight
                    }
                    else -> {
                        // Falls back to SINGLE_SCREEN, which the first branch handles, and returns
                        // so the container sizing at the end does not run a second time.
                        mScreenMode = MSScreenMode.SINGLE_SCREEN
                        portraitVideoModeLayout(originSurfaceList)
                        return
                    }
                }
            }
            else -> {
                portraitVerticalLayout(surfaceList)
            }
        }
        rootView.layoutParams = rootView.layoutParams.let {
            it as LayoutParams
            it.height = parentVideoHeight
            it.gravity = Gravity.NO_GRAVITY
            it
        }
        scrollView.layoutParams = scrollView.layoutParams.let {
            // E.g. content height 1214 with a cap of 800 leaves a 1214 px container inside an 800
            // px scroll view, so the rest is reached by scrolling.
            val adaptiveHeight = if (scrollMaxHeight > 0) {
                parentVideoHeight.coerceAtMost(scrollMaxHeight)
            } else {
                parentVideoHeight
            }
            it.height = adaptiveHeight
            it
        }
    }

    /**
     * Stacks surfaces top to bottom at full portrait width and returns the sum of their heights.
     * Height comes from, in order: specialRatio when checkSpecialRatio is set, 16:9 when the
     * renderer has an aspect ratio, the wide-stream ratio, then 16:9. E.g. two surfaces with no
     * ratios at width 1080 give 607 + 607 = 1214.
     */
    private fun portraitVerticalLayout(
        verticalSurfaceList: MutableList<SingleGLSurfaceViewV2>,
        checkSpecialRatio: Boolean = false,
        renderType: GLRenderTypeEnum = GLRenderTypeEnum.FIT_XY
    ): Int {
        var totalHeight = 0
        val size = verticalSurfaceList.size
        for (i in 0 until size) {
            val v = verticalSurfaceList[i]
            val index = v.id
            val specialRatio = v.specialRatio
            val normalRatio = normalWideStreamRatioMap[v] ?: -1f

            v.restoreVideoLayout()
            v.layoutParams.let { lp ->
                lp as ConstraintLayout.LayoutParams
                resetAllAttr(lp)
                when {
                    checkSpecialRatio && specialRatio > 0f -> {
                        lp.width = getPorSurfaceWidth()
                        lp.height = (getPorSurfaceWidth() / specialRatio).toInt()
                    }
                    v.mRender.videoAspectRatio > 0f -> {
                        lp.width = getPorSurfaceWidth()
                        lp.height = getPorSurfaceHeight()
                    }
                    normalRatio > 0f -> {
                        lp.width = getPorSurfaceWidth()
                        lp.height = getHeightByRatio(getPorSurfaceWidth(), getPorSurfaceHeight(), normalRatio)
                    }
                    else -> {
                        lp.width = getPorSurfaceWidth()
                        lp.height = getPorSurfaceHeight()
                    }
                }
                // The first surface is pinned to the parent top and each later one sits under the
                // one before it, so list order is screen order.
                if (i == 0) {
                    lp.topToTop = PARENT_ID
                } else {
                    lp.topToBottom = verticalSurfaceList[i - 1].id
                }
                lp.leftToLeft = PARENT_ID
                lp.rightToRight = PARENT_ID
                totalHeight += lp.height
                v.layoutParams = lp
            }

            v.visibility = View.VISIBLE
            v.saveVideoModeLayout(
                false,
                if (i == verticalSurfaceList.size - 1) 0 else 2
            )
            v.setRenderType(renderType)
            v.showTrackBlock(false)
        }
        return totalHeight
    }

    /**
     * Overlays the bottom surfaces on the top-right corners of the main surfaces, assigning them
     * round robin starting from the last main surface. E.g. two main surfaces and three inner
     * videos give keys 1, 0, 1. Every further inner video on the same key adds dp_12 plus the
     * previous one's height to that key's topMargin, so they stack down the corner. An empty
     * bottom list leaves everything unchanged.
     */
    private fun innerVideoLayout(
        innerWidth:Int,innerHeight:Int,bottomSurfaceList: MutableList<SingleGLSurfaceViewV2>,
        verticalSurfaceList: MutableList<SingleGLSurfaceViewV2>
    ) {
        val verticalSize = verticalSurfaceList.size

        // 每个主画面上叠放的内嵌视频，及最后一个内嵌视频的高度
        val bindGridCollectionMap = SparseArray<InnerVideoBind>()
        val heightToLastGridMap = SparseArray<Int>()
        var verticalIndex = 0
        for (i in 0 until bottomSurfaceList.size) {
            val v = bottomSurfaceList[i]
            val index = v.id
            val innerVideoHeight = getHeightByRatio(innerWidth, innerHeight, normalWideStreamRatioMap[v] ?: -1f)
            if (verticalIndex >= verticalSize) {
                verticalIndex = 0
            }
            // 从最后一个主画面开始依次分配
            val indexKey = verticalSize - 1 - verticalIndex
            if (bindGridCollectionMap.indexOfKey(indexKey) >= 0) {
                bindGridCollectionMap.put(indexKey, bindGridCollectionMap[indexKey].apply {
                    topMargin += dp_12 + (heightToLastGridMap[indexKey] ?: innerHeight)
                    bindViews.add(v)
                })
            } else {
                bindGridCollectionMap.put(indexKey, InnerVideoBind(dp_12).apply {
                    bindViews.add(v)
                })
            }
            heightToLastGridMap.put(indexKey, innerVideoHeight)
            val parentSurface = verticalSurfaceList[indexKey]

            v.restoreVideoLayout()
            v.layoutParams.let { lp ->
                lp as ConstraintLayout.LayoutParams
                resetAllAttr(lp)
                lp.width = innerWidth
                lp.height = innerVideoHeight
                lp.topToTop = parentSurface.id
                lp.rightToRight = parentSurface.id
                lp.topMargin = bindGridCollectionMap[indexKey].topMargin
                lp.rightMargin = dp_12
                v.layoutParams = lp
            }
            // Inner videos honour the setInnerVideoVisibility setting instead of being forced
            // visible.
            v.visibility = if (showInnerVideo) View.VISIBLE else View.GONE
            v.saveVideoModeLayout(true, 15, parentSurface, indexKey)
            v.setRenderType(
                if (normalWideStreamRatioMap.containsKey(v)) GLRenderTypeEnum.FIT_XY else GLRenderTypeEnum.FIT_CENTER
            )
            v.showTrackBlock(false)
            verticalIndex++
        }

        // Only groups with more than one inner video get a list of the other views in their group;
        // every view's list excludes itself.
        for (indexKey in bindGridCollectionMap.keyIterator()) {
            val bind = bindGridCollectionMap[indexKey]
            if (bind != null && bind.bindViews.size > 1) {
                bind.bindViews.forEach { sourceViewItem ->
                    sourceViewItem.setOtherViews(mutableListOf<View>().apply {
                        addAll(bind.bindViews)
                        remove(sourceViewItem)
                    })
                }
            }
        }
    }

    /**
     * Splits one 16:9 portrait height into two half-width, half-height surfaces side by side below
     * the top surface, one anchored left and one anchored right, and returns a single row's
     * height.
     */
    private fun horizontalVideoLayout(
        topSurfaceViewId: Int,
        leftSurfaceView: SingleGLSurfaceViewV2,
        rightSurfaceView: SingleGLSurfaceViewV2
    ): Int {
        val height = getPorSurfaceHeight() / 2
        val width = getPorSurfaceWidth() / 2

        leftSurfaceView.restoreVideoLayout()
        leftSurfaceView.layoutParams = leftSurfaceView.layoutParams.let {
            it as ConstraintLayout.LayoutParams
            resetAllAttr(it)
            it.leftToLeft = PARENT_ID
            it.topToBottom = topSurfaceViewId
            it.width = width
            it.height = height
            it
        }
        leftSurfaceView.visibility = View.VISIBLE
        leftSurfaceView.saveVideoModeLayout(false, 9)

        rightSurfaceView.restoreVideoLayout()
        rightSurfaceView.layoutParams = rightSurfaceView.layoutParams.let {
            it as ConstraintLayout.LayoutParams
            resetAllAttr(it)
            it.rightToRight = PARENT_ID
            it.topToBottom = topSurfaceViewId
            it.width = width
            it.height = height
            it
        }
        rightSurfaceView.visibility = View.VISIBLE
        rightSurfaceView.saveVideoModeLayout(false, 1)
        rightSurfaceView.setRenderType(GLRenderTypeEnum.FIT_CENTER)
        rightSurfaceView.showTrackBlock(false)

        // 左右两个画面并排，只占一行的高度
        return height
    }

    /**
     * Every layout routine calls this before setting new anchors, so constraints, margins, chain
     * styles and biases from an earlier layout cannot combine with the new ones; values are set
     * back to UNSET, 0, CHAIN_SPREAD and 0.5.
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

    /**
     * Only the first surface is laid out, filling the container with an auto-height render type;
     * the WRAP_CONTENT container relies on the fillViewport set in setVideoMode to reach the
     * scroll view's height. Other surfaces keep their previous params and visibility.
     */
    private fun changeScreenPortraitMode() {
        scrollView.layoutParams = scrollView.layoutParams.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            it
        }
        rootView.layoutParams = rootView.layoutParams.let {
            it as LayoutParams
            it.width = LayoutParams.MATCH_PARENT
            it.height = LayoutParams.WRAP_CONTENT
            it
        }
        changedSurfaceList.clear()
        changedSurfaceList.addAll(originSurfaceList)
        if (originSurfaceList.isNotEmpty()) {
            val v = originSurfaceList[0]
            val index = v.id
            v.restoreVideoLayout()
            v.layoutParams = v.layoutParams.let {
                it as ConstraintLayout.LayoutParams
                resetAllAttr(it)
                it.width = LayoutParams.MATCH_PARENT
                it.height = LayoutParams.MATCH_PARENT
                it
            }
            v.visibility = View.VISIBLE
            v.saveVideoModeLayout(false, 0)
            v.setRenderType(GLRenderTypeEnum.FIT_AUTO_HEIGHT)
        }
    }

    /**
     * 设置所有画面的渲染角度
     */
    fun setRenderAngle(angle: Int) {
        // Applies the same angle to every created surface, including inner and extra tracking
        // surfaces.
        if (originSurfaceList.isEmpty()) return
        originSurfaceList.forEach { it.setRenderAngle(angle) }
    }

    companion object{
        // 高宽比低于该值的流视为宽流，按原比例展示。
        private const val NORMAL_WIDE_STREAM_HW_RATIO_LIMIT = 0.3f
    }
}
