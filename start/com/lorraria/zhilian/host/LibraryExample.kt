// The SDK's controls, dialogs and image loaders used as a program would: boots the app as the start
// does, readies a camera through the plug-in and the native stand-in, then uses each piece once and
// prints what came back. Not a test: run it by name (README, "Library example").
package com.lorraria.zhilian.host

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import com.bumptech.glide.Glide
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.databinding.LoadingDialogLayoutBinding
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.evlevio.smarthome.viewer.glide.IGlideImageLoadCallback
import com.evlevio.smarthome.viewer.glide.ZJGlideModule
import com.evlevio.smarthome.viewer.ui.LongPressImageView
import com.evlevio.smarthome.viewer.ui.cameraview.encoder.X265EncoderHelper
import com.evlevio.smarthome.viewer.ui.persiancalendar.view.dialog.CalendarDialog
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarDateChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarMonthChangedListener
import com.evlevio.smarthome.viewer.util.DialogUtils
import com.haibin.calendarview.CalendarView
import com.lorraria.zhilian.testing.DartSide
import nativestandin.Device
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import serverstandin.ServerStandIn
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LibraryExample {
  /**
   * Locks System.out for each line, so lines printed from different threads come out whole.
   */
  private fun out(line: String) = synchronized(System.out) { println(line) }

  /**
   * Gives none for a missing drawable, else its intrinsic size as width x height, such as 64x48; a
   * drawable with no intrinsic size prints -1x-1.
   */
  private fun size(d: Drawable?) = if (d == null) "none" else "${d.intrinsicWidth}x${d.intrinsicHeight}"

  @Test
  fun run() {
    ServerStandIn.start()
    val dart = DartSide()
    val activity = dart.activity
    out("started ${activity.javaClass.name}")

    // Readied through the plug-in as Dart would: init, sign-in, a group, a camera in it.
    fun call(module: String, method: String, args: Map<String, Any?> = emptyMap()): DartSide.Reply {
      // A null reply means no answer within DartSide.call's 5000 ms default; error then stops the
      // run, naming the method.
      val reply = dart.call(dart.module(module), method, args) ?: error("$method: no reply")
      out("reply $module $method: ${reply.kind} " + (if (reply.value is Map<*, *>) reply.map["Code"] else reply.value))
      return reply
    }
    call("manager", "init_sdk", mapOf("companyId" to "c1", "appId" to "a1", "url" to ServerStandIn.address()))
    call("login", "login_account_interface", mapOf("account" to "ann@example.com", "password" to "pw1"))
    // The data getter casts Data to a map, so a reply without one throws here instead of giving a
    // null group id.
    val group = call("home", "home_create_new_group", mapOf("groupName" to "Home", "groupDes" to "first floor")).data["groupId"]
    Device.powerOn(CAM, "LIC-CAM1", 1)
    call("home", "home_add_device_to_group", mapOf("groupId" to group, "deviceId" to CAM, "deviceName" to "Front door"))

    // The camera raises an alarm event with its picture; a preset is added with a picture of its own.
    val event = Device.raiseEvent(CAM, EventBean(eventType = 100000), jpeg(64, 48))
    out("device event raised at ${event.createTime}")
    // A createTime of the form yyyy-MM-dd HH:mm:ss gives yyyy-MM-dd, the day form the queries
    // below take and the one 00:00:00 is appended to.
    val day = event.createTime.take(10)
    @Suppress("UNCHECKED_CAST")
    val days = call("message", "message_get_event_calendar", mapOf("deviceId" to CAM, "fromDay" to day)).map["Data"] as List<String>
    @Suppress("UNCHECKED_CAST")
    val events = call("message", "message_get_event_List", mapOf("deviceId" to CAM, "day" to day)).map["Data"] as List<Map<String, Any?>>
    @Suppress("UNCHECKED_CAST")
    val images = call("message", "message_get_local_imageList", mapOf("deviceId" to CAM, "startTime" to "$day 00:00:00"))
      .map["Data"] as List<Map<String, Any?>>
    // The picture goes to a file in the cache dir first, because the preset call is given a path.
    val presetFile = File(activity.cacheDir, "preset1.jpg").apply { writeBytes(jpeg(32, 32)) }
    call("setting", "setting_add_ptz_preset_point",
      mapOf("deviceId" to CAM, "presetId" to 1, "name" to "Gate", "presetImagePath" to presetFile.path, "zoomScale" to 1.0))
    // single() throws unless exactly one preset comes back; events.single() and images.single()
    // below hold events and images to the same rule.
    @Suppress("UNCHECKED_CAST")
    val preset = (call("setting", "setting_get_ptz_preset_info", mapOf("deviceId" to CAM))
      .data["presetList"] as List<Map<String, Any?>>).single()

    // GlideImageManager: without Glide's annotation processor, a program registers the SDK's loaders itself.
    val glide = Glide.get(activity)
    // registerComponents is given Glide's own registry, so every request made through Glide after
    // this line can use the SDK's loaders.
    ZJGlideModule().registerComponents(activity, glide, glide.registry)
    val manager = GlideImageManager.getInstance()
    fun view() = ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(160, 120) }
    // Counts answers from the three requests that take a callback; onFailed counts as much as
    // onSuccess, so a picture that fails to load still lets the wait end early.
    var answered = 0
    fun loaded(what: String) = object : IGlideImageLoadCallback {
      override fun onSuccess(resource: Drawable) = out("glide $what: onSuccess drawable ${size(resource)}").also { answered++ }
      override fun onFailed() = out("glide $what: onFailed").also { answered++ }
    }
    manager.requestCloudEventImage(activity, CAM, events.single()["createTime"] as String, view(),
      R.mipmap.default_live_mask, loaded("cloud event picture"))
    val record = view()
    manager.requestRecordEventImage(activity, CAM, images.single()["imageName"] as String, record, R.mipmap.default_live_mask)
    // Kept for an identity check: the wait below ends only once the record view shows a drawable
    // other than this one.
    val placeholder = record.drawable
    manager.requestPresetImageWithCorner(activity, CAM, preset["pictureId"] as String, view(),
      R.mipmap.default_live_mask, loaded("preset picture ${preset["pictureId"]}"))
    manager.requestPresetImageWithCorner(activity, CAM, "nosuchfile", view(), R.mipmap.default_live_mask,
      loaded("preset picture nosuchfile"))
    // waitFor returns false after 5000 ms without failing, so a load that never answers only
    // delays the prints below.
    dart.waitFor(5000) { answered == 3 && record.drawable !== placeholder }
    // The record loader takes no result callback: its picture is read from the ImageView.
    out("glide record picture ${images.single()["imageName"]}: ImageView drawable ${size(record.drawable)}")
    out("glide face picture: not loaded, the stand-in's events carry no face " +
      "(faceInfoList ${events.single()["faceInfoList"]}), so there is no face file id")

    // CalendarDialog with the event calendar's days marked.
    val calendar = CalendarDialog(activity)
    calendar.dateChangedListener = object : OnCalendarDateChangedListener {
      override fun onCurrDateChanged(date: String) = out("calendar dateChangedListener: $date")
    }
    // Filled by the month listener; the day tap below uses it, so if the listener has not fired by
    // then, the 1st is computed from year 0 and month 0.
    var shown = intArrayOf(0, 0)
    calendar.monthChangedListener = object : OnCalendarMonthChangedListener {
      override fun onCurMonthChanged(year: Int, month: Int) {
        shown = intArrayOf(year, month)
        out("calendar monthChangedListener: $year-$month")
      }
    }
    calendar.setSchemeDate(days)
    calendar.show()
    calendar.scrollToDate(day)
    // A wait whose condition never holds just runs the looper for 300 ms, letting the dialog lay
    // out and scroll before its views are read.
    dart.waitFor(300) { false }
    out("calendar shown ${calendar.isShowing}, days marked $days, month ${calendar.requireViewById<TextView>(R.id.calendarMonthTv).text}")
    calendar.requireViewById<ImageView>(R.id.leftArrowBtn).performClick()
    // A tap on the 1st of the month now shown: the grid's first row, in its weekday's column.
    val grid = calendar.requireViewById<CalendarView>(R.id.calendarView)
    val first = java.util.Calendar.getInstance().apply { clear(); set(shown[0], shown[1] - 1, 1) }
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 0.5 and multiplying by
    // a seventh of the width gives that column's centre in weeks starting on Sunday: a 1st on
    // Wednesday (4) in a 700 px grid gives x = 3.5 * 100 = 350.
    val x = (first.get(java.util.Calendar.DAY_OF_WEEK) - 0.5f) * grid.width / 7
    // 24 dp below the grid's top, in pixels, for example 48 px at density 2.
    val y = 24 * activity.resources.displayMetrics.density
    grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    out("calendar shown after the day tap ${calendar.isShowing}")

    // DialogUtils' loading dialog.
    val loading = DialogUtils().createLoadingDialog(activity, 1)
    // Robolectric's ShadowDialog records the latest dialog created, which gives the Dialog itself
    // rather than the object createLoadingDialog returns.
    val dialog = ShadowDialog.getLatestDialog()
    out("loading dialog shown ${dialog.isShowing}, ${dialog.window!!.attributes.width}x${dialog.window!!.attributes.height} px")
    loading.dismissDialog()
    out("loading dialog shown after dismissDialog ${dialog.isShowing}")

    // LongPressImageView: a press held over two ticks, then a short tap.
    val press = LongPressImageView(activity)
    val counts = mutableListOf<Int>()
    // Every int the view passes to action is collected, so counts.size is how many ticks have
    // fired.
    press.action = Consumer { counts += it }
    fun touch(action: Int) = press.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
    touch(MotionEvent.ACTION_DOWN)
    // Holds the press until two ticks arrive or 3000 ms pass; the looper runs meanwhile, which
    // lets the view's delayed ticks fire.
    dart.waitFor(3000) { counts.size >= 2 }
    touch(MotionEvent.ACTION_UP)
    // 200 ms more of looper time, so a tick still pending after UP would show up in counts.
    dart.waitFor(200) { false }
    out("long press held over two ticks: action got $counts")
    counts.clear()
    touch(MotionEvent.ACTION_DOWN)
    touch(MotionEvent.ACTION_UP)
    dart.waitFor(200) { false }
    out("short tap: action got $counts")

    // X265EncoderHelper: frames pushed to the camera over a push video stream.
    val stream = HMViewerSdk.getInstance().streamInstance
    val push = stream.startPushVideoStream(CAM)
    dart.waitFor(200) { false }
    val encoder = X265EncoderHelper()
    encoder.initEncoderConfig(320, 240)
    // 320 * 240 * 3 / 2 = 115200 bytes, the size of a YUV 4:2:0 frame at 320x240: a full luma
    // plane plus two quarter-size chroma planes.
    repeat(3) { encoder.encoder265(ByteArray(320 * 240 * 3 / 2)) }
    encoder.release()
    // Prints the lines logged under tag xxxxxx, each cut before " t ="; a line without that text
    // prints whole.
    ShadowLog.getLogsForTag("xxxxxx").forEach { out("x265 ${it.msg.substringBefore(" t =")}") }
    stream.closeStreamWithHandle(push)

    // A view binding inflated and bound.
    val binding = LoadingDialogLayoutBinding.inflate(activity.layoutInflater)
    out("binding ${binding.javaClass.simpleName}: root ${binding.root.javaClass.simpleName}, " +
      "progressBar ${binding.progressBar.javaClass.simpleName} (id progress_bar: ${binding.progressBar.id == R.id.progress_bar})")

    ServerStandIn.stop()
    out("done")
  }

  /** A plain JPEG of that size, the picture a camera takes. */
  private fun jpeg(width: Int, height: Int): ByteArray =
    ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it) }
      .toByteArray()

  private companion object {
    const val CAM = "cam1"
  }
}
