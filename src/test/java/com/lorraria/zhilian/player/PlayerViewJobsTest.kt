package com.lorraria.zhilian.player

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.business.impl.AudioDevice
import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.pass.nativeimpl.NativeMediaPlayer
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * The jobs of the two player platform views, created by view type as Dart does, driven on their
 * view channels and the controller channels. What is checked is what reaches Dart, the streams
 * the native side has open and the files written (Robolectric draws no GL pictures).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerViewJobsTest {
  private lateinit var dart: DartSide
  private val views = mutableListOf<Int>()
  private val sound = AtomicInteger()
  private val soundListener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> sound.addAndGet(data.size) }

  @Before
  fun start() {
    CloudState.reset()
    dart = DartSide()
    dart.initAndLogin()
    dart.addDevice(DEV)
    ShadowAudioTrack.addAudioDataListener(soundListener)
  }

  /** Views still open at the end are disposed as Flutter does when their page closes. */
  @After
  fun stop() {
    ShadowAudioTrack.removeAudioDataListener(soundListener)
    views.forEach { dart.engine.platformViewsController.disposeView(it) }
    pause(300)
  }

  /**
   * Dart creates a view of that type; Flutter then embeds its Android view in the window (the
   * engine stand-in only creates it), so the view's posted layout work runs.
   */
  private fun view(type: String, id: Int): XhMSPlayerView {
    val view = dart.engine.platformViewsController.createView(dart.activity, type, id, mapOf("deviceId" to DEV)).view
    views += id
    return view as XhMSPlayerView
  }

  /** Picture width of the stream the native side has open under that handle, -1 when none is. */
  private fun width(handle: Int): Int {
    val desc = StreamDescBean()
    return if (NativeMediaPlayer.getStreamDesc(0, handle, desc) == 0) desc.videoParam.videoWidth else -1
  }

  private fun waitSent(channel: String, method: String, count: Int = 1) =
    assertTrue("$method on $channel", dart.waitFor(8000) { dart.sent(channel, method).size >= count })

  private fun pause(ms: Long) = dart.waitFor(ms) { false }

  /** Media times (ms of the day) the GL view sent to Dart since `from` messages. */
  private fun times(channel: String, from: Int = 0) =
    dart.sent(channel, "timeStampChanged").drop(from).map { (it.arguments as Map<*, *>)["timeStampChanged"] as Long }

  @Test
  fun renderViewPlaysTheSubStreamAndSwitches() {
    val v = view(ZJ, 7)
    val ch = "${ZJ}_7"
    waitSent(ch, "onStreamChannelCreated")
    waitSent(ch, "onFirstVideoFrameShow")
    val first = v.currStreamId
    assertEquals(SUB_WIDTH, width(first))

    // The index Dart gives is only logged: the view reopens the sub stream.
    assertEquals("success", dart.call(ch, "startRealTimeStream", mapOf("streamIndex" to 0))!!.kind)
    waitSent(ch, "onStreamChannelCreated", 2)
    val sub = v.currStreamId
    assertEquals(SUB_WIDTH, width(sub))
    assertEquals(-1, width(first))

    assertEquals("success", dart.call(ch, "arculation", mapOf("streamIndex" to 0))!!.kind)
    waitSent(ch, "onStreamChannelCreated", 3)
    assertEquals(MAIN_WIDTH, width(v.currStreamId))
    assertEquals(-1, width(sub))

    assertEquals("notImplemented", dart.call(ch, "getStreamIndex")!!.kind)
    val main = v.currStreamId
    assertEquals("success", dart.call(ch, "stopStream")!!.kind)
    assertTrue(dart.waitFor { width(main) == -1 && v.currStreamId == 0 })
  }

  @Test
  fun glViewPlaysLiveOnceAStreamIsChosen() {
    val v = view(GL, 3)
    val ch = "${GL}_3"
    pause(500)
    // Created with a device: the stream is prepared, none is opened.
    assertEquals(0, v.currStreamId)
    assertTrue(dart.sent(ch).isEmpty())

    assertEquals("success", dart.call(ch, "switchStream", mapOf("streamIndex" to 0))!!.kind)
    waitSent(ch, "onStreamCreated")
    waitSent(ch, "onFirstFrameShow")
    val live = v.currStreamId
    assertEquals(MAIN_WIDTH, width(live))

    assertEquals("success", dart.call(ch, "stopStream")!!.kind)
    assertTrue(dart.waitFor { width(live) == -1 })
    assertEquals("INVALID_ARGUMENT", dart.call(ch, "initStream")!!.code)
  }

  @Test
  fun cloudPlaybackPausesResumesAndChangesSpeed() {
    Device.raiseEvent(DEV, EventBean(eventType = 1, createTime = "2024-03-05 10:00:00", endTime = "2024-03-05 10:01:00"), null)
    val v = view(GL, 3)
    val ch = "${GL}_3"
    val play = mapOf("startTime" to "2024-03-05 10:00:00", "endTime" to "2024-03-05 10:01:00")
    assertEquals("success", dart.call(ch, "startCloudStream", play)!!.kind)
    waitSent(ch, "onStreamCreated")
    // A stream switch is for live streams only: the playback stays.
    val cloud = v.currStreamId
    assertEquals("success", dart.call(ch, "switchStream", mapOf("streamIndex" to 0))!!.kind)
    pause(500)
    assertEquals(cloud, v.currStreamId)
    assertTrue(dart.waitFor { times(ch).size >= 5 })
    val start = times(ch)
    // Media time of the day from the record's start on, forwards.
    assertTrue(start.first() in (AT_TEN - 1000)..(AT_TEN + 1000))
    assertEquals(start.sorted(), start)

    assertEquals("success", dart.call(ch, "pauseRecordStream")!!.kind)
    pause(300)
    val paused = times(ch).size
    pause(700)
    assertEquals(paused, times(ch).size)

    assertEquals("success", dart.call(ch, "resumeRecordStream")!!.kind)
    assertTrue(dart.waitFor { times(ch).size >= paused + 5 })
    assertTrue(times(ch).last() > times(ch)[paused - 1])

    // Any scale but 1 plays forwards; scale 1 backwards (the view passes scale == 1 on as "reverse").
    assertEquals("success", dart.call(ch, "startStreamPlayScale", mapOf("scale" to 0, "timeLineSpeed" to 2.0))!!.kind)
    pause(300)
    var from = times(ch).size
    assertTrue(dart.waitFor { times(ch).size >= from + 10 })
    var run = times(ch, from)
    assertEquals(run.sorted(), run)

    assertEquals("success", dart.call(ch, "setPlaybackSpeed", mapOf("scale" to 1, "timeLineSpeed" to 1.0))!!.kind)
    pause(300)
    from = times(ch).size
    assertTrue(dart.waitFor { times(ch).size >= from + 5 })
    run = times(ch, from)
    assertEquals(run.sortedDescending(), run)
  }

  @Test
  fun playbackEndsAtItsEndTimeAndTheCardNeedsTheDeviceOn() {
    Device.raiseEvent(DEV, EventBean(eventType = 1, createTime = "2024-03-05 10:00:00", endTime = "2024-03-05 10:01:00"), null)
    view(GL, 3)
    val ch = "${GL}_3"
    val status = { dart.sent(ch, "onMediaStatus").map { it.arguments as Map<*, *> } }

    val card = mapOf("startTime" to "2024-03-05 10:00:00", "endTime" to "2024-03-05 10:00:01")
    assertEquals("success", dart.call(ch, "startLocalRecordStream", card)!!.kind)
    waitSent(ch, "onStreamCreated")
    // Past endTime the view reports the end and stops.
    assertTrue(dart.waitFor(8000) { status().isNotEmpty() })
    assertEquals(HMMediaStatus.PLAY_END.ordinal, status().first()["status"])
    assertTrue(times(ch).isNotEmpty() && times(ch).all { it in AT_TEN - 1000..AT_TEN + 2000 })
    pause(300)
    val ended = status().size

    Device.powerOff(DEV)
    assertEquals("success", dart.call(ch, "startLocalRecordStream", card)!!.kind)
    assertTrue(dart.waitFor { status().size > ended })
    assertEquals(HMMediaStatus.PLAY_ERROR.ordinal, status()[ended]["status"])
    assertTrue(status()[ended]["streamId"] is String)
  }

  @Test
  fun talkAndMuteOnTheLiveView() {
    view(ZJ, 7)
    val ch = "${ZJ}_7"
    waitSent(ch, "onFirstVideoFrameShow")
    pause(500)
    // The view starts muted.
    assertEquals(0, sound.get())
    assertEquals("success", dart.call(ch, "stopMute")!!.kind)
    assertTrue(dart.waitFor { sound.get() > 0 })
    assertEquals("success", dart.call(ch, "startMute")!!.kind)
    pause(300)
    val muted = sound.get()
    pause(700)
    assertEquals(muted, sound.get())

    assertEquals("success", dart.call(ch, "startTalk")!!.kind)
    assertTrue(dart.waitFor { AudioDevice.getInstance().revStreamId > 0 })
    val talk = AudioDevice.getInstance().revStreamId
    assertNotEquals(-1, width(talk))
    assertEquals("success", dart.call(ch, "stopTalk")!!.kind)
    assertTrue(dart.waitFor { width(talk) == -1 })
    assertEquals(0, AudioDevice.getInstance().revStreamId)
    assertEquals(mapOf("progress" to -2), dart.sent(ch, "onVolumeChange").last().arguments)
  }

  @Test
  fun layoutFollowsOrientationScreenModeAndZoom() {
    val zj = view(ZJ, 7)
    val ch = "${ZJ}_7"
    val heights = { dart.sent(ch, "onPlayerHeightChanged").map { (it.arguments as Map<*, *>)["height"] } }
    waitSent(ch, "onFirstVideoFrameShow")
    // A 16:9 picture as wide as the portrait screen.
    val screenWidth = dart.activity.resources.displayMetrics.widthPixels
    assertTrue(dart.waitFor { heights().lastOrNull() == screenWidth * 9 / 16 })

    assertEquals("success", dart.call(ch, "orientationChanged", mapOf("orientation" to 1, "viewportWidth" to 640))!!.kind)
    assertTrue(dart.waitFor { heights().last() == 360 })
    // Landscape on a display still portrait: the helper waits out its retries, then lays out.
    val land = dart.call(ch, "orientationChanged", mapOf("orientation" to 2, "viewportWidth" to 800, "viewportHeight" to 400))!!
    assertEquals("success", land.kind)
    assertTrue(dart.waitFor { heights().last() == 400 })
    assertEquals("success", dart.call(ch, "applyLandscapeTileMode", mapOf("tile" to true))!!.kind)

    assertEquals("success", dart.call(ch, "setSoftZoomScale", mapOf("scale" to 2.5))!!.kind)
    assertEquals(2.5f, zj.getSoftZoomScale(0))

    // Portrait again with a height cap: the player scrolls within it.
    dart.call(ch, "orientationChanged", mapOf("orientation" to 1, "viewportWidth" to 640))
    assertEquals("success", dart.call(ch, "setVideoScreenMode", mapOf("mode" to 1, "height" to 300))!!.kind)
    assertEquals(300, zj.getChildAt(0).layoutParams.height)

    val gl = view(GL, 3)
    assertEquals("success", dart.call("${GL}_3", "setVideoScreenMode", mapOf("mode" to 0, "height" to 250))!!.kind)
    assertEquals(250, gl.getChildAt(0).layoutParams.height)
    assertEquals("success", dart.call("${GL}_3", "orientationChanged", mapOf("orientation" to 1))!!.kind)
  }

  @Test
  fun snapshotAndLocalRecordingWriteFiles() {
    view(ZJ, 7)
    val ch = "${ZJ}_7"
    waitSent(ch, "onFirstVideoFrameShow")

    // A video's last frame goes to app_flutter; a photo to the album folder of the day.
    val frame = File(dart.call(ch, "captureVideoImage", mapOf("isVideo" to true))!!.value as String)
    assertEquals("app_flutter", frame.parentFile!!.name)
    assertTrue(frame.name.startsWith("last_frame_${DEV}_") && frame.name.endsWith(".jpg"))
    assertTrue(frame.length() > 0)
    val photo = File(dart.call(ch, "captureVideoImage")!!.value as String)
    assertEquals("album", photo.parentFile!!.parentFile!!.name)
    assertTrue(photo.length() > 0)

    val movie = File(dart.call(ch, "startLocalRecord")!!.value as String)
    assertTrue(movie.name.endsWith(".mp4") && movie.parentFile == photo.parentFile)
    assertEquals("ftyp", String(movie.readBytes(), 4, 4, Charsets.US_ASCII))
    val started = movie.length()
    pause(1500)
    assertEquals("success", dart.call(ch, "stopLocalRecord")!!.kind)
    assertTrue(movie.length() > started)

    // With no stream open, the record start fails and answers null.
    assertEquals("success", dart.call(ch, "stopStream")!!.kind)
    pause(500)
    assertEquals(DartSide.Reply("success", null), dart.call(ch, "startLocalRecord"))
  }

  @Test
  fun joystickAlarmAndIrModeFromTheLiveView() {
    view(ZJ, 7)
    val ch = "${ZJ}_7"
    val setting = "flutter_ixvevan_sdk_setting"
    val ptz = { (dart.call(setting, "setting_get_ptz_status", mapOf("deviceId" to DEV))!!.map["Data"] as Map<*, *>)["ptzStatus"] }

    assertEquals("success", dart.call(ch, "simulatorVirtualJoysticControl", mapOf("direction" to 3))!!.kind)
    assertTrue(dart.waitFor { ptz() == 1 })
    assertEquals("success", dart.call(ch, "simulatorVirtualJoysticControl", mapOf("direction" to 0))!!.kind)
    assertTrue(dart.waitFor { ptz() == 0 })

    // The one-key alarm needs the device's buzzer: without one the call never answers.
    assertNull(dart.call(ch, "deviceAlarm", mapOf("alarmBool" to true), 1000))
    Device.reportModules(DEV, AIIoTTypeEnum.BUZZER.intValue())
    assertEquals(200, dart.call(ch, "deviceAlarm", mapOf("alarmBool" to true))!!.value)

    assertEquals(0, dart.call(ch, "curIRWorkMode")!!.value)
    dart.call(setting, "setting_set_camera_ir_mode", mapOf("deviceId" to DEV, "irMode" to 2))
    assertEquals(2, dart.call(ch, "curIRWorkMode")!!.value)
  }

  @Test
  fun alarmOnADeviceThatIsOffRepliesTheTimeOut() {
    view(ZJ, 8)
    Device.reportModules(DEV, AIIoTTypeEnum.BUZZER.intValue())
    Device.powerOff(DEV)
    assertEquals(ErrorEnum.TIME_OUT.intValue(), dart.call("${ZJ}_8", "deviceAlarm", mapOf("alarmBool" to true))!!.value)
  }

  /** Decoders are kept per stream and camera: closing one stream leaves another's, whatever their numbers. */
  @Test
  fun closingOneStreamKeepsTheDecodersOfAnother() {
    val streams = HMViewerSdk.getInstance().streamInstance
    val first = streams.openLiveStream(DEV, 0, 1, 0)
    val second = streams.openLiveStream(DEV, 0, 0, 0)
    // The first on a camera numbered so that handle and camera add up to the second's handle.
    streams.getStreamDesc(first, second - first)
    streams.getStreamDesc(second, 0)
    streams.closeStreamWithHandle(first, second - first)
    val y = ByteArray(MAIN_WIDTH * 720)
    val u = ByteArray(y.size / 4)
    val v = ByteArray(y.size / 4)
    assertTrue(dart.waitFor { streams.getYUV420DataWithHandle(0, second, y, u, v, IntArray(2), IntArray(4)) == 0 })
    streams.closeStreamWithHandle(second, 0)
  }

  @Test
  fun disposeThroughTheViewsAndTheControllers() {
    val glCtl = "${GL}_controller"
    val zjCtl = "${ZJ}_controller"

    // GL: dispose on the view channel stops the stream, drops the channel and the controller entry.
    val gl = view(GL, 3)
    assertEquals("success", dart.call(glCtl, "switchStream", mapOf("viewId" to 3, "streamIndex" to 0))!!.kind)
    assertTrue(dart.waitFor { width(gl.currStreamId) == MAIN_WIDTH })
    val glStream = gl.currStreamId
    assertEquals("success", dart.call("${GL}_3", "dispose")!!.kind)
    assertTrue(dart.waitFor { width(glStream) == -1 })
    assertEquals("notImplemented", dart.call("${GL}_3", "stopStream")!!.kind)
    assertEquals("INVALID_VIEW_ID", dart.call(glCtl, "dispose", mapOf("viewId" to 3))!!.code)
    assertEquals("INVALID_ARGUMENT", dart.call(glCtl, "dispose", emptyMap<String, Any>())!!.code)
    view(GL, 4)
    assertEquals("success", dart.call(glCtl, "dispose", mapOf("viewId" to 4))!!.kind)
    assertEquals("success", dart.call(glCtl, "unregisterPlugin", mapOf("viewId" to 4))!!.kind)

    // ZJ: the controller forwards to the view until it is unregistered or disposed.
    view(ZJ, 7)
    assertEquals(0, dart.call(zjCtl, "curIRWorkMode", mapOf("viewId" to 7))!!.value)
    assertEquals("success", dart.call(zjCtl, "unregisterPlugin", mapOf("viewId" to 7))!!.kind)
    assertEquals("INVALID_VIEW_ID", dart.call(zjCtl, "curIRWorkMode", mapOf("viewId" to 7))!!.code)
    val zj = view(ZJ, 8)
    assertTrue(dart.waitFor { width(zj.currStreamId) == SUB_WIDTH })
    val zjStream = zj.currStreamId
    assertEquals("success", dart.call(zjCtl, "dispose", mapOf("viewId" to 8))!!.kind)
    assertTrue(dart.waitFor { width(zjStream) == -1 })
    assertEquals("INVALID_VIEW_ID", dart.call(zjCtl, "dispose", mapOf("viewId" to 8))!!.code)

    // Flutter disposing the platform view: the view tells Dart to unregister it.
    view(ZJ, 9)
    dart.engine.platformViewsController.disposeView(9)
    assertEquals(mapOf("viewId" to 9), dart.sent(zjCtl, "unregisterPlugin").single().arguments)
  }

  private companion object {
    const val DEV = "dev1"
    const val GL = "com.weijie.vgvision_viewer/gl_player_view"
    const val ZJ = "com.weijie.vgvision_viewer/zj_media_render_view"
    /** Picture widths of the device's main (0) and sub (1) streams in the native stand-in. */
    const val MAIN_WIDTH = 1280
    const val SUB_WIDTH = 640
    /** 10:00:00 in milliseconds of the day. */
    const val AT_TEN = 36_000_000L
  }
}
