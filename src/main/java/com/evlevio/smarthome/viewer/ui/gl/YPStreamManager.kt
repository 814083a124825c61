/*
 * Plays one device video stream for the GL renderer. A start call opens a live, SD-card record,
 * cloud or cloud-or-card stream through the viewer SDK. It then registers a BaseTask so that SDK
 * state events reach mediaStreamStateCallback. A CREATE event for a new stream id runs
 * readyDecode, which builds a hardware decoder (or falls back to the renderer's YUV420 path) and
 * starts a timed loop that pulls frames, decodes them and reports timestamps. Start, stop and
 * release work is queued on an IO scope and serialized by one mutex. initStream must run before
 * any start call, because the device id, timeout, pull rate and callbacks come from it.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.app.Application
import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMViewerStream
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.BaseTask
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
import com.evlevio.smarthome.viewer.callback.OnFormatChangedListener
import com.evlevio.smarthome.viewer.callback.OnHardDecodeBeReadyCallback
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.callback.StreamChannelCreatedCallback
import com.evlevio.smarthome.viewer.callback.TalkVolumeCallback
import com.evlevio.smarthome.viewer.callback.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.callback.VideoRateLisener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.ui.optimize.YHardDecoder
import com.evlevio.smarthome.viewer.util.handleTimeToStamp
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeMedia
import com.hm.pass.nativeimpl.NativeMediaPlayer
import com.hm.utils.startTimer
import com.hm.video.player.renderer.RenderDrawType
import com.hm.video.player.renderer.YPGLRender
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A video playback class that renders video streams through a YPGLRender
 */
class YPStreamManager(val renderer: YPGLRender) {
    internal val TAG = "YPStream"

    /**
     * Uses a SupervisorJob, so a failing child does not cancel its siblings. Locked start, stop
     * and release work and the open-retry jobs run here. The decode loop, open timeout and rate
     * timer run in their own scopes, so they end only when cancelled explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Serializes every start, stop, release, readyDecode and retry block, so that a stop queued
     * before a start finishes before the new handle is opened.
     */
    private val mutex = Mutex()

    private var deviceId = ""
    /**
     * Time allowed from a start call to the first shown frame before TIME_OUT is reported.
     * Replaced by initStream.
     */
    private var timeoutMillSec: Long = 15000L
    /**
     * Frame pulls per second for the decode loop. The loop sleeps 1000 / threadSpeed ms, for
     * example 40 gives 25 ms. initStream caps it at 60, and startDecode divides by it, so it must
     * be positive.
     */
    private var threadSpeed = 40
    var streamCreateCB: StreamChannelCreatedCallback? = null
    var firstFrameShowCB: FirstVideoFrameShowCallback? = null
    private val MAX_NO_VIDEO_COUNT = 160
    /**
     * Cached video encoding. UNKNOWN means not resolved yet. checkEncType and readyDecode only
     * query the SDK while it is UNKNOWN, and nothing resets it after initStream, so a resolved
     * value is kept for later streams.
     */
    private var videoEncType = VideoEncTypeEnum.UNKNOWN
    var playCB: PlayCallback? = null
    private var openStreamTimeOut: Job? = null
    /**
     * SDK handle of the current stream. A value of zero or less means no open stream. -1 is what
     * openStream treats as a failed live open. It is reset to 0 by stop and release.
     */
    var mStreamId = 0
    /**
     * Last stream id whose success callback was handled. It lets a CREATE event trigger
     * readyDecode only once per new id.
     */
    private var currStreamId = 0
    private var videoParam: VideoParamBean? = null
    /**
     * One of the STREAM_TYPE constants. It decides whether pause, resume and speed change are
     * allowed and whether live smoothing applies.
     */
    internal var streamType = 0

    var mediaCallBack: IHMMediaCallback? = null
    private var liveStreamTask: BaseTask? = null
    private var streamIndex = 0

    /**
     * Stores the device and callbacks for later start calls. A threadSpeed above 60 is clamped, so
     * 90 becomes 60. The encoding is read from the device's first configured streamer. JPEG throws
     * IllegalArgumentException, so callers must handle it. UNKNOWN is accepted here and resolved
     * when a stream opens.
     */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        this.deviceId = deviceId
        this.timeoutMillSec = timeoutMillSec
        this.threadSpeed = threadSpeed
        this.streamCreateCB = streamCreateCB
        this.firstFrameShowCB = firstFrameShowCB
        this.playCB = playCB
        if (threadSpeed > 60) {
            this.threadSpeed = 60
        }
        videoEncType = getVideoEncType()
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            throw IllegalArgumentException("此播放器现在不支持JPEG流")
        }
    }

    /**
     * Kept so that switchStream can reopen with the same listener.
     */
    private var createStreamListener: OnCreateStreamListener? = null

    /**
     * Buffer for one compressed frame from getVideoDataWithHandle. It is allocated only by
     * createDecoder in hardware mode, and decodeData uses it only while it is non-null.
     */
    private var frameData: ByteArray? = null

    /**
     * stop stream & release player
     */
    fun stopStream() {
        if (mStreamId <= 0)
            return
        scope.launch {
            mutex.withLock {
                _asyncStopStream()
            }
        }
    }

    /**
     * Must be called with the mutex held. The timers and decode loop are cancelled before the SDK
     * handle is closed, so the loop stops pulling from it. Callback, P2P listener and audio
     * registrations for the id are then removed. The hardware decoder is released later on the
     * main thread, after this method has returned.
     */
    private fun _asyncStopStream() {
        if (mStreamId <= 0)
            return
        ZJLog.i(TAG, "stopStream mStreamId = $mStreamId start")

        stopVideoRateTimer()
        decodeTimer?.cancel()
        decodeTimer = null
        openStreamTimeOut?.cancel()
        openStreamTimeOut = null
        NativeInternal.getInstance().removeCallback(mStreamId)
        NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
        AudioDevice.getInstance().removeStreamId(mStreamId)
        AudioDevice.getInstance().releaseAudio()
        HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId)
        CoroutineScope(Dispatchers.Main).launch {
            mediaCodeRelease()
        }
        // A zero id makes later start calls skip stopping and makes openStream open a fresh
        // handle.
        mStreamId = 0
    }

    /**
     * Full teardown. Beyond stopStream, it unregisters the MP4 listener added in init, destroys
     * audio, cancels pending open-retry jobs, drops the frame and YUV buffers, and clears every
     * callback. The removals run even when no handle is open.
     */
    fun release() {
        scope.launch {
            mutex.withLock {
                ZJLog.i(TAG, "release start ${this@YPStreamManager}")
                stopVideoRateTimer()
                decodeTimer?.cancel()
                decodeTimer = null
                openStreamTimeOut?.cancel()
                openStreamTimeOut = null
                launch(Dispatchers.Main) {
                    mediaCodeRelease()
                }
                if (mStreamId > 0) {
                    HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId)
                }
                NativeInternal.getInstance().removeRecordMP4Listener(sdkRecordMp4Listener)
                NativeInternal.getInstance().removeCallback(mStreamId)
                NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
                AudioDevice.getInstance().removeStreamId(mStreamId)
                AudioDevice.getInstance().releaseAudio()
                AudioDevice.getInstance().destroyAudio()
                // Each retry job is cancelled and removed in one pass through the iterator, so
                // mJobs is empty afterwards.
                val it = mJobs.listIterator()
                while (it.hasNext()) {
                    val job = it.next()
                    job.cancel()
                    it.remove()
                }
                frameData = null
                // decodeData checks these for null before using the software path, so a loop tick
                // after release does not use them.
                yBytes = null
                uBytes = null
                vBytes = null
                mStreamId = 0
                streamCreateCB = null
                firstFrameShowCB = null
                playCB = null
                mediaCallBack = null
                talkVolumeCB = null
                hardDecoderBeReadyCallback = null
                timeStampChangedCallback = null
                recordMP4Listener = null
                ZJLog.i(TAG, "release end ${this@YPStreamManager}")
            }
        }
    }

    /**
     * Flushes, then releases and clears the hardware decoder. It does nothing when none exists. It
     * is called before a decoder is created, when switching to software, and on stop.
     */
    fun mediaCodeRelease() {
        hardDecoder?.flush()
        hardDecoder?.release()
        hardDecoder = null
    }

    /**
     * Last timestamp sent to timeStampChangedCallback, so an unchanged timestamp is not reported
     * twice.
     */
    internal var lastTimeStamp = 0
    /**
     * -1 for live streams. Playback starts set it from the end time through handleTimeToStamp.
     */
    internal var endTimeStamp = -1
    /**
     * Registered once in init. It forwards to whatever recordMP4Listener holds at the time, so
     * startLocalRecord can change the target without re-registering.
     */
    private val sdkRecordMp4Listener = IRecordMP4Listener { code, message ->
        recordMP4Listener?.onRecordResult(code, message)
    }
    private var recordMP4Listener: IRecordMP4Listener? = null
    private val mJobs = mutableListOf<Job>()
    var talkVolumeCB: TalkVolumeCallback? = null
    /**
     * Set by pauseRecordStream, cleared by resumeRecordStream and by every start call.
     */
    private var pauseRecordStreamTag = false
    private var useSaas = NativeMedia.USE_SAAS

    /**
     * Paired with the removal in release.
     */
    init {
        NativeInternal.getInstance().addRecordMP4Listener(sdkRecordMp4Listener)
    }

    /**
     * CLOUD is set only by startCloudStream. startRecordStream and startCloudOrCardStream both use
     * RECORD.
     */
    companion object {
        const val STREAM_TYPE_REALTIME = 0
        const val STREAM_TYPE_RECORD = 1
        const val STREAM_TYPE_CLOUD = 2
    }

    /**
     * 启动视频直播流
     */
    fun startRealTimeStream(
        streamIndex: Int,
        talkVolumeCB: TalkVolumeCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // The old stream is stopped first, then the timeout is armed, then the new one is opened.
        // The create listener always receives true with whatever mStreamId holds at that point.
        // The real outcome arrives later through playCB, the stream callback or the timeout.
        scope.launch {
            mutex.withLock {
                endTimeStamp = -1
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "stopStream in startRealTimeStream")
                    _asyncStopStream()
                }
                // Armed before opening, so a stream that shows no frame within timeoutMillSec is
                // reported as TIME_OUT and stopped.
                startTimeOut()
                pauseRecordStreamTag = false
                this@YPStreamManager.streamIndex = streamIndex
                this@YPStreamManager.talkVolumeCB = talkVolumeCB
                createStreamListener = onCreateStreamListener
                AudioDevice.getInstance().setTalkVolumeCallback(deviceId, talkVolumeCB)
                ZJLog.i(
                    TAG,
                    "startRealTimeStream deviceId = $deviceId streamIndex = $streamIndex"
                )
                streamType = STREAM_TYPE_REALTIME
                // Removed again in _asyncStopStream and release.
                NativeInternal.getInstance().addDeviceP2PStatusListener(deviceP2PListener)
                // openStream may leave mStreamId at -1 and schedule one retry. setLiveStream
                // registers the callback task for the current id, and the retry registers it again
                // if the id changes.
                openStream(streamIndex, true)
                setLiveStream()
                launch(Dispatchers.Main) {
                    onCreateStreamListener?.onCreateStreamResult(true, mStreamId)
                    mediaCallBack?.onStreamCreated(mStreamId, true)
                }
            }
        }
    }

    fun startCloudStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Same as the four-argument form, with an empty end time.
        startCloudStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    fun startCloudStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // The SDK callback task is registered for the new handle. The decoder is only built when
        // that callback reports CREATE. Unlike the record variants, this one calls checkEncType
        // with camera id 0 right after opening, and its result is not used here.
        scope.launch {
            mutex.withLock {
                // Computed before the old stream is stopped, and logged with the start request.
                endTimeStamp = handleTimeToStamp(endTime)
                ZJLog.i(
                    TAG,
                    "startCloudStream deviceId = $deviceId startTime = $startTime endTimeStamp = $endTimeStamp"
                )
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                this@YPStreamManager.timeStampChangedCallback = timeStampChangedCallback
                streamType = STREAM_TYPE_CLOUD
                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudStream(deviceId, 0, startTime)
                checkEncType(mStreamId, 0)
                val task = BaseTask(
                    mStreamId,
                    BaseTask.TASK_TYPE_STREAM,
                    mediaStreamStateCallback
                )
                NativeInternal.getInstance().addCallback(mStreamId, task)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    onCreateStreamListener?.onCreateStreamResult(true, mStreamId)
                    mediaCallBack?.onStreamCreated(mStreamId, true)
                }
            }
        }
    }

    fun startRecordStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Same as the four-argument form, with an empty end time.
        startRecordStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    /**
     * 预览SD录像回放，开启数据流
     */
    fun startRecordStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Same flow as startCloudStream, but without checkEncType. An unresolved encoding is
        // settled in readyDecode instead.
        scope.launch {
            mutex.withLock {
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startRecordStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                this@YPStreamManager.timeStampChangedCallback = timeStampChangedCallback
                streamType = STREAM_TYPE_RECORD

                mStreamId = HMViewerSdk.getInstance().streamInstance.openRecordStream(deviceId, 0, startTime)
                ZJLog.i(
                    TAG,
                    "startRecordStream deviceId = $deviceId mStreamId = $mStreamId startTime = $startTime endTimeStamp = $endTimeStamp"
                )
                val task = BaseTask(
                    mStreamId,
                    BaseTask.TASK_TYPE_STREAM,
                    mediaStreamStateCallback
                )
                NativeInternal.getInstance().addCallback(mStreamId, task)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    onCreateStreamListener?.onCreateStreamResult(true, mStreamId)
                    mediaCallBack?.onStreamCreated(mStreamId, true)
                }
            }
        }
    }

    fun startCloudOrCardStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Same as the four-argument form, with an empty end time.
        startCloudOrCardStream(startTime, "", timeStampChangedCallback, onCreateStreamListener)
    }

    /**
     * 预览录像回放，开启数据流
     */
    fun startCloudOrCardStream(
        startTime: String,
        endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // The stream is tagged STREAM_TYPE_RECORD. Because of that, the cloud-only multi-frame
        // speed paths in getSoftData and getSpeedHardData are not used for it.
        scope.launch {
            mutex.withLock {
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudOrCardStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                this@YPStreamManager.timeStampChangedCallback = timeStampChangedCallback
                streamType = STREAM_TYPE_RECORD

                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudOrCardStream(deviceId, 0, startTime)
                ZJLog.i(
                    TAG,
                    "startCloudOrCardStream deviceId = $deviceId mStreamId = $mStreamId startTime = $startTime endTimeStamp = $endTimeStamp"
                )
                val task = BaseTask(
                    mStreamId,
                    BaseTask.TASK_TYPE_STREAM,
                    mediaStreamStateCallback
                )
                NativeInternal.getInstance().addCallback(mStreamId, task)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    onCreateStreamListener?.onCreateStreamResult(true, mStreamId)
                    mediaCallBack?.onStreamCreated(mStreamId, true)
                }
            }
        }
    }

    /**
     * 暂停本地回放
     */
    fun pauseRecordStream() {
        // Runs on the caller's thread without the mutex. It is ignored for live streams and when
        // no handle is open.
        if (streamType == STREAM_TYPE_REALTIME) {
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
     * 恢复本地回放
     */
    fun resumeRecordStream() {
        // Same guards as pauseRecordStream. It resumes the handle paused there.
        if (streamType == STREAM_TYPE_REALTIME) {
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
     * 切换清流畅
     */
    fun switchStream(streamIndex: Int) {
        // Goes through startRealTimeStream, so under the mutex the current handle is closed and a
        // new one is opened with the given index.
        ZJLog.i(TAG, "switchStream streamIndex:$streamIndex")
        // Only a live stream is switched, reusing the saved talk volume callback and create
        // listener.
        if (streamType != STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "switchStream only support realtime streaming")
            return
        }
        startRealTimeStream(streamIndex, talkVolumeCB, createStreamListener)
    }

    /**
     * Timestamp of the last live frame, used for smoothing. 0 means no frame yet, so the first gap
     * is not measured.
     */
    private var lastRealTimeTsp = 0
    /**
     * True while playback speed needs more frames per tick than the loop pulls. It is set by
     * startStreamPlayScale and cleared by startDecode.
     */
    internal var startSpeed = false
    /**
     * Frames pulled per loop tick in speed mode.
     */
    private var cycleCount = 1

    /**
     * Must run with the mutex held. It opens a live handle only when none exists, then resolves
     * the encoding. With canRetry it schedules one delayed attempt. The retry passes false, so
     * each start makes at most one retry. When the open failed (-1), the retry reopens. When the
     * handle is valid but the encoding is unknown, only checkEncType runs again.
     */
    internal fun openStream(streamIndex: Int, canRetry: Boolean) {
        if (mStreamId <= 0) {
            mStreamId =
                HMViewerSdk.getInstance().streamInstance.openLiveStream(deviceId, 1, 0, streamIndex)
            ZJLog.i(TAG, "openStream streamId = $mStreamId")
        }
        val camId = HMViewerSdk.getInstance().newDeviceConfigInstance()
            .getCameraID(deviceId, true)
        val checkEnc = if (mStreamId != -1) checkEncType(mStreamId, camId) else false
        if (mStreamId == -1 || !checkEnc) {
            if (canRetry) {
                if (mStreamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN) {
                    // The delay is outside the lock, so other work proceeds meanwhile. The job is
                    // kept in mJobs so that release can cancel it.
                    mJobs.add(scope.launch {
                        delay(1000L)
                        mutex.withLock {
                            val oldStreamId = mStreamId
                            openStream(streamIndex, false)
                            // The task is re-registered only for a new id. For example, -1
                            // becoming 57 registers 57, while an unchanged id keeps its existing
                            // task.
                            if (mStreamId != oldStreamId) {
                                setLiveStream()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Replaces the previous live task. The old id's audio registration is dropped and its request
     * cancelled before the current mStreamId is registered.
     */
    private fun setLiveStream() {
        if (liveStreamTask != null) {
            AudioDevice.getInstance().removeStreamId(liveStreamTask!!.taskId)
            liveStreamTask!!.cancelRequest()
        }
        liveStreamTask = BaseTask(
            mStreamId,
            BaseTask.TASK_TYPE_STREAM,
            mediaStreamStateCallback
        )
        NativeInternal.getInstance().addCallback(mStreamId, liveStreamTask)
        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    /**
     * Runs from the CREATE callback, under the mutex. The encoding is taken from the stream
     * descriptor, or failing that from the device config, and passed to the SDK. The decoder is
     * then built, the audio parameters applied and the decode loop started.
     */
    private fun readyDecode() {
        scope.launch {
            mutex.withLock {
                val camId = HMViewerSdk.getInstance().newDeviceConfigInstance()
                    .getCameraID(deviceId, true)
                val streamInstance: IHMViewerStream = HMViewerSdk.getInstance().streamInstance
                val streamDesc = streamInstance.getStreamDesc(
                    mStreamId,
                    camId
                )
                if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                    videoEncType = streamDesc.videoParam.encodeType
                    if (videoEncType == VideoEncTypeEnum.UNKNOWN)
                        videoEncType = getVideoEncType()
                }
                streamInstance.setVideoEncType(videoEncType)
                ZJLog.i(
                    TAG,
                    "readyDecode videoEncType:${videoEncType.toString()}  streamDesc = $streamDesc  mStreamId = $mStreamId"
                )
                if (streamDesc != null) {
                    val videoParam = streamDesc.videoParam
                    createDecoder(videoParam)
                    val audioParam = streamDesc.audioParam
                    AudioDevice.getInstance().setAudioParam(audioParam)
                    startDecode()
                }
            }
        }
    }

    private var decodeTimer: Job? = null

    /**
     * Resets speed mode, cycleCount and the first-frame flag, so every new stream reports its
     * first frame again. Any earlier loop is cancelled first, so only one loop pulls frames.
     */
    private fun startDecode() {
        startSpeed = false
        cycleCount = 0
        AudioDevice.getInstance().setOpenVideoSpeed(false)
        decodeTimer?.cancel()
        decodeTimer = null
        isFirstShow = false
        // Integer division. For example, 60 gives 16 ms and 40 gives 25 ms.
        val repeatMillSec = (1000 / threadSpeed).toLong()
        ZJLog.i(TAG, "startDecode thread repeatMill = $repeatMillSec")
        decodeTimer = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val before = System.currentTimeMillis()
                val result = decodeData()
                // decodeData returns -1 when no frame was shown, and only a changed timestamp is
                // reported.
                CoroutineScope(Dispatchers.Main).launch {
                    // report the timestamp of the decoded frame when it changes
                    if (result != -1 && result != lastTimeStamp) {
                        lastTimeStamp = result
                        timeStampChangedCallback?.onTimeStampChanged(getUnsignedInt(result))
                    }
                }
                // thread sleep
                var sleepMs = repeatMillSec
                // The smoothing delay replaces the fixed interval only when it is positive.
                val newSleep = getSmoothModeSleepMS(result, before)
                if (newSleep > 0) {
                    sleepMs = newSleep
                }
                delay(sleepMs)
            }
        }
    }

    /**
     * Applies only to live streams at normal speed, after a frame was decoded and createDecoder
     * set videoParam. Example: at 20 fps the base is 50 ms. A 120 gap between timestamps, treated
     * as ms, raises it to 120 ms. A real fps of 20 or more divides it by 4, giving 30. If decoding
     * took 10 ms, the loop sleeps 20 ms.
     */
    private fun getSmoothModeSleepMS(decodeTsp: Int, beforeDecodeMS: Long): Long {
        if (streamType == STREAM_TYPE_REALTIME
            && !startSpeed
            && decodeTsp != -1
            && videoParam != null
        ) {
            var recSleepMS = 1000 / videoFrameRate.toLong()
            val realFPS = frameInfo[2]
            val afterMS = System.currentTimeMillis() - beforeDecodeMS
            var tspDiff = 0L
            if (lastRealTimeTsp != 0) {
                tspDiff = (decodeTsp - lastRealTimeTsp).toLong()
                // For example, a 900 gap after a stall counts as 200.
                if (tspDiff > 200) { // cap the gap between two frame timestamps
                    tspDiff = 200
                }
            }
            lastRealTimeTsp = decodeTsp
            if (recSleepMS < tspDiff) {
                recSleepMS = tspDiff
            }
            // Integer thresholds. At 15 fps the bands are 15 and above (quarter), 7 to 14 (0.4), 5
            // to 6 (0.6), and below 5 unchanged.
            if (realFPS >= videoFrameRate) {
                recSleepMS /= 4
            } else if (realFPS >= videoFrameRate / 2) {
                recSleepMS = (recSleepMS * 0.4f).toLong()
            } else if (realFPS >= videoFrameRate / 3) {
                recSleepMS = (recSleepMS * 0.6f).toLong()
            }
            // A zero return, when decoding took longer than the target, makes the loop use the
            // fixed interval.
            if (recSleepMS > afterMS) {
                return recSleepMS - afterMS
            }
        }
        return 0L
    }

    /**
     * A timeout that is still running is kept, so a restart before the first frame does not extend
     * the deadline. On expiry it reports TIME_OUT through playCB and stops the stream. The first
     * shown frame, stop and release cancel it.
     */
    private fun startTimeOut() {
        if (openStreamTimeOut?.isActive == true) {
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
     * Reads only the first configured streamer. It returns UNKNOWN when the list is null or empty
     * or its first entry is null.
     */
    private fun getVideoEncType(): VideoEncTypeEnum {
        val cameraInfo = HMViewerSdk.getInstance().newDeviceConfigInstance()
            .getCameraInfo(deviceId)
        val streamerList = cameraInfo.streamerList
        if (streamerList != null && streamerList.size != 0) {
            val streamBean = streamerList[0] ?: return VideoEncTypeEnum.UNKNOWN
            return streamBean.videoParam.encodeType
        }
        return VideoEncTypeEnum.UNKNOWN
    }

    /**
     * Queries only while the encoding is UNKNOWN: the native stream descriptor first, then the
     * device config. It returns whether the encoding is now known.
     */
    private fun checkEncType(streamId: Int, camId: Int): Boolean {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            val descBean = StreamDescBean()
            NativeMediaPlayer.getStreamDesc(camId, streamId, descBean)
            videoEncType = descBean.videoParam.encodeType
            if (videoEncType == VideoEncTypeEnum.UNKNOWN)
                videoEncType = getVideoEncType()
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN
    }

    // ###################################### RECORD ###################################

    /**
     * start local record
     */
    fun startLocalRecord(
        filePath: String?,
        listener: IRecordMP4Listener?,
        onFail: Runnable?
    ) {
        // Only swaps the target of sdkRecordMp4Listener. The recording result arrives through it.
        recordMP4Listener = listener
        ZJLog.i(TAG, "startRecord streamId:$mStreamId,filePath:$filePath")
        HMViewerSdk.getInstance().streamInstance.startRecordLiveStreamWithHandle(
            mStreamId, filePath
        )
    }

    /**
     * stop local record
     */
    fun stopLocalRecord() {
        ZJLog.i(TAG, "stopRecord streamId:$mStreamId")
        HMViewerSdk.getInstance().streamInstance.stopRecordLiveStreamWithHandle(mStreamId)
    }

    // ################################### 对讲 和 声音 ##################################################

    var hardDecoderBeReadyCallback: OnHardDecodeBeReadyCallback? = null

    /**
     * 激活语音，必须！！！
     */
    fun activateVoice(application: Application) {
        // Uses mStreamId at call time, so it belongs after a stream has been created.
        AudioDevice.getInstance().activateVoice(application, deviceId, mStreamId)
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCB)
    }

    /**
     * 开启对讲
     */
    fun startTalk() {
        // Talk events go through mediaStreamStateCallback, so limit errors on the talk stream
        // reach playCB.
        AudioDevice.getInstance().resumeAudioRecord(mediaStreamStateCallback)
    }

    /**
     * 停止对讲
     */
    fun stopTalk() {
        AudioDevice.getInstance().pauseAudioRecord()
    }

    /**
     * 开启静音
     */
    fun startMute() {
        AudioDevice.getInstance().pauseAudioPlay()
    }

    /**
     * 关闭静音
     */
    fun stopMute() {
        AudioDevice.getInstance().resumeAudioPlay()
    }

    // ################################### DECODE DATA ##################################################
    private var hardDecodeFailCount = 0
    /**
     * Consecutive hardware decode failures tolerated. The 41st failure in a row switches to
     * software rendering.
     */
    private val MAX_HARD_FAIL = 40
    var hardDecoder: YHardDecoder? = null
    private var isFirstShow: Boolean = false
    /**
     * Set only by switchSoftDecoder and never cleared, so software rendering stays on for later
     * streams of this instance.
     */
    internal var useSoftRender = false
    /**
     * Falls back to 15 when the stream reports a rate outside 15 to 50.
     */
    private var videoFrameRate = 15

    /**
     * In hardware mode, frameData holds at least a 1920x1080 frame at 3/2 bytes per pixel, which
     * is 3,110,400 bytes. A 2560x1440 stream gets 5,529,600. The old decoder is released first, so
     * the null check always creates a new one. The new decoder is passed to
     * hardDecoderBeReadyCallback, and if it is unavailable rendering switches to software.
     */
    private fun createDecoder(videoParam: VideoParamBean) {
        var decodeSuccess = false
        hardDecodeFailCount = 0
        this.videoParam = videoParam
        videoFrameRate =
            if (videoParam.frameRate in 15..50) videoParam.frameRate else 15
        if (!useSoftRender) {
            var pixLen = videoParam.videoWidth * videoParam.videoHeight
            if (pixLen <= 1080 * 1920) {
                pixLen = 1080 * 1920
            }
            frameData = null
            frameData = ByteArray(pixLen * 3 / 2)
            val enc265 = videoParam.encodeType == VideoEncTypeEnum.H265
            mediaCodeRelease()
            if (hardDecoder == null) {
                hardDecoder = YHardDecoder(
                    enc265,
                    videoParam.videoWidth,
                    videoParam.videoHeight,
                    object : OnFormatChangedListener {
                        // Size changes from the decoder update getWH and resize the YUV buffers
                        // and renderer through checkWH.
                        override fun onWHChanged(width: Int, height: Int) {
                            ZJLog.i(TAG, "hard onWHChanged width = $width height = $height")
                            getWH[0] = width
                            getWH[1] = height
                            checkWH()
                        }
                    })
                hardDecoderBeReadyCallback?.hardDecodeBeReady(hardDecoder!!)
                decodeSuccess = hardDecoder?.isDecoderAvailable ?: false
                if (!decodeSuccess) {
                    switchSoftDecoder()
                }
            }
        }
    }

    /**
     * Switches the renderer to 420P drawing and drops the hardware decoder. From the next loop
     * tick decodeData pulls YUV frames through getSoftData.
     */
    fun switchSoftDecoder() {
        renderer.setRenderDrawType(RenderDrawType.USE_420P)
        useSoftRender = true
        mediaCodeRelease()
        ZJLog.i("YHardDecoder", "switchToSoftDecode")
    }

    /**
     * Bytes of compressed frames since the last report. The decode thread adds to it, and the main
     * thread reads and clears it.
     */
    internal var videoRate: Long = 0
    private var videoRateTimer: Job? = null
    var videoRateListener: VideoRateLisener? = null

    /**
     * Started on the first shown frame. Every 1000 ms it reports videoRate and resets it, and any
     * previous timer is stopped first.
     */
    private fun startVideoRateTimer() {
        stopVideoRateTimer()
        videoRateTimer =
            CoroutineScope(Dispatchers.IO).startTimer(
                1000L
            ) {
                CoroutineScope(Dispatchers.Main).launch {
                    // report the bytes received during the last period
                    videoRateListener?.onVideoRate(videoRate)
                    videoRate = 0
                }
            } as Job
    }

    private fun stopVideoRateTimer() {
        videoRateTimer?.cancel()
        videoRateTimer = null
    }

    /**
     * Playback only. Direction 0 means reverse and 1 forward. Example: 25 fps at speed 4 gives 100
     * fps, which is above a threadSpeed of 40, so speed mode starts with ceil(100 / 40) = 3 pulls
     * per tick. At speed 1, 25 is 40 or less, so speed mode is off and cycleCount is left as it
     * was.
     */
    fun startStreamPlayScale(isReverse: Boolean, videoSpeed: Double) {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.i(TAG, "startStreamPlayScale only support record streaming & cloud streaming")
            return
        }
        if (mStreamId > 0) {
            HmSdk.sdkInstance.getStreamInstance().setStreamPlayScale(
                mStreamId,
                if (isReverse) 0 else 1,
                videoSpeed
            )

            val sdkFPS = videoParam?.frameRate ?: 15
            val newFps = sdkFPS * videoSpeed
            startSpeed = newFps.toInt() > threadSpeed
            AudioDevice.getInstance().setOpenVideoSpeed(startSpeed)

            if (startSpeed) {
                cycleCount = ceil(newFps / threadSpeed).toInt()
            }
        }
    }

    /**
     * use soft decoder, reads the next YUV420 frame
     *
     * @return 0 success <0 fail
     */
    fun getSoftData(): Int {
        // For cloud streams in speed mode, up to cycleCount frames are pulled per tick into the
        // shared buffers. It returns early on a successful key frame (frameInfo[3] == 1),
        // otherwise the result of the last pull. Other streams pull one frame.
        if (startSpeed && streamType == STREAM_TYPE_CLOUD) {
            var decodeRet = -1
            for (i in 0 until cycleCount) {
                if (i == cycleCount - 1) {
                    decodeRet =
                        HmSdk.sdkInstance.getStreamInstance().getYUV420DataWithHandle(
                            0,
                            mStreamId,
                            yBytes,
                            uBytes,
                            vBytes,
                            getWH,
                            frameInfo
                        )
                } else {
                    val frameDataTemp =
                        HmSdk.sdkInstance.getStreamInstance().getYUV420DataWithHandle(
                            0,
                            mStreamId,
                            yBytes,
                            uBytes,
                            vBytes,
                            getWH,
                            frameInfo
                        )
                    if (frameDataTemp == ErrorEnum.SUCCESS.intValue() && frameInfo[3] == 1) {
                        return frameDataTemp
                    }
                }
            }
            return decodeRet
        }
        return HMViewerSdk.getInstance().streamInstance.getYUV420DataWithHandle(
            0,
            mStreamId,
            yBytes,
            uBytes,
            vBytes,
            getWH,
            frameInfo
        )
    }

    /**
     * frameInfo holds [0] timestamp, [1] frame length, [2] the rate used as real fps, and [3] key
     * flag 1. The software path is used when it is on and its buffers exist, otherwise the
     * hardware path when frameData is allocated. It returns the shown frame's timestamp, or -1.
     */
    private fun decodeData(): Int {
        var decodeRet = -1
        if (useSoftRender && yBytes != null && uBytes != null && vBytes != null) {
            decodeRet = getSoftData()
        } else if (frameData != null) {
            if (startSpeed) {
                decodeRet = getSpeedHardData()
            } else {
                decodeRet =
                    HMViewerSdk.getInstance().streamInstance.getVideoDataWithHandle(
                        0,
                        mStreamId,
                        frameData, frameInfo
                    )
            }
        }

        val timeStamp = frameInfo[0].toLong()
        val frameLen = frameInfo[1]
        val keyFrame = frameInfo[3]
        if (frameLen > 0) {
            if (decodeRet == ErrorEnum.SUCCESS.intValue()) {
                videoRate += frameLen.toLong()
                var currResult = false
                if (useSoftRender) {
                    currResult = checkSoftFrame()
                } else {
                    frameData?.run {
                        // In speed mode getSpeedHardData has already decoded, so its result stands
                        // in for the decode result.
                        val decodeResult = if (!startSpeed) {
                            hardDecoder?.decodeFrameX(
                                this,
                                frameLen
                            )
                        } else {
                            decodeRet
                        }
                        currResult = decodeResult == ErrorEnum.SUCCESS.intValue()
                        if (currResult) {
                            hardDecodeFailCount = 0
                        } else {
                            // Each success resets the count, so only an unbroken run of more than
                            // MAX_HARD_FAIL failures switches decoders.
                            hardDecodeFailCount++
                            if (hardDecodeFailCount > MAX_HARD_FAIL) {
                                switchSoftDecoder()
                            }
                        }
                    }
                }
                // Once per stream, the first-frame callbacks and the rate timer run on the main
                // thread. Cancelling the open timeout here stops TIME_OUT from being reported.
                if (!isFirstShow && currResult) {
                    isFirstShow = true
                    CoroutineScope(Dispatchers.Main).launch {
                        firstFrameShowCB?.onFirstVideoFrameShow()
                        mediaCallBack?.onFirstVideoFrameShow()
                        startVideoRateTimer()
                    }
                    openStreamTimeOut?.cancel()
                }
                // Returned as a signed int. getUnsignedInt turns it into the reported value.
                return timeStamp.toInt()
            }
        }
        return -1
    }

    /**
     * For cloud streams in speed mode, the first pull is rendered and later pulls are decoded
     * without rendering, unless they are key frames. The info of the rendered pull or the latest
     * key frame is restored into frameInfo and getWH at the end. If a pull fails, the next one is
     * rendered. Example with 3 pulls: pull 1 is rendered, pull 2 (not a key frame) is decoded
     * silently, pull 3 (a key frame) is rendered and its timestamp is kept.
     */
    fun getSpeedHardData(): Int {
        if (startSpeed && streamType == STREAM_TYPE_CLOUD) {
            val speedFrameInfo = IntArray(4)
            val speedGetWH = IntArray(2)
            var frameDataTemp = -1
            for (i in 0 until cycleCount) {
                if (i == 0 || frameDataTemp < 0) {
                    frameDataTemp = parseVideoDataWithHardDecoder(mStreamId, true)
                    System.arraycopy(frameInfo, 0, speedFrameInfo, 0, frameInfo.size)
                    System.arraycopy(getWH, 0, speedGetWH, 0, getWH.size)
                } else {
                    val notRenderRet = parseVideoDataWithHardDecoder(mStreamId, false)
                    if (frameInfo[3] == 1 && notRenderRet > 0) {
                        System.arraycopy(frameInfo, 0, speedFrameInfo, 0, frameInfo.size)
                        System.arraycopy(getWH, 0, speedGetWH, 0, getWH.size)
                        frameDataTemp = notRenderRet
                    }
                }
            }
            System.arraycopy(speedFrameInfo, 0, frameInfo, 0, frameInfo.size)
            System.arraycopy(speedGetWH, 0, getWH, 0, getWH.size)
            return frameDataTemp
        } else {
            return parseVideoDataWithHardDecoder(mStreamId, true)
        }
    }

    /**
     * Frame width [0] and height [1], written by the SDK and by the decoder's format listener. 0
     * means unknown.
     */
    private val getWH = IntArray(2)

    /**
     * use hard decoder
     *
     * @return 0 success <0 fail
     */
    private fun parseVideoDataWithHardDecoder(mediaStreamId: Int, isRender: Boolean): Int {
        // -100 means no decoder, -99 no frame data, and -1 decoded without rendering. Otherwise it
        // returns decodeFrameX's result.
        hardDecoder ?: return -100
        val ret =
            HmSdk.sdkInstance.getStreamInstance().getVideoDataWithHandle(
                0, mediaStreamId, frameData,
                frameInfo
            )
        val lastSz = frameInfo[1] // 本次码流长度
        if (lastSz > 0 && ret == 0) {
            val timestamp = frameInfo[0].toLong() // 本次SDK回调的时间戳
            val isKey = frameInfo[3] == 1
            if (isRender || isKey) {
                return hardDecoder?.decodeFrameX(frameData!!, frameInfo[1]) ?: -1
            }
            hardDecoder?.decodeFrameNotDoRender(frameData, lastSz, timestamp)
            return -1
        } else {
            // Cleared so that checkWH treats the size as unknown until the next frame.
            getWH[0] = 0
            getWH[1] = 0
        }
        return -99
    }

    /**
     * YUV plane sizes, derived by checkWH from the frame width and height.
     */
    private var yLen = 0
    private var u_vLen = 0
    private var yuvWidth = 0
    private var yuvHeight = 0
    private var yuvLen = 0
    private var yBytes: ByteArray? = ByteArray(0)
    private var uBytes: ByteArray? = ByteArray(0)
    private var vBytes: ByteArray? = ByteArray(0)
    private var frameInfo = IntArray(4)

    /**
     * Returns false when the size is unknown, or when it changed and the planes were reallocated
     * and the renderer told. It returns true only when the size is unchanged. Example for
     * 1280x720: Y is 921,600 bytes, U and V 230,400 each, and the total is 1,382,400.
     */
    private fun checkWH(): Boolean {
        var isSame = false
        if (getWH[0] == 0 || getWH[1] == 0) {
            return isSame
        }
        if (getWH[0] > 0 && getWH[0] != yuvWidth || getWH[1] > 0 && getWH[1] != yuvHeight || yLen != yuvWidth * yuvHeight) {
            isSame = false
            ZJLog.i(TAG, "hard reCheckWH getWH = ${getWH.contentToString()}")
            yuvWidth = getWH[0]
            yuvHeight = getWH[1]
            yLen = yuvWidth * yuvHeight
            u_vLen = yLen / 4
            yuvLen = yLen * 3 / 2
            yBytes = ByteArray(yLen)
            uBytes = ByteArray(u_vLen)
            vBytes = ByteArray(u_vLen)
            renderer.updateVideoWH(yuvWidth, yuvHeight)
        } else {
            isSame = true
        }
        return isSame
    }

    /**
     * Reads the 32 bits as unsigned. For example, -1 becomes 4294967295.
     */
    internal fun getUnsignedInt(data: Int): Long { // 将int数据转换为long型
        return data.toLong() and 0xFFFFFFFFL
    }

    /**
     * chenck soft decoder and update to render
     *
     * @return true ok  false check failed
     */
    private fun checkSoftFrame(): Boolean {
        // A frame that arrives with an unknown or new size is not drawn. Only the buffers are
        // resized.
        if (!checkWH()) {
            return false
        }
        renderer.update420pYUV(yBytes, uBytes, vBytes)
        return true
    }

    // ################################### MEDIA CALL BACK ####################################

    private val mediaStreamStateCallback: IMediaStreamStateCallback = object : IMediaStreamStateCallback {
        // Events for the talk stream id held by AudioDevice skip create handling. A CREATE event
        // for a new id fires the channel callbacks and readyDecode once. Every success event is
        // passed on to playCB.
        override fun onSuccess(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
            val revStreamId = AudioDevice.getInstance().getRevStreamId()
            val isRevStream = streamID == revStreamId
            ZJLog.i(
                TAG,
                "onMediaStreamState onSuccess code:$errorCode vodType = $vodType mStreamId = $mStreamId " +
                        "currStreamId = $currStreamId streamID = $streamID revStreamId = $revStreamId isRevStream = $isRevStream"
            )
            if (currStreamId != streamID && !isRevStream) {
                currStreamId = streamID
                if (vodType == VODTypeEnum.CREATE) {
                    streamCreateCB?.onStreamChannelCreated()
                    mediaCallBack?.onStreamChannelCreated()
                    readyDecode()
                }
            }
            if (isRevStream && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode)) {
                playCB?.onPlayState(streamID, vodType, errorCode)
            } else {
                playCB?.onPlayState(streamID, vodType, errorCode)
            }
        }

        override fun onError(errorCode: Int) {}
        // Every error event is passed on to playCB, with no cleanup here.
        override fun onError(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
            ZJLog.i(
                TAG,
                "onMediaStreamState onError errorCode:$errorCode vodType = $vodType streamId = $streamID"
            )
            if (streamID == AudioDevice.getInstance().getRevStreamId() && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode)) { //对讲超过上限
                playCB?.onPlayState(streamID, vodType, errorCode)
            } else {
                playCB?.onPlayState(streamID, vodType, errorCode)
            }
        }
    }

    internal var timeStampChangedCallback: TimeStampChangedCallback? = null
    /**
     * Reacts only to events for this instance's device. Only statuses 20001 and 20020 are passed
     * on, to playCB with the current stream id and VODTypeEnum.UNKNOWN. Other statuses are
     * dropped.
     */
    private var deviceP2PListener = object : IDeviceP2PStatusListener {
        override fun onP2PStatus(
            p2pDeviceId: String?,
            isP2PDevice: Boolean,
            status: Int
        ) {
            if (!TextUtils.isEmpty(p2pDeviceId)) {
                if (p2pDeviceId == deviceId) {
                    if (status == 20001) {
                        playCB?.onPlayState(
                            mStreamId,
                            VODTypeEnum.UNKNOWN,
                            status
                        )
                    } else if (status == 20020 && playCB != null) {
                        playCB?.onPlayState(
                            mStreamId,
                            VODTypeEnum.UNKNOWN,
                            status
                        )
                    }
                }
            }
        }
    }
}
