/*
 * Walks the native screens by touch in one ordered session. DartSide logs in, a simulated pan-tilt
 * camera is powered on and added, and a platform view shows its live picture. placed checks a
 * control's geometry and returns its centre in window coordinates. touch sends a down, optional
 * move and up gesture at that centre to the window root. ptzStatus reads the camera's turning
 * state through the Dart setting module. The calendar and loading dialogs are driven afterwards on
 * the same activity.
 */
package com.lorraria.zhilian

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.PTZAbilityEnum
import com.evlevio.smarthome.viewer.ui.persiancalendar.view.dialog.CalendarDialog
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarDateChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarMonthChangedListener
import com.evlevio.smarthome.viewer.util.DialogUtils
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The native screens on a phone of 360 by 740 dp, walked by touch from the start: the live view
 * Dart opens on a camera (a drag on the picture turns the camera), then the SDK's calendar dialog
 * and loading dialog as a program opens them. Each control touched must have a size, lie inside its
 * window and get the touch given at its centre to the window's root.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {
  /**
   * One DartSide per test instance, shared by every helper and step below.
   */
  private val dart = DartSide()

  /** Fails when the view is hidden, 0 px or not wholly inside its window. */
  private fun placed(v: View): Pair<Float, Float> {
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    // The name only labels failure messages, but the view needs a resource id for the lookup to
    // succeed.
    val name = v.resources.getResourceEntryName(v.id)
    assertTrue("$name shown with a size", v.isShown && v.width > 0 && v.height > 0)
    assertTrue("$name inside its window", at[0] >= 0 && at[1] >= 0 &&
      at[0] + v.width <= v.rootView.width && at[1] + v.height <= v.rootView.height)
    // Example: a 80x40 view at (20, 100) gives the centre (60.0, 120.0).
    return at[0] + v.width / 2f to at[1] + v.height / 2f
  }

  /** A finger down at the view's centre, moved by dx, then lifted; whileDown runs before the lift. */
  private fun touch(v: View, dx: Float = 0f, whileDown: () -> Unit = {}) {
    val (x, y) = placed(v)
    // Every event reuses t as its down time, so the root sees them as one gesture.
    val t = SystemClock.uptimeMillis()
    fun send(action: Int, ax: Float) =
      v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, ax, y, 0))
    send(MotionEvent.ACTION_DOWN, x)
    if (dx != 0f) {
      // The drag moves in two steps, so from x = 180 with dx = 80 the finger passes 220 and
      // reaches 260.
      send(MotionEvent.ACTION_MOVE, x + dx / 2)
      send(MotionEvent.ACTION_MOVE, x + dx)
    }
    // Runs while the finger is still down, so a status read here sees the camera mid-turn.
    whileDown()
    send(MotionEvent.ACTION_UP, x + dx)
    // The predicate never holds, so this waits out the full 100 ms and lets queued UI work run.
    dart.waitFor(100) { false }
  }

  private fun ptzStatus(): Any? {
    // The !! fails the test at once if the setting module gives no reply.
    val reply = dart.call(dart.module("setting"), "setting_get_ptz_status", mapOf("deviceId" to CAM))!!
    return reply.data["ptzStatus"]
  }

  @Test
  fun liveViewAndDialogsAreReachedByTouch() {
    // Cloud state is cleared before login so the device list starts empty.
    CloudState.reset()
    dart.initAndLogin()
    // The pan and tilt ability flags are combined with a bitwise or.
    Device.powerOn(CAM, null, DeviceTypeEnum.CAMERA.intValue(),
      PTZAbilityEnum.P.intValue() or PTZAbilityEnum.T.intValue(), null, null)
    dart.addDevice(CAM)

    // The live view, as Dart opens it; a drag on its picture turns the camera until the lift.
    dart.engine.platformViewsController.createView(dart.activity,
      "com.weijie.vgvision_viewer/zj_media_render_view", 1, mapOf("deviceId" to CAM))
    val channel = "com.weijie.vgvision_viewer/zj_media_render_view_1"
    // Waits up to 8 s for the first frame before looking up the picture surface.
    assertTrue(dart.waitFor(8000) { dart.sent(channel, "onFirstVideoFrameShow").isNotEmpty() })
    val picture = dart.activity.requireViewById<View>(R.id.surface0)
    var turning: Any? = null
    touch(picture, dx = 80f) { turning = ptzStatus() }
    assertEquals(1, turning)
    // After the lift the camera has stopped, so the status drops back to 0.
    assertEquals(0, ptzStatus())
    dart.engine.platformViewsController.disposeView(1)

    // The calendar dialog: the arrows change the month, a day is chosen, the close button closes.
    val months = mutableListOf<Int>()
    val days = mutableListOf<String>()
    val calendar = CalendarDialog(dart.activity)
    calendar.monthChangedListener = object : OnCalendarMonthChangedListener {
      // Year and month are packed into one number, e.g. 1402 and 5 give 140205.
      override fun onCurMonthChanged(year: Int, month: Int) { months += year * 100 + month }
    }
    calendar.dateChangedListener = object : OnCalendarDateChangedListener {
      override fun onCurrDateChanged(date: String) { days += date }
    }
    calendar.show()
    dart.waitFor(100) { false }
    val shownMonth = calendar.requireViewById<TextView>(R.id.calendarMonthTv)
    val now = shownMonth.text.toString()
    placed(shownMonth)
    touch(calendar.requireViewById(R.id.leftArrowBtn))
    assertEquals(1, months.size)
    touch(calendar.requireViewById(R.id.rightArrowBtn))
    // Right after left returns to the month text shown at first.
    assertEquals(now, shownMonth.text.toString())
    touch(calendar.requireViewById(R.id.leftArrowBtn))
    // The touch lands on whatever day sits at the calendar's centre, and choosing it closes the
    // dialog.
    touch(calendar.requireViewById(R.id.calendarView))
    assertEquals(1, days.size)
    assertFalse(calendar.isShowing)
    // The dialog is shown again so the close button can be checked separately.
    calendar.show()
    dart.waitFor(100) { false }
    touch(calendar.requireViewById(R.id.calendarCloseBtn))
    assertFalse(calendar.isShowing)

    // The loading dialog's spinner lies inside its small window.
    val loading = DialogUtils().createLoadingDialog(dart.activity, 1)
    dart.waitFor(100) { false }
    // The spinner is found through the latest dialog shown, which is the loading dialog.
    placed(ShadowDialog.getLatestDialog().requireViewById(R.id.progress_bar))
    loading.dismissDialog()
  }

  private companion object {
    /**
     * The same id is used for power-on, adding the device and the live view.
     */
    const val CAM = "walkcam"
  }
}
