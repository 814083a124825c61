package com.lorraria.zhilian

import android.content.Intent
import android.os.Bundle
import android.util.Log

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The Flutter host activity: joins the app's channels to the engine.
 */
class MainActivity : FlutterActivity() {

  companion object {
    const val TAG = "MainActivity"
    const val PUSH_CHANNEL = "com.lorraria.zhilian/push"
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    val app = application as CustomApplication
    app.initApplicationProxy()
    app.setWechatPayChannel(flutterEngine)
    app.pushMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, PUSH_CHANNEL)
    app.pendingPushData?.let {
      app.pendingPushData = null
      app.pushMethodChannel?.invokeMethod("pushAction", it)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    forwardNotificationTap(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    forwardNotificationTap(intent)
  }

  /**
   * A tap on a push notification opens this activity with the push data as string extras and
   * "isUserInteraction" = "1"; they reach Flutter as pushAction.
   */
  private fun forwardNotificationTap(intent: Intent?) {
    val extras = intent?.extras ?: return
    if (extras.getString("isUserInteraction") != "1") return
    val payload = extras.keySet().associateWith { extras.get(it)?.toString() ?: "" }
    Log.i(TAG, "notification tap, keys=${payload.keys}")
    (application as CustomApplication).pushMethodChannel?.invokeMethod("pushAction", payload)
  }
}
