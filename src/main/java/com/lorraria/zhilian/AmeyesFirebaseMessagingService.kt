/*
 * Receives Firebase Cloud Messaging callbacks and decides, for each message, whether to forward
 * its data to Flutter or to show a system notification. A message that arrives while the app
 * process is in the foreground goes only to Flutter, through CustomApplication's
 * pushMethodChannel, or is held in pendingPushData when that channel is not set yet. A background
 * message becomes a notification, and tapping it reopens MainActivity with the message data as
 * string extras. A new token is stored on CustomApplication before Flutter is told that the token
 * changed.
 */
package com.lorraria.zhilian

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class AmeyesFirebaseMessagingService : FirebaseMessagingService() {

  companion object {
    const val TAG = "AmeyesFCM"
    const val CHANNEL_ID = "ameyes_push"
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    Log.i(TAG, "onNewToken, length=${token.length}")
    val app = application as? CustomApplication
    app?.pushToken = token
    notifyTokenRefresh()
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val from = message.from
    val notification = message.notification
    val data = message.data
    val inForeground = isAppInForeground()
    Log.i(
      TAG,
      "onMessageReceived from=$from notification=$notification data=$data foreground=$inForeground"
    )

    // 前台收到带 notification 的消息时不弹系统通知，只转交给 Flutter 处理
    if (message.notification != null && isAppInForeground()) {
      Log.i(TAG, "foreground notification message, notify Flutter only")
      notifyFlutter(message.data)
      return
    }

    // 纯数据消息（data-only）不会自动展示通知，需要从 data 中提取标题与内容
    if (message.notification == null && message.data.isNotEmpty()) {
      if (isAppInForeground()) {
        Log.i(TAG, "foreground data-only message, notify Flutter only")
        notifyFlutter(message.data)
        return
      }
      postDataMessageNotification(message.data)
      return
    }

    // This is reached by a notification message in the background, or by a message with no
    // notification and empty data. In the foreground that last case does nothing, and in the
    // background it ends with a null title and blank body and returns at the check below.
    if (!isAppInForeground()) {
      val title = message.notification?.title
        ?: message.data["Title"]
        ?: message.data["title"]
      val body = message.notification?.body
        ?: message.data["MessageContent"]
        ?: message.data["message"]
        ?: message.data["body"]
        ?: ""
      if (title.isNullOrBlank() && body.isBlank()) {
        return
      }
      postNotification(title, body, message.data)
    }
  }

  private fun postDataMessageNotification(data: Map<String, String>) {
    // The title falls back to the app name, so the check below skips a message only when its body
    // is blank and its title equals that name. For example, data {"Title": "Alarm"} with no body
    // is still posted.
    val title = data["Title"] ?: data["title"] ?: getString(R.string.app_name)
    val body = data["MessageContent"] ?: data["message"] ?: data["body"] ?: data["content"] ?: ""
    if (body.isBlank() && title == getString(R.string.app_name)) {
      Log.w(TAG, "data-only message has no displayable title/body, keys=${data.keys}")
      return
    }
    postNotification(title, body, data)
  }

  private fun postNotification(title: String?, body: String, data: Map<String, String>) {
    ensureNotificationChannel()
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
        Log.w(TAG, "notifications disabled by user (POST_NOTIFICATIONS denied)")
        return
      }
    }
    val intent = Intent(this, MainActivity::class.java).apply {
      flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
      // Each data entry becomes a string extra. isUserInteraction is written afterwards, so it
      // overrides a data key of the same name and marks the launch as coming from a tap.
      data.forEach { (key, value) -> putExtra(key, value) }
      putExtra("isUserInteraction", "1")
    }
    // The millisecond-based request code gives each post its own PendingIntent, so
    // FLAG_UPDATE_CURRENT does not replace the extras of an earlier notification's intent.
    val pendingIntent = PendingIntent.getActivity(
      this,
      (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val notification = NotificationCompat.Builder(this, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_notification)
      .setContentTitle(title)
      .setContentText(body)
      .setAutoCancel(true)
      .setContentIntent(pendingIntent)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setDefaults(NotificationCompat.DEFAULT_ALL)
      .build()

    try {
      // The id is the current millisecond count modulo 10000, so it lies in 0..9999; posting with
      // an id that is already shown replaces that notification.
      NotificationManagerCompat.from(this).notify(
        (System.currentTimeMillis() % 10000).toInt(),
        notification
      )
      Log.i(TAG, "system notification posted, title=$title")
    } catch (e: SecurityException) {
      Log.e(TAG, "post notification SecurityException: ${e.message}")
    }
  }

  private fun ensureNotificationChannel() {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return
    val manager = getSystemService(NotificationManager::class.java) ?: return
    // The early return when the channel exists means that, once CustomApplication has created
    // ameyes_push, the vibration setting here is never applied.
    if (manager.getNotificationChannel(CHANNEL_ID) != null) return
    manager.createNotificationChannel(
      NotificationChannel(
        CHANNEL_ID,
        "推送通知",
        NotificationManager.IMPORTANCE_HIGH
      ).apply {
        description = "设备告警与消息推送"
        enableVibration(true)
      }
    )
  }

  private fun notifyTokenRefresh() {
    val app = application as? CustomApplication
    val channel = app?.pushMethodChannel ?: return
    // Flutter method channels must be invoked on the platform thread, hence the post to the main
    // looper. The token is not sent; Flutter is only told to refresh, and the value sits in
    // pushToken.
    Handler(Looper.getMainLooper()).post {
      channel.invokeMethod("pushTokenRefresh", null)
    }
  }

  private fun notifyFlutter(data: Map<String, String>, isUserInteraction: Boolean = false) {
    val payload = data.toMutableMap()
    // Every caller in this service uses the default, so Flutter gets "0" here, unlike the "1"
    // carried by intents from notification taps.
    payload["isUserInteraction"] = if (isUserInteraction) "1" else "0"
    val app = application as? CustomApplication ?: return
    val channel = app.pushMethodChannel
    if (channel != null) {
      Handler(Looper.getMainLooper()).post {
        channel.invokeMethod("pushAction", payload)
      }
    } else {
      // With no channel yet, the payload waits in pendingPushData; a later message overwrites it,
      // so only the latest one is kept.
      app.pendingPushData = payload
    }
  }

  private fun isAppInForeground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list is treated as background.
    val processes = activityManager.runningAppProcesses ?: return false
    // 只看第一个与本应用同名的进程
    val process = processes.firstOrNull { it.processName == packageName } ?: return false
    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
  }
}
