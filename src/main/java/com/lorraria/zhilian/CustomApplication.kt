/*
 * Holds process-wide state that native code and Flutter share: the FCM token, a buffered push
 * payload, and method channels set by other code. onCreate publishes the instance for static
 * access and starts Firebase Messaging, which fills pushToken asynchronously.
 */
package com.lorraria.zhilian

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.util.Log

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class CustomApplication : Application() {
  /**
   * Stays empty until the token request below or AmeyesFirebaseMessagingService.onNewToken writes
   * it.
   */
  var pushToken: String = ""
  var pendingPushData: Map<String, String>? = null

  private var wechatPayChannel: MethodChannel? = null

  var pushMethodChannel: MethodChannel? = null

  companion object {
    private var app : CustomApplication? = null

    /**
     * checkNotNull throws IllegalStateException if this is called before onCreate has stored the
     * instance.
     */
    fun getInstance(): CustomApplication {
      return checkNotNull(getApp()) {
        "CustomApplication not initialized"
      }
    }

    @JvmStatic
    fun getApp(): CustomApplication? = app
  }

  override fun onCreate() {
    super.onCreate()
    app = this
    initFirebaseMessaging()
  }

  private fun initFirebaseMessaging() {
    Log.i("AmeyesFCM", "initFirebaseMessaging start")
    // Any exception is only logged, so startup goes on without push. A failure before
    // ensurePushNotificationChannel also leaves the channel uncreated.
    try {
      FirebaseApp.initializeApp(this)
      FirebaseMessaging.getInstance().isAutoInitEnabled = true
      ensurePushNotificationChannel()
      FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
        if (task.isSuccessful) {
          pushToken = task.result ?: ""
          Log.i("AmeyesFCM", "getToken success, length=${pushToken.length}")
        } else {
          Log.e("AmeyesFCM", "getToken failed: ${task.exception?.message}", task.exception)
        }
      }
    } catch (e: Exception) {
      Log.e("AmeyesFCM", "initFirebaseMessaging failed: ${e.message}", e)
    }
  }

  private fun ensurePushNotificationChannel() {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return
    val manager = getSystemService(NotificationManager::class.java) ?: return
    // This is the same id as AmeyesFirebaseMessagingService.CHANNEL_ID and is created here without
    // vibration. Once it exists, the service skips its own creation.
    if (manager.getNotificationChannel("ameyes_push") != null) return
    manager.createNotificationChannel(
      NotificationChannel(
        "ameyes_push",
        "推送通知",
        NotificationManager.IMPORTANCE_HIGH
      ).apply {
        description = "设备告警与消息推送"
      }
    )
  }

  fun initApplicationProxy() {
    try {
      ApplicationProxy.setApplication(this)
    } catch (e: Exception) {
      Log.e("CustomApplication", "ApplicationProxy init failed: ${e.message}")
    }
  }

  fun setWechatPayChannel(flutterEngine: FlutterEngine) {
    wechatPayChannel = MethodChannel(
      flutterEngine.dartExecutor.binaryMessenger,
      "com.flutter.BasicMessageChannel"
    )
  }

  fun sendWechatPayResult(resultCode: Int) {
    // Does nothing when setWechatPayChannel has not run, because the channel is still null.
    try {
      wechatPayChannel?.invokeMethod(
        "onWechatPayResult",
        mapOf("resultCode" to resultCode)
      )
    } catch (e: Exception) {
      Log.e("CustomApplication", "sendWechatPayResult failed: ${e.message}")
    }
  }
}
