/*
 * Starts MainActivity under Robolectric and records every message its Flutter engine's Dart
 * executor sends. Tests use this to check what the app shell forwards to Dart from the WeChat pay
 * broadcast, push token refresh, data pushes and notification taps. Pushes enter through
 * AmeyesFirebaseMessagingService. The activity manager's process list is faked to take the
 * foreground or background path. The main looper is idled after each delivery, so posted work has
 * run before the asserts.
 */
package com.lorraria.zhilian

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app shell's jobs, through the manifest's components and MainActivity's channels. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
  /**
   * Channel name and decoded call of each message sent toward Dart, in order. It is shared by
   * every activity whose executor gets the listener.
   */
  private val toDart = mutableListOf<Pair<String, MethodCall>>()
  private lateinit var activity: MainActivity
  private lateinit var app: CustomApplication

  @Before
  fun start() {
    // setup() runs the activity through create, start and resume, so the engine and its channels
    // exist before the listener is attached.
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    app = activity.application as CustomApplication
    activity.flutterEngine!!.dartExecutor.setDartListener { channel, message ->
      toDart += channel to message
    }
  }

  /**
   * The activity manager then reports only this app's process, as foreground or as cached, so a
   * test can choose between the two push paths.
   */
  private fun setForeground(foreground: Boolean) {
    val info = ActivityManager.RunningAppProcessInfo().apply {
      processName = activity.packageName
      importance = if (foreground) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
    }
    shadowOf(activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
      .setProcesses(listOf(info))
  }

  /**
   * Each delivery uses a newly set up service instance. Idling the main looper afterwards lets
   * anything it posted run.
   */
  private fun receive(data: Map<String, String>) {
    Robolectric.setupService(AmeyesFirebaseMessagingService::class.java)
      .onMessageReceived(RemoteMessage("push", null, data))
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun notifications() =
    shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications

  @Test
  fun wechatPayBroadcastReachesDart() {
    // The second broadcast has no resultCode extra, and Dart then receives -1.
    activity.sendBroadcast(Intent("com.lorraria.zhilian.wechat_pay_result").putExtra("resultCode", 0))
    activity.sendBroadcast(Intent("com.lorraria.zhilian.wechat_pay_result"))
    shadowOf(Looper.getMainLooper()).idle()

    assertEquals(listOf("onWechatPayResult", "onWechatPayResult"), toDart.map { it.second.method })
    assertEquals(listOf(mapOf("resultCode" to 0), mapOf("resultCode" to -1)), toDart.map { it.second.arguments })
  }

  @Test
  fun newPushTokenIsStoredAndReachesDart() {
    Robolectric.setupService(AmeyesFirebaseMessagingService::class.java).onNewToken("abc")
    shadowOf(Looper.getMainLooper()).idle()

    assertEquals("abc", app.pushToken)
    assertEquals(MainActivity.PUSH_CHANNEL to "pushTokenRefresh", toDart.single().let { it.first to it.second.method })
  }

  @Test
  fun foregroundDataMessageReachesDartOrWaitsForTheChannel() {
    setForeground(true)
    receive(mapOf("DeviceId" to "d1"))
    assertEquals(mapOf("DeviceId" to "d1", "isUserInteraction" to "0"), toDart.single().second.arguments)
    assertTrue(notifications().isEmpty())

    // With no push channel the payload is kept in pendingPushData instead of being sent, so Dart's
    // message count stays at one.
    app.pushMethodChannel = null
    receive(mapOf("DeviceId" to "d2"))
    assertEquals(mapOf("DeviceId" to "d2", "isUserInteraction" to "0"), app.pendingPushData)
    assertEquals(1, toDart.size)

    // A newly configured engine sends the waiting payload and clears it.
    Robolectric.buildActivity(MainActivity::class.java).create()
    assertNull(app.pendingPushData)
  }

  @Test
  fun notificationTapForwardsItsExtras() {
    // A second activity gets its own listener. toDart.single() then also proves the first activity
    // sent nothing for this intent.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    controller.get().flutterEngine!!.dartExecutor.setDartListener { channel, message ->
      toDart += channel to message
    }
    controller.newIntent(
      Intent(activity, MainActivity::class.java).putExtra("DeviceId", "d1").putExtra("isUserInteraction", "1")
    )

    val (channel, message) = toDart.single()
    assertEquals(MainActivity.PUSH_CHANNEL to "pushAction", channel to message.method)
    assertEquals(mapOf("DeviceId" to "d1", "isUserInteraction" to "1"), message.arguments)
  }

  @Test
  fun backgroundDataMessagePostsANotificationOnlyWithABody() {
    // In the background, a payload without MessageContent posts nothing. One with it posts on the
    // ameyes_push channel, and in neither case does anything reach Dart.
    setForeground(false)
    receive(mapOf("DeviceId" to "d1"))
    assertTrue(notifications().isEmpty())

    receive(mapOf("MessageContent" to "motion"))
    val posted = notifications().single()
    assertEquals("ameyes_push", posted.channelId)
    assertTrue(toDart.isEmpty())
  }
}
