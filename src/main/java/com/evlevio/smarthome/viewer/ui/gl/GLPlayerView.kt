/*
 * Hosts an OpenGL surface inside a FrameLayout and forwards playback, recording, talk and mute
 * commands to a YPStreamManager that shares this view's YPGLRender. Construction builds the
 * surface view, then the renderer and then the manager, and registers a hook through which the
 * manager asks for the renderer's texture once hardware decoding is ready. Callers pick an
 * initStream overload, then start a real-time, cloud, record or combined stream. destroy() pauses
 * the surface and raises a flag that makes later hardware-decoder requests be refused, then
 * releases the manager and finally the renderer.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.app.Application
import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.FrameLayout

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener
import com.evlevio.smarthome.viewer.callback.OnHardDecodeBeReadyCallback
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.callback.StreamChannelCreatedCallback
import com.evlevio.smarthome.viewer.callback.TalkVolumeCallback
import com.evlevio.smarthome.viewer.callback.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.callback.VideoRateLisener
import com.evlevio.smarthome.viewer.ui.optimize.YHardDecoder
import com.hm.video.player.renderer.OnCaptureBitmapCallback
import com.hm.video.player.renderer.YPGLRender

class GLPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "GLPlayerView"
    /**
     * Set only by destroy(); once true, the hardware-decoder hook refuses to start decoding.
     */
    private var isRelease = false
    /**
     * Declaration order matters: the renderer is built from the surface view and the manager from
     * the renderer, so each property depends on the one above it.
     */
    private val surfaceView = CusGLSurfaceView(context)
    private val glRender = YPGLRender(surfaceView, false)
    private val streamManager = YPStreamManager(glRender)

    init {
        surfaceView.apply {
            // Sizes the drawing surface from the view's layout rather than from a fixed buffer
            // size.
            holder.setSizeFromLayout()
            // The client version and the config chooser must be set before setRenderer, because
            // GLSurfaceView rejects them afterwards; this asks for OpenGL ES 2.0.
            setEGLContextClientVersion(2)
            // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
            // buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            setRenderer(glRender)
            // Set after setRenderer, which creates the GL thread that takes the mode; frames are
            // drawn only when a redraw is requested, not continuously.
            renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
            // Keeps the surface behind the window, not on top of it or in the media-overlay layer,
            // so views placed over it stay visible.
            setZOrderOnTop(false)
            setZOrderMediaOverlay(false)
            // These holder callbacks only log surface lifecycle events and start or stop nothing.
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    Log.i(TAG, "surfaceCreated")
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    Log.i(TAG, "surfaceChanged format = $format width = ${width} height = ${height}")
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    Log.i(TAG, "surfaceDestroyed")
                }
            })
        }

        // -1 is MATCH_PARENT, so the surface fills this layout in both directions.
        addView(surfaceView, LayoutParams(-1, -1))

        // Invoked by the manager with its hardware decoder; returning false tells it the view has
        // already been destroyed.
        streamManager.hardDecoderBeReadyCallback = object : OnHardDecodeBeReadyCallback {
            override fun hardDecodeBeReady(hardDecoder: YHardDecoder): Boolean {
                if (isRelease) {
                    ZJLog.i(TAG, "hardDecodeBeReady isRelease")
                    return false
                }

                val hardSurface = glRender.getHardSurfaceTexture()
                ZJLog.i(TAG, "hardSurface is NULL = ${hardSurface == null}")
                // If the renderer has no texture yet, decoding is not started here, yet true is
                // still returned because the view is alive.
                if (hardSurface != null) {
                    hardDecoder.startDecode(Surface(hardSurface))
                }
                return true
            }
        }
    }

    /** use soft decode */
    fun useSoftDecode() {
        streamManager.switchSoftDecoder()
    }

    fun initStream(
        deviceId: String, streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        // Fills in a 15000 ms timeout and a thread speed of 40.
        initStream(
            deviceId, 15000L, 40,
            streamCreateCB, firstFrameShowCB, playCB
        )
    }

    fun initStream(
        deviceId: String, timeoutMillSec: Long, threadSpeed: Int,
        streamCreateCB: StreamChannelCreatedCallback?,
        firstFrameShowCB: FirstVideoFrameShowCallback?,
        playCB: PlayCallback?
    ) {
        streamManager.initStream(
            deviceId, timeoutMillSec, threadSpeed, streamCreateCB, firstFrameShowCB,
            playCB
        )
    }

    fun initStream(deviceId: String, mediaCallBack: IHMMediaCallback) {
        // Uses the same defaults as the other short overload: 15000 ms and 40.
        initStream(
            deviceId,
            15000L,
            40,
            mediaCallBack
        )
    }

    fun initStream(
        deviceId: String, timeoutMillSec: Long, threadSpeed: Int,
        mediaCallback: IHMMediaCallback?
    ) {
        // Adapts one media callback into the three separate callbacks the manager takes;
        // GLPlayerViewInitStream3 turns play-state reports into HMMediaStatus values.
        streamManager.initStream(
            deviceId, timeoutMillSec, threadSpeed,
            GLPlayerViewInitStream1(mediaCallback),
            GLPlayerViewInitStream2(mediaCallback),
            GLPlayerViewInitStream3(mediaCallback)
        )
    }

    fun setVideoRateListener(videoRateListener: VideoRateLisener) {
        streamManager.videoRateListener = videoRateListener
    }

    fun startRealTimeStream(
        streamIndex: Int, talkVolumeCB: TalkVolumeCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startRealTimeStream(streamIndex, talkVolumeCB, onCreateStreamListener)
    }

    fun startCloudStream(
        startTime: String, timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Passes an empty end time; the longer overload hands both times to the manager unchanged.
        startCloudStream(
            startTime, "", timeStampChangedCallback,
            onCreateStreamListener
        )
    }

    fun startCloudStream(
        startTime: String, endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startCloudStream(
            startTime, endTime, timeStampChangedCallback,
            onCreateStreamListener
        )
    }

    fun startRecordStream(
        startTime: String, timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Same pattern as startCloudStream: an empty end time, then the full overload.
        startRecordStream(
            startTime, "", timeStampChangedCallback,
            onCreateStreamListener
        )
    }

    fun startRecordStream(
        startTime: String, endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startRecordStream(
            startTime, endTime, timeStampChangedCallback,
            onCreateStreamListener
        )
    }

    fun startCloudOrCardStream(
        startTime: String, timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        startCloudOrCardStream(
            startTime, "", timeStampChangedCallback,
            onCreateStreamListener
        )
    }

    fun startCloudOrCardStream(
        startTime: String, endTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startCloudOrCardStream(
            startTime, endTime, timeStampChangedCallback,
            onCreateStreamListener
        )
    }

    fun switchStream(streamIndex: Int) {
        streamManager.switchStream(streamIndex)
    }

    /** start playing at the given speed and direction */
    fun startStreamPlayScale(isReverse: Boolean, videoSpeed: Double) {
        streamManager.startStreamPlayScale(isReverse, videoSpeed)
    }

    /** trigger screenshot */
    fun captureBitmap(bitmapCallback: OnCaptureBitmapCallback) {
        // Screenshots are taken by the renderer, not by the stream manager.
        glRender.captureBitmap(bitmapCallback)
    }

    fun startLocalRecord(
        filePath: String?, onSuccess: IRecordMP4Listener?,
        onFail: Runnable?
    ) {
        streamManager.startLocalRecord(filePath, onSuccess, onFail)
    }

    fun stopLocalRecord() {
        streamManager.stopLocalRecord()
    }

    fun activateVoice(application: Application) {
        streamManager.activateVoice(application)
    }

    fun startTalk() {
        streamManager.startTalk()
    }

    fun stopTalk() {
        streamManager.stopTalk()
    }

    fun startMute() {
        streamManager.startMute()
    }

    fun stopMute() {
        streamManager.stopMute()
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

    /** pause the surface and release the stream and renderer */
    fun destroy() {
        // canDetach is set before onPause pauses the surface's GL thread.
        surfaceView.canDetach = true
        surfaceView.onPause()
        // Raised before the manager is released, so a hardware-decoder hook arriving after this
        // point returns false instead of starting decoding.
        isRelease = true

        // The manager, which was built around glRender, is released first and the renderer last.
        streamManager.release()
        glRender.release()
    }

    /** release the media codec */
    fun mediaCodeRelease() {
        streamManager.mediaCodeRelease()
    }

    fun getCurrStreamId(): Int {
        // Reads the manager's current stream id directly, with no check that a stream has been
        // started.
        return streamManager.mStreamId
    }

    /** set render method */
    fun setRenderType(renderType: GLRenderTypeEnum) {
        glRender.setRenderType(renderType)
    }
}
