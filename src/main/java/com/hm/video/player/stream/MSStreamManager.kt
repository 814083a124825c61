/*
 * Drives one device's media stream. It opens a live, record, cloud or cloud-or-card stream through
 * the viewer SDK and registers a BaseTask so native state events reach mediaStreamStateCallback.
 * On a CREATE success it reads the stream description, prepares the per-camera DecodeFrameHelper
 * decoders and starts a coroutine loop that decodes frames and paces itself. Lifecycle work runs
 * on an IO scope under one Mutex, so each new start first cancels and joins the old decode loop
 * and tears down the old stream before opening the next. decodeStateLock guards the decode job
 * handles, and decodeHelperLock guards the camId-to-helper map, which is read through snapshots.
 * Helpers exist only after setSurfaceList, and deviceId is set by initStream, so both are expected
 * before a stream starts.
 */
package com.hm.video.player.stream

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import com.evlevio.smarthome.viewer.business.impl.AudioDevice
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.callback.StreamChannelCreatedCallback
import com.evlevio.smarthome.viewer.callback.TalkVolumeCallback
import com.evlevio.smarthome.viewer.callback.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.callback.VideoRateLisener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.util.handleTimeToStamp
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeMedia
import com.hm.pass.nativeimpl.NativeMediaPlayer
import com.hm.utils.startTimer
import com.hm.video.player.SingleGLSurfaceViewV2
import com.hm.video.player.decode.DecodeFrameHelper
import com.hm.video.player.decode.DecodeResult
import com.hm.video.player.renderer.OnAngleChangedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MSStreamManager {

    companion object {
        /**
         * Passing this index to startRealTimeStream turns on auto mode; getRealStreamIndex then
         * opens AUTO_MODE_DEFAULT_STREAM_INDEX (0) instead.
         */
        private const val AUTO_STREAM_INDEX = -1

        /**
         * Switch codes arrive as the errorCode of an AUTOSWITCH state;
         * getAutoSwitchTargetStreamIndex moves one position later in the sorted stream list for
         * this value.
         */
        private const val AUTO_SWITCH_TO_LOW = 0

        /**
         * Moves one position earlier in the sorted stream list, clamped at the first entry.
         */
        private const val AUTO_SWITCH_TO_HIGH = 1

        private const val AUTO_MODE_DEFAULT_STREAM_INDEX = 0

        /**
         * These values match the literals written to streamType. Pause, resume and play scale
         * refuse 0, and switchStream accepts only 0.
         */
        const val STREAM_TYPE_REALTIME = 0

        const val STREAM_TYPE_RECORD = 1

        const val STREAM_TYPE_CLOUD = 2
    }

    private var createStreamListener: OnCreateStreamListener? = null
    var streamCreateCB: StreamChannelCreatedCallback? = null
    var talkVolumeCB: TalkVolumeCallback? = null
    var firstFrameShowCB: FirstVideoFrameShowCallback? = null
    var playCB: PlayCallback? = null
    var mediaCallBack: IHMMediaCallback? = null
    private var deviceId: String = ""
    /**
     * Delay before startTimeOut reports TIME_OUT and stops the stream; the first decoded frame
     * cancels it.
     */
    private var timeoutMillSec: Long = 15 * 1000
    /**
     * Sets the fixed decode-loop period of 1000 / threadSpeed ms. initStream caps it at 60, so the
     * default 40 gives 25 ms and 60 gives 16 ms.
     */
    private var threadSpeed: Int = 40
    /**
     * BaseTask registered for the current live stream. setLiveStream cancels the previous one
     * before registering a new one.
     */
    private var liveStreamTask: BaseTask? = null
    /**
     * Resolved lazily from the camera config, the native stream description or the SDK stream
     * description. Once known it is kept until initStream sets it again.
     */
    private var videoEncType: VideoEncTypeEnum = VideoEncTypeEnum.UNKNOWN
    private var openStreamTimeOut: Job? = null
    internal val MAX_NO_VIDEO_COUNT: Int = 200 * 4 / 5
    internal val TAG: String = "MSStream"
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others launched here.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    //主要用作互斥操作
    private val mutex = Mutex()

    //录像回放暂停
    internal var pauseRecordStreamTag: Boolean = false

    //当前流Id
    private var currStreamId: Int = 0
    /**
     * SDK handle of the open stream. A value <= 0 means nothing is open, and openStream treats -1
     * as a failed open that needs a retry.
     */
    var mStreamId: Int = 0
    private var recordMP4Listener: IRecordMP4Listener? = null
    internal var timeStampChangedCallback: TimeStampChangedCallback? = null

    private var videoParam: VideoParamBean? = null

    //0：实时流、1：录像回放 2：云录像
    internal var streamType: Int = 0

    /**
     * -1 for live streams; record and cloud starts set it from the end time via handleTimeToStamp.
     */
    internal var endTimeStamp: Int = -1
    var smoothMode: Boolean = true
    /**
     * Replaced by readyDecode from the stream description. 0 or values above 50 are forced to 15.
     */
    private var frameRate: Int = 16
    private var smoothSleepMS: Int = 0
    /**
     * Resolved (non-auto) index of the open live stream; an auto switch to the same index is
     * ignored.
     */
    private var streamIndex: Int = 0
    private var isAutoStreamMode: Boolean = false

    /**
     * SDK 全局 NativeInternal recordmp4 listener, 转发到当前的 [recordMP4Listener], 在 release() 中注销.
     */
    private val sdkRecordMp4Listener = IRecordMP4Listener { result, filepath ->
        recordMP4Listener?.onRecordResult(result, filepath)
    }

    /**
     * Delayed reopen jobs from openStream; release cancels and removes them.
     */
    private val mJobs = mutableListOf<Job>()

    //是否使用sass能力
    internal var useSaas: Boolean = NativeMedia.USE_SAAS

    init {
        // The listener is global in NativeInternal, so it stays registered until release removes
        // it.
        NativeInternal.getInstance().addRecordMP4Listener(sdkRecordMp4Listener)

    }

    /**
     * 媒体流状态监听
     */
    private val mediaStreamStateCallback: IMediaStreamStateCallback =
        object : IMediaStreamStateCallback {
            // AUTOSWITCH events are consumed by handleAutoSwitch and never reach playCB.
            override fun onSuccess(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
                if (handleAutoSwitch(vodType, errorCode)) {
                    return
                }
                // States for the audio/talk stream id share this callback, so they must not be
                // taken as a new video stream.
                val revStreamId = AudioDevice.getInstance().revStreamId
                val isRevStream = streamID == revStreamId
                ZJLog.i(
                    TAG,
                    "onMediaStreamState onSuccess code:" + errorCode + " vodType = " + vodType + " mStreamId = " + mStreamId
                        + " currStreamId = " + currStreamId + " streamID = "
                        + streamID + " revStreamId = " + revStreamId
                        + " isRevStream = " + isRevStream
                )
                // A repeated success for the same stream id skips this block and is only forwarded
                // to playCB.
                if (currStreamId != streamID) {
                    if (!isRevStream) {
                        currStreamId = streamID
                        if (vodType == VODTypeEnum.CREATE) {
                            streamCreateCB?.onStreamChannelCreated()
                            mediaCallBack?.onStreamChannelCreated()
                            // Decoding is set up only after the native side reports CREATE for the
                            // new stream.
                            readyDecode()
                        }
                    }
                }
                // Both branches forward the same state to playCB.
                if (!isRevStream || (errorCode != ErrorEnum.ERR_SPEAK_LIMIT.intValue() && errorCode != ErrorEnum.ERR_FULL.intValue())) {
                    playCB?.onPlayState(streamID, vodType, errorCode)
                } else {
                    playCB?.onPlayState(streamID, vodType, errorCode)
                }
            }

            // As in onSuccess, AUTOSWITCH events are swallowed before logging and forwarding.
            override fun onError(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
                if (handleAutoSwitch(vodType, errorCode)) {
                    return
                }
                ZJLog.i(
                    TAG,
                    "onMediaStreamState onError errorCode:" + errorCode + " vodType = " + vodType + " streamId = " + streamID
                )
                val revStreamId = AudioDevice.getInstance().revStreamId
                // The current state is forwarded to playCB on either branch, including talk-stream
                // errors such as ERR_SPEAK_LIMIT and ERR_FULL.
                if (streamID != revStreamId || errorCode != ErrorEnum.ERR_SPEAK_LIMIT.intValue() && errorCode != ErrorEnum.ERR_FULL.intValue()) {
                    playCB?.onPlayState(streamID, vodType, errorCode)
                } else {
                    playCB?.onPlayState(streamID, vodType, errorCode)
                }
            }

            // Errors without a stream id are ignored.
            override fun onError(errorCode: Int) {}
        }

    /**
     * Listens to P2P status for every device and keeps only events for this deviceId.
     */
    private val deviceP2PListener: IDeviceP2PStatusListener =
        IDeviceP2PStatusListener { deviceID, cloudEncode, code ->
            if (!TextUtils.isEmpty(deviceID)) {
                if (deviceID == deviceId) {
                    // Only codes 20001 and 20020 are forwarded, reported against the current
                    // mStreamId with VODTypeEnum.UNKNOWN.
                    if (code == 20001 || code == 20020 && playCB != null) {
                        playCB?.onPlayState(mStreamId, VODTypeEnum.UNKNOWN, code)
                    }
                }
            }
        }

    /**
     * Stores the configuration used by later starts; it must run before any start because every
     * open uses deviceId.
     */
    fun initStream(
        deviceId: String, timeoutMillSec: Long, threadSpeed: Int, streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?, playCB: PlayCallback?,
    ) {
        this.deviceId = deviceId
        this.timeoutMillSec = timeoutMillSec
        this.threadSpeed = threadSpeed
        this.streamCreateCB = streamCreateCB
        this.firstFrameShowCB = firstFrameShowCB
        this.playCB = playCB
        // Caps the loop rate so the decode period never drops below 16 ms.
        if (threadSpeed > 60) {
            this.threadSpeed = 60
        }
        // Reads the first streamer entry in the camera config. A JPEG entry aborts with
        // IllegalArgumentException, while UNKNOWN is resolved later by checkEncType or
        // readyDecode.
        videoEncType = getVideoEncType()
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            throw IllegalArgumentException("此播放器现在不支持JPEG流")
        }
    }

    /**
     * 停止码流
     */
    fun stopStream() {
        // No-op when no stream is open.
        if (mStreamId <= 0) return
        // The loop is cancelled synchronously on the caller's thread. The join and teardown run
        // later under the mutex, so they are ordered against any start that is queued.
        val decodeJob = cancelDecodePolling()
        scope.launch {
            awaitDecodePollingExit(decodeJob)
            mutex.withLock {
                _asyncStopStream()
            }
        }
    }

    /**
     * 将 GL 绑定的 [SingleGLSurfaceViewV2] 移出解码器并销毁。
     */
    fun preparePlatformViewDispose(surfaceList: List<SingleGLSurfaceViewV2>) {
        // Surfaces and renders are touched here, so the call reposts itself to the main looper
        // when made from another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { preparePlatformViewDispose(surfaceList) }
            return
        }
        // Polling and the open timeout are cancelled before renders are detached and surfaces
        // destroyed.
        val decodeJob = cancelDecodePolling()
        detachDecodersFromSurfaces()
        for (v in surfaceList) {
            try {
                v.destroy()
            } catch (e: Exception) {
                ZJLog.e(TAG, "preparePlatformViewDispose destroy: ${e.message}")
            }
        }
        // This clears the list passed to setSurfaceList, since mSurfaceList holds that reference.
        // The helpers stay in decodeHelperMap, detached from the surfaces.
        mSurfaceList.clear()
        // The join runs off the main thread because awaitDecodePollingExit suspends.
        scope.launch {
            awaitDecodePollingExit(decodeJob)
        }
    }

    /** 取消解码轮询并清空 [decodeTimer] 引用，同时取消打开流超时任务。 */
    private fun cancelDecodePolling(): Job? {
        // The handle is swapped out under the lock and remembered as pendingDecodeStopJob, so a
        // later awaitDecodePollingExit without an argument can still join it.
        val job = synchronized(decodeStateLock) {
            val current = decodeTimer
            decodeTimer = null
            if (current != null) pendingDecodeStopJob = current
            current
        }
        // Cancellation is cooperative; the loop exits at its next isActive check or delay.
        job?.cancel()
        openStreamTimeOut?.cancel()
        openStreamTimeOut = null
        return job
    }

    /**
     * 仅取消解码轮询，保留打开流超时任务。
     */
    private fun cancelDecodeTimerOnly(): Job? {
        // Used by startDecode, which restarts the loop while the open timeout must keep running
        // until the first frame.
        return synchronized(decodeStateLock) {
            val current = decodeTimer
            decodeTimer = null
            if (current != null) pendingDecodeStopJob = current
            current
        }.also { it?.cancel() }
    }

    /** 等待旧解码轮询真正退出。 */
    private suspend fun awaitDecodePollingExit(job: Job? = null) {
        // Falls back to the job recorded by the last cancel when no job is passed.
        val target = synchronized(decodeStateLock) { job ?: pendingDecodeStopJob }
        // Joining guarantees decodeData is no longer running before helpers are closed or a new
        // loop begins.
        target?.cancelAndJoin()
        synchronized(decodeStateLock) {
            // The identity check leaves in place a newer pending job recorded while this one was
            // joined.
            if (pendingDecodeStopJob === target) pendingDecodeStopJob = null
        }
    }

    /** 将 decoder 从 surface 上摘下来，但保留在 map 里。 */
    private fun detachDecodersFromSurfaces() {
        // Renders are removed but the helpers stay, so a later setSurfaceList can attach new
        // surfaces to the same decoders.
        val helpers = snapshotDecodeHelpers()
        for ((_, helper) in helpers) {
            helper.detachAllRenders()
        }
    }

    /**
     * Callers hold the mutex and have already joined the decode loop. Callbacks are unregistered
     * before helpers close, and mStreamId is zeroed last so the next open creates a new stream.
     */
    private fun _asyncStopStream() {
        if (mStreamId <= 0) return
        stopVideoRateTimer()
        NativeInternal.getInstance().removeCallback(mStreamId)
        NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
        AudioDevice.getInstance().removeStreamId(mStreamId)
        AudioDevice.getInstance().releaseAudio()
        val helpers = snapshotDecodeHelpers()
        for ((_, helper) in helpers) {
            helper.closeStreamAndDecode()
        }
        ZJLog.i(TAG, "_asyncStopStream mStreamId = $mStreamId")
        mStreamId = 0
    }

    /**
     * Decoding is stopped and detached right away on the caller's thread. Unregistering, helper
     * release and callback clearing then run under the mutex after the loop has exited.
     */
    fun release() {
        val decodeJob = cancelDecodePolling()
        detachDecodersFromSurfaces()
        scope.launch {
            awaitDecodePollingExit(decodeJob)
            mutex.withLock {
                stopVideoRateTimer()
                NativeInternal.getInstance().removeRecordMP4Listener(sdkRecordMp4Listener)
                NativeInternal.getInstance().removeCallback(mStreamId)
                NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
                AudioDevice.getInstance().removeStreamId(mStreamId)
                AudioDevice.getInstance().releaseAudio()
                AudioDevice.getInstance().destroyAudio()
                // The iterator allows each retry job to be cancelled and removed in one pass.
                val jobItr = mJobs.listIterator()
                while (jobItr.hasNext()) {
                    val next = jobItr.next()
                    next.cancel()
                    jobItr.remove()
                }
                // The map is drained inside the lock so no snapshot can pick up a helper being
                // released. release() itself is called outside the lock.
                val helpers = synchronized(decodeHelperLock) {
                    val list = ArrayList<Pair<Int, DecodeFrameHelper>>()
                    for (i in 0 until decodeHelperMap.size()) {
                        list.add(decodeHelperMap.keyAt(i) to decodeHelperMap.valueAt(i))
                    }
                    decodeHelperMap.clear()
                    list
                }
                for ((_, helper) in helpers) {
                    helper.release()
                }
                // Nulling the callbacks means late native or coroutine events no longer reach the
                // UI.
                mStreamId = 0
                streamCreateCB = null
                firstFrameShowCB = null
                playCB = null
                mediaCallBack = null
                talkVolumeCB = null
                timeStampChangedCallback = null
                recordMP4Listener = null
                autoStreamSwitchCallback = null
                ZJLog.i(TAG, "release")
            }
        }
    }

    /**
     * 打开实时码流
     */
    fun startRealTimeStream(
        streamIndex: Int,
        talkVolumeCB: TalkVolumeCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // An index of -1 selects auto mode; any other value opens that index with auto switching
        // off.
        startRealTimeStreamInternal(streamIndex, talkVolumeCB, onCreateStreamListener, streamIndex == AUTO_STREAM_INDEX)
    }

    private fun startRealTimeStreamInternal(
        streamIndex: Int,
        talkVolumeCB: TalkVolumeCallback?,
        onCreateStreamListener: OnCreateStreamListener?,
        isAutoMode: Boolean,
    ) {
        scope.launch {
            mutex.withLock {
                val realStreamIndex = getRealStreamIndex(streamIndex)
                endTimeStamp = -1
                // Replacing a running stream happens within the same mutex hold: join the loop,
                // then tear down, then open.
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "stopStream in startRealTimeStream")
                    val job = cancelDecodePolling()
                    awaitDecodePollingExit(job)
                    _asyncStopStream()
                }
                // cancelDecodePolling above has already cancelled any old timeout when a stream
                // was replaced, so a fresh timer starts here.
                startTimeOut()
                pauseRecordStreamTag = false
                this@MSStreamManager.streamIndex = realStreamIndex
                isAutoStreamMode = isAutoMode
                this@MSStreamManager.talkVolumeCB = talkVolumeCB
                createStreamListener = onCreateStreamListener
                // AudioDevice keeps the talk-volume callback keyed by deviceId.
                AudioDevice.getInstance().setTalkVolumeCallback(deviceId, talkVolumeCB)
                ZJLog.i(TAG, "startRealTimeStream deviceId = $deviceId streamIndex = $realStreamIndex isAutoMode = $isAutoMode")
                //实时流
                streamType = 0
                NativeInternal.getInstance().addDeviceP2PStatusListener(deviceP2PListener)
                // Runs with the mutex held, so any delayed retry it schedules waits for this start
                // to finish.
                openStream(realStreamIndex, true)
                // Registers the state callback for the new handle so its CREATE success triggers
                // readyDecode.
                setLiveStream()
                // The listener is notified on the main thread, while the mutex-held work continues
                // on IO.
                launch(Dispatchers.Main) {
                    notifyRealTimeStreamCreated(onCreateStreamListener)
                }
            }
        }
    }

    fun startCloudStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        startCloudStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?,
    ) {
        scope.launch {
            mutex.withLock {
                // The end time is converted before the old stream is stopped; the live path uses
                // -1 instead.
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudStream stopStream mStreamId = $mStreamId")
                    val job = cancelDecodePolling()
                    awaitDecodePollingExit(job)
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                this@MSStreamManager.timeStampChangedCallback = timeStampChangedCallback
                //云录像
                streamType = 2
                // Cloud playback uses the same camera flag rule as live streams.
                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudStream(deviceId, getOpenCameraFlag(), startTime)
                // Helpers receive the new id before the callback is registered, so they already
                // have it when CREATE arrives.
                decodeHelperSetStreamId()
                ZJLog.i(TAG, "startCloudStream deviceId = $deviceId mStreamId = $mStreamId startTime = $startTime endTimeStamp = $endTimeStamp")
                // May resolve videoEncType from camera 0's native stream description.
                checkEncType(mStreamId, 0)
                // Non-live streams register their BaseTask directly rather than through
                // liveStreamTask.
                val baseTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, baseTask)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    notifyCloudStreamCreated(onCreateStreamListener)
                }
            }
        }
    }

    fun startRecordStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        startRecordStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    fun startRecordStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?,
    ) {
        scope.launch {
            mutex.withLock {
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startRecordStream stopStream mStreamId = $mStreamId")
                    val job = cancelDecodePolling()
                    awaitDecodePollingExit(job)
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                this@MSStreamManager.timeStampChangedCallback = timeStampChangedCallback
                //录像回放的流 1
                streamType = 1
                // Record playback from the device, tagged with streamType 1.
                mStreamId = HMViewerSdk.getInstance().streamInstance.openRecordStream(deviceId, getOpenCameraFlag(), startTime)
                decodeHelperSetStreamId()
                ZJLog.i(
                    TAG, "startRecordStream deviceId = $deviceId mStreamId = $mStreamId startTime = "
                        + "$startTime endTimeStamp = $endTimeStamp"
                )
                val baseTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, baseTask)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    notifyRecordStreamCreated(onCreateStreamListener)
                }
            }
        }
    }

    fun startCloudOrCardStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        startCloudOrCardStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudOrCardStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?,
    ) {
        scope.launch {
            mutex.withLock {
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudOrCardStream stopStream mStreamId = $mStreamId")
                    val job = cancelDecodePolling()
                    awaitDecodePollingExit(job)
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                this@MSStreamManager.timeStampChangedCallback = timeStampChangedCallback
                //录像回放的流 1
                streamType = 1
                // Unlike the other opens, a camera flag of 0 is always passed here, and the stream
                // is tagged as record playback (1).
                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudOrCardStream(deviceId, 0, startTime)
                decodeHelperSetStreamId()
                ZJLog.i(
                    TAG, "startCloudOrCardStream deviceId = $deviceId mStreamId = $mStreamId startTime = "
                        + "$startTime endTimeStamp = $endTimeStamp"
                )
                val baseTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, baseTask)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    notifyCloudOrCardStreamCreated(onCreateStreamListener)
                }
            }
        }
    }

    /**
     * Rejected only for live streams; the SDK pause is sent only while a handle is open.
     */
    fun pauseRecordStream() {
        if (streamType == 0) {
            ZJLog.i(TAG, "pauseRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "pauseRecordStream mStreamId:$mStreamId")
        if (mStreamId > 0) {
            pauseRecordStreamTag = true
            HMViewerSdk.getInstance().streamInstance.pauseStreamWithHandle(mStreamId)
        }
    }

    /**
     * Mirror of pauseRecordStream: clears the pause flag and resumes the same handle.
     */
    fun resumeRecordStream() {
        if (streamType == 0) {
            ZJLog.i(TAG, "resumeRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "resumeRecordStream mStreamId:$mStreamId")
        if (mStreamId > 0) {
            pauseRecordStreamTag = false
            HMViewerSdk.getInstance().streamInstance.resumeStreamWithHandle(mStreamId)
        }
    }

    /**
     * Restarts the live stream with the stored talk and create listeners; -1 turns auto mode back
     * on.
     */
    fun switchStream(streamIndex: Int) {
        ZJLog.i(TAG, "switchStream streamIndex:$streamIndex")
        if (streamType != 0) {
            ZJLog.e(TAG, "switchStream only support realtime streaming")
            return
        }
        startRealTimeStream(streamIndex, talkVolumeCB, createStreamListener)
    }


    /**
     * Returns 0xffff only when the camera config reports more than one camera and cameraWorkType
     * 0; otherwise 0.
     */
    private fun getOpenCameraFlag(): Int {
        val result =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraConfig(deviceId)
        return if (result.cameraCount > 1 && result.cameraWorkType == 0) {
            0xffff
        } else 0
    }

    /**
     * 打开实时码流
     */
    internal fun openStream(streamIndex: Int, canRetry: Boolean) {
        // A new live handle is requested only when none is open.
        if (mStreamId <= 0) {
            val openCameraFlag = getOpenCameraFlag()
            mStreamId = HMViewerSdk.getInstance().streamInstance.openLiveStream(
                deviceId,
                1, openCameraFlag, streamIndex, isAutoStreamMode
            )
            decodeHelperSetStreamId()
            ZJLog.i(
                TAG,
                "openStream streamId = $mStreamId openCameraFlag = $openCameraFlag streamIndex = $streamIndex isAutoMode = $isAutoStreamMode"
            )
        }
        val camId =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, true)
        // A retry is scheduled when the open returned -1 or the encoding is still UNKNOWN, and
        // only if canRetry is set.
        if (!(mStreamId != -1 && checkEncType(mStreamId, camId)) && canRetry) {
            if (mStreamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN) {
                // Waits 1000 ms, then takes the mutex, so it runs after the start that scheduled
                // it. setLiveStream is re-run only if reopenStream changed the handle, which moves
                // the state callback to the new id.
                val job: Job = scope.launch {
                    delay(1000L)
                    mutex.withLock {
                        val oldStreamId = mStreamId
                        reopenStream(streamIndex)
                        if (mStreamId != oldStreamId) {
                            setLiveStream()
                        }
                    }
                }
                // Tracked so release can cancel a retry that has not run yet.
                mJobs.add(job)
            }
        }
    }

    /**
     * Drops the previous task's audio stream id and request before binding a new task to
     * mStreamId.
     */
    private fun setLiveStream() {
        if (liveStreamTask != null) {
            AudioDevice.getInstance().removeStreamId(liveStreamTask!!.taskId)
            liveStreamTask?.cancelRequest()
        }
        liveStreamTask = BaseTask(
            mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback
        )
        NativeInternal.getInstance().addCallback(mStreamId, liveStreamTask)
        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    /**
     * Runs under the mutex after CREATE. It reads the main camera's stream description, resolves
     * the encoding (SDK description first, then camera config), sets the frame rate, prepares
     * decoders and audio, then starts the loop.
     */
    private fun readyDecode() {
        scope.launch {
            mutex.withLock {
                val camId =
                    HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, true)
                val streamInstance = HMViewerSdk.getInstance().streamInstance
                val streamDescBean = streamInstance.getStreamDesc(mStreamId, camId)
                if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                    videoEncType = streamDescBean.videoParam.encodeType
                    if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                        videoEncType = getVideoEncType()
                    }
                }
                streamInstance.setVideoEncType(videoEncType)
                ZJLog.i(TAG, "readyDecode videoEncType:$videoEncType  streamDesc = $streamDescBean  mStreamId = $mStreamId")
                streamDescBean?.let {
                    videoParam = it.videoParam
                    // Example: a reported 25 fps stays 25 with smoothSleepMS 40; 0 or 60 becomes
                    // 15 with smoothSleepMS 66.
                    frameRate = videoParam?.frameRate ?: 15
                    if (frameRate == 0 || frameRate > 50) {
                        //sdk返回的帧率可能为0，重新赋一个值
                        frameRate = 15
                    }
                    smoothSleepMS = 1000 / frameRate
                    // Decoders are prepared before startDecode so the first loop pass already has
                    // ready helpers.
                    createDecoder()
                    val audioParamBean: AudioParamBean? = it.audioParam
                    AudioDevice.getInstance().setAudioParam(audioParamBean)
                    startDecode()
                }
            }
        }
    }

    /**
     * 设置解码
     */
    private fun startDecode() {
        // Only the loop is cancelled, because the open timeout must stay armed until the first
        // frame. isFirstShow is reset so that frame fires the callbacks again.
        val oldDecodeJob = cancelDecodeTimerOnly()
        isFirstShow = false
        // Example: threadSpeed 40 gives a 25 ms base period.
        val repeatMillSec = (1000 / threadSpeed).toLong()
        ZJLog.i(TAG, "startDecode thread repeatMill = $repeatMillSec")
        // Started lazily so the job is stored in decodeTimer before it runs. It first joins the
        // previous loop, so two loops never decode at the same time.
        val decodeJob = scope.launch(start = CoroutineStart.LAZY) {
            awaitDecodePollingExit(oldDecodeJob)
            while (true) {
                if (!isActive) return@launch
                val startDecodeTime = System.currentTimeMillis()
                val decodeResult = decodeData()
                // Each result is handed to the main thread while decoding continues on IO.
                CoroutineScope(Dispatchers.Main).launch {
                    handleDecodeResult(decodeResult)
                }
                var sleepTime = repeatMillSec
                // A positive smoothing delay replaces the fixed period; 0 keeps it.
                val speedSleepMS = getSmoothModeSleepMS(decodeResult, startDecodeTime)
                if (speedSleepMS > 0) {
                    sleepTime = speedSleepMS
                }
                delay(sleepTime)
            }
        }
        synchronized(decodeStateLock) {
            decodeTimer = decodeJob
        }
        decodeJob.start()
    }

    internal var isFirstShow = false
    private var decodeTimer: Job? = null
    private var videoRateTimer: Job? = null
    private var decodeLastTsp: Long = 0
    private val decodeStateLock = Any()
    private var pendingDecodeStopJob: Job? = null
    private val decodeHelperLock = Any()

    /**
     * Applies only to live streams with a valid timestamp, no startSpeed flag and known video
     * params. The frame interval is raised to the timestamp gap (capped at 200), cut by backlog
     * and reduced by decode time. Example: 20 fps gives 50 ms; a gap of 80 gives 80; 10 frames
     * left (at least 20/2) gives 36; 6 ms of decoding returns 30.
     */
    private fun getSmoothModeSleepMS(decodeResult: DecodeResult, startDecodeTime: Long): Long {
        if (streamType == 0 && !decodeResult.startSpeed && decodeResult.timeStamp != -1 && videoParam != null) {
            var sleepTime = (1000L / frameRate)
            val remainFrameCount = decodeResult.remainFrameCount
            val currDecodeTsp = decodeResult.timeStamp.toLong()
            //耗时
            val decodeCostTime = System.currentTimeMillis() - startDecodeTime
            var tspValue: Long = 0
            //时间戳的差值
            if (decodeLastTsp != 0L) {
                //固定最大差值200
                tspValue = currDecodeTsp - decodeLastTsp
                if (tspValue > 200) {
                    tspValue = 200
                }
            }
            decodeLastTsp = currDecodeTsp
            if (sleepTime < tspValue) {
                sleepTime = tspValue
            }
            remainFrameCount.let {
                val frameRate: Int = frameRate
                // More queued frames mean shorter sleeps: a backlog of at least frameRate quarters
                // the sleep, at least half takes 45%, at least a third takes 65%.
                if (it >= frameRate) {
                    sleepTime /= 4
                } else if (it >= frameRate / 2) {
                    sleepTime = (sleepTime * .45f).toLong()
                } else if (it >= frameRate / 3) {
                    sleepTime = (sleepTime * .65f).toLong()
                }
            }

            //如果耗时比睡眠用时小,则计算(睡眠用时 - 耗时)毫秒数
            if (sleepTime > decodeCostTime) {
                return (sleepTime - decodeCostTime)
            }
        }
        // 0 tells the loop to keep its fixed period.
        return 0L
    }

    /**
     * Returns true for every AUTOSWITCH event so they are consumed. A restart happens only in auto
     * mode on a live stream when the target index differs from the current one.
     */
    private fun handleAutoSwitch(vodType: VODTypeEnum, switchCode: Int): Boolean {
        if (vodType != VODTypeEnum.AUTOSWITCH) {
            return false
        }
        ZJLog.i(TAG, "handleAutoSwitch switchCode:$switchCode streamIndex:$streamIndex isAutoStreamMode:$isAutoStreamMode")
        if (isAutoStreamMode && streamType == 0) {
            val targetStreamIndex = getAutoSwitchTargetStreamIndex(switchCode) ?: return true
            if (targetStreamIndex == streamIndex) {
                return true
            }
            // The listener hears the new index before the stream is restarted.
            autoStreamSwitchCallback?.invoke(targetStreamIndex)
            // The restart stays in auto mode and reuses the stored talk and create listeners.
            startRealTimeStreamInternal(targetStreamIndex, talkVolumeCB, createStreamListener, true)
            return true
        }
        return true
    }

    /**
     * Sorts the streamer list with StreamAreaDescendingComparator and finds the current index by
     * streamId, then steps one position for the switch code. Example: three streams with the
     * current one last: LOW clamps to itself, so handleAutoSwitch does nothing.
     */
    private fun getAutoSwitchTargetStreamIndex(switchCode: Int): Int? {
        val cameraInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
        val streamList = cameraInfo.streamerList ?: return null
        // With fewer than two streams there is nothing to switch to.
        if (streamList.size < 2) {
            return null
        }
        val sortedStreamList = streamList.sortedWith(StreamAreaDescendingComparator())
        val currentIndex = sortedStreamList.indexOfFirst { it.streamId == streamIndex }
        if (currentIndex < 0) {
            return null
        }
        val targetIndex = when (switchCode) {
            AUTO_SWITCH_TO_LOW -> (currentIndex + 1).coerceAtMost(sortedStreamList.lastIndex)
            AUTO_SWITCH_TO_HIGH -> (currentIndex - 1).coerceAtLeast(0)
            else -> return null
        }
        return sortedStreamList[targetIndex].streamId
    }

    private fun getRealStreamIndex(streamIndex: Int): Int {
        return if (streamIndex == AUTO_STREAM_INDEX) {
            AUTO_MODE_DEFAULT_STREAM_INDEX
        } else {
            streamIndex
        }
    }

    /**
     * An active timer is kept rather than restarted. On expiry it reports TIME_OUT as a CREATE
     * state and calls stopStream, and stopStream's cancelDecodePolling clears this job.
     */
    private fun startTimeOut() {
        if (openStreamTimeOut != null && openStreamTimeOut!!.isActive) {
            return
        }
        openStreamTimeOut?.cancel()
        openStreamTimeOut = CoroutineScope(Dispatchers.IO).launch {
            delay(timeoutMillSec)
            playCB?.onPlayState(mStreamId, VODTypeEnum.CREATE, ErrorEnum.TIME_OUT.intValue())
            ZJLog.i(TAG, "TIME_OUT stopStream mStreamId = $mStreamId")
            stopStream()
        }
    }

    /**
     * Uses only the first streamer entry. A null or empty list, or a null entry, gives UNKNOWN.
     */
    private fun getVideoEncType(): VideoEncTypeEnum {
        val cameraInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
        val streamList = cameraInfo.streamerList
        if (streamList == null || streamList.isEmpty()) {
            return VideoEncTypeEnum.UNKNOWN
        }
        val streamDesc = streamList[0] ?: return VideoEncTypeEnum.UNKNOWN

        val videoParam = streamDesc.videoParam
        return videoParam.encodeType
    }

    /**
     * Queries the native description only while the type is unknown, falling back to the camera
     * config. Returns whether a type is now known.
     */
    private fun checkEncType(streamId: Int, camId: Int): Boolean {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            val streamDescBean = StreamDescBean()
            NativeMediaPlayer.getStreamDesc(camId, streamId, streamDescBean)
            val videoParam = streamDescBean.videoParam
            videoEncType = videoParam.encodeType
            if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                videoEncType = getVideoEncType()
            }
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN
    }

    /**
     * 开始本地录制
     * @param filePath  文件路径
     */
    fun startLocalRecord(filePath: String?, listener: IRecordMP4Listener?, onFail: Runnable?) {
        // The listener is stored first so results from the global forwarder reach it. onFail runs
        // when no stream is open or the SDK call returns non-zero.
        recordMP4Listener = listener
        ZJLog.i(TAG, "startRecord streamId:$mStreamId,filePath:$filePath")
        if (mStreamId <= 0 || HMViewerSdk.getInstance().streamInstance.startRecordLiveStreamWithHandle(mStreamId, filePath) != 0) onFail?.run()
    }

    /**
     * 结束录制
     */
    fun stopLocalRecord() {
        ZJLog.i(TAG, "stopRecord streamId:$mStreamId")
        HMViewerSdk.getInstance().streamInstance.stopRecordLiveStreamWithHandle(mStreamId)
    }

    /**
     * 激活音频
     */
    fun activateVoice(application: Application) {
        // Binds audio to the mStreamId current at the time of the call, so it belongs after a
        // stream is open.
        AudioDevice.getInstance().activateVoice(application, deviceId, mStreamId)
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCB)
    }

    /**
     * 开始对讲
     */
    fun startTalk() {
        // Talk results come back through mediaStreamStateCallback, where revStreamId keeps them
        // from being treated as a new video stream.
        AudioDevice.getInstance().resumeAudioRecord(mediaStreamStateCallback)
    }

    /**
     * 停止对讲
     */
    fun stopTalk() {
        AudioDevice.getInstance().pauseAudioRecord()
    }

    /**
     * 开始静音
     */
    fun startMute() {
        AudioDevice.getInstance().pauseAudioPlay()
    }

    /**
     * 取消静音
     */
    fun stopMute() {
        AudioDevice.getInstance().resumeAudioPlay()
    }

    /**
     * 创建解码器
     */
    private fun createDecoder() {
        // Each helper is prepared with the loop rate and stream type. The decoder angle is
        // reported on the main thread only when exactly one surface is bound.
        val helpers = snapshotDecodeHelpers()
        for ((_, helper) in helpers) {
            val createResult = helper.readyDecode(threadSpeed, streamType)
            if (mSurfaceList.size == 1 && createResult != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    angleChangedCallback?.onAngleChanged(createResult.angle)
                }
            }
        }
    }

    /** 把 mStreamId 推给所有 decoder。 */
    private fun decodeHelperSetStreamId() {
        // Called after every open so each helper reads frames for the current handle.
        val helpers = snapshotDecodeHelpers()
        for ((_, helper) in helpers) {
            helper.setStreamId(mStreamId)
        }
    }

    var angleChangedCallback: OnAngleChangedCallback? = null

    /**
     * Receives the target stream index of an auto switch.
     */
    var autoStreamSwitchCallback: ((Int) -> Unit)? = null

    private var mSurfaceList: MutableList<SingleGLSurfaceViewV2> = mutableListOf()

    /**
     * camId -> DecodeFrameHelper, 所有访问都在 [decodeHelperLock] 同步下进行.
     */
    private val decodeHelperMap = SparseArray<DecodeFrameHelper>()

    /** 在锁内取一份当前 helper 快照, 锁外遍历 */
    private fun snapshotDecodeHelpers(): List<Pair<Int, DecodeFrameHelper>> =
        synchronized(decodeHelperLock) {
            // The copy lets helpers be called outside the lock, so decoding does not block
            // setSurfaceList or release for the duration of a decode.
            val out = ArrayList<Pair<Int, DecodeFrameHelper>>(decodeHelperMap.size())
            for (i in 0 until decodeHelperMap.size()) {
                out.add(decodeHelperMap.keyAt(i) to decodeHelperMap.valueAt(i))
            }
            out
        }

    /**
     * 设置好所有 surface 并为每个 camId 创建/复用 DecodeFrameHelper.
     */
    fun setSurfaceList(surfaceList: MutableList<SingleGLSurfaceViewV2>) {
        // Keeps the caller's list reference. Surfaces sharing a camId share one helper, which gets
        // one render per surface.
        mSurfaceList = surfaceList
        for (surface in mSurfaceList) {
            val camId = surface.currCamId
            val existing = synchronized(decodeHelperLock) { decodeHelperMap[camId] }
            if (existing == null) {
                val helper = DecodeFrameHelper(camId, surface.sharedHardData)
                helper.addRender(surface.mRender, surface.getDecodeCallback())
                Log.i(TAG, "create DecodeFrameHelper camId = ${surface.currCamId}")
                // Human-track and drag-merge options are only switched on here, never off.
                if (surface.mHumanTrackFlag) {
                    helper.needReqHumanTrack = true
                }
                if (surface.enableDragTrackBlock) {
                    helper.setMergeHorCB(surface.onXStartChanged)
                }
                synchronized(decodeHelperLock) { decodeHelperMap.put(camId, helper) }
            } else {
                existing.addRender(surface.mRender, surface.getDecodeCallback())
                if (surface.mHumanTrackFlag) {
                    existing.needReqHumanTrack = true
                }
                if (surface.enableDragTrackBlock) {
                    existing.setMergeHorCB(surface.onXStartChanged)
                }
                Log.i(TAG, "DecodeFrameHelper addRender = ${surface.currCamId}")
            }
        }
    }

    /**
     * Decodes once per helper. camId 0's result sets the timeline, and any helper whose cached
     * decode failed sets the timestamp to -1 (which turns off smoothing) and holds back the
     * first-frame event.
     */
    private fun decodeData(): DecodeResult {
        var defValue = DecodeResult()
        var decodeSuccess = true
        val helpers = snapshotDecodeHelpers()
        for ((camId, helper) in helpers) {
            val decodeResult = helper.decodeData()
            if (camId == 0) {
                //主镜头数据来判断播放轴
                defValue = decodeResult
            }
            if (decodeResult.hasData) {
                // Bytes are summed until the rate timer resets the counter.
                videoRate += decodeResult.frameLen
            }
            if (!helper.cacheDecodeSuccess) {
                defValue.timeStamp = -1
                decodeSuccess = false
            }
        }
        //所有 camId 都解码成功后为true, 单摄时为单相机的判断
        if (!isFirstShow && decodeSuccess) {
            isFirstShow = true
            CoroutineScope(Dispatchers.Main).launch {
                firstFrameShowCB?.onFirstVideoFrameShow()
                mediaCallBack?.onFirstVideoFrameShow()
                startVideoRateTimer()
                Log.i(TAG, "onFirstVideoFrameShow 超时Job关闭")
            }
            openStreamTimeOut?.cancel()
        }
        return defValue
    }

    internal fun getUnsignedInt(data: Int): Long {
        // Reinterprets the 32-bit pattern as unsigned, for example -1 becomes 4294967295.
        return data.toLong() and 0xffffffffL
    }

    /**
     * 设置播放倍率
     * @param reverse 是否倒放
     * @param videoSpeed 播放倍率
     */
    fun startStreamPlayScale(reverse: Boolean, videoSpeed: Double) {
        // Not available for live streams; speeds must be positive.
        if (streamType == 0) {
            ZJLog.i(TAG, "startStreamPlayScale only support record streaming & cloud streaming")
            return
        }
        if (videoSpeed <= 0) {
            ZJLog.i(TAG, "startStreamPlayScale videoSpeed can not <= 0")
            return
        }
        if (mStreamId > 0) {
            // Direction is -1 for reverse and 1 for forward. Example: reverse at 2.0 sends (-1,
            // 2.0), and each helper gets 2.0.
            HmSdk.sdkInstance.streamInstance.setStreamPlayScale(
                mStreamId,
                if (reverse) -1 else 1,
                videoSpeed
            )
            val helpers = snapshotDecodeHelpers()
            for ((_, helper) in helpers) {
                helper.startStreamPlayScale(videoSpeed)
            }
        }
    }

    var videoRateListener: VideoRateLisener? = null
    internal var videoRate: Long = 0L
    /**
     * Restarts the timer, which clears videoRate. Each tick, scheduled through startTimer with
     * 1000 ms, reports the rate on the main thread.
     */
    private fun startVideoRateTimer() {
        stopVideoRateTimer()
        videoRateTimer = CoroutineScope(Dispatchers.IO).startTimer(1000L) {
            CoroutineScope(Dispatchers.Main).launch {
                reportVideoRate()
            }
        }
    }

    /**
     * Resets the byte counter so a restarted timer counts from zero.
     */
    private fun stopVideoRateTimer() {
        videoRate = 0
        videoRateTimer?.cancel()
        videoRateTimer = null
    }
}
