// The Dart side of the app, played from a file: boots CustomApplication and MainActivity under
// Robolectric, sends each line's call to the Android side and prints every reply and every
// message Android sends to Dart. Not a test: run it by name (README, "Start").
package com.lorraria.zhilian.host

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.lorraria.zhilian.AmeyesFirebaseMessagingService
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.lorraria.zhilian.MainActivity
import io.flutter.plugin.common.MethodChannel
import nativestandin.BleCamera
import nativestandin.CloudState
import nativestandin.CmdState
import nativestandin.Device
import serverstandin.Guard
import serverstandin.ServerStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartHost {
  private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

  private fun out(line: String) = synchronized(System.out) { println(line) }

  /**
   * Falls back to toString when Gson cannot serialize a value, so an odd argument is still printed
   * rather than ending the run.
   */
  private fun show(value: Any?): String =
    try { gson.toJson(value) } catch (e: Exception) { value.toString() }

  @Test
  fun run() {
    val calls = File(System.getProperty("calls") ?: error("give the calls file as -Dcalls=FILE"))
    // The servers behind the app's HTTP clients: a local stand-in, started before any client is built.
    ServerStandIn.start()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    val engine = activity.flutterEngine!!
    val dart = engine.dartExecutor
    // Prints each message Android sends to Dart and keeps its argument values, which later lines
    // can then name through substitute.
    dart.setDartListener { channel, message ->
      out("dart <- $channel ${message.method} ${show(message.arguments)}")
      keep(message.arguments)
    }
    out("started ${activity.javaClass.name}")
    for (raw in calls.readLines()) {
      // ${server} is filled in first, then keys seen so far; trimming before the checks below lets
      // indented comments and blank lines be skipped.
      val line = substitute(raw.trim().replace("\${server}", ServerStandIn.address()))
      if (line.isEmpty() || line.startsWith("#")) continue
      // Every other line must be one JSON object; a malformed one throws JSONException and ends
      // the run.
      val call = JSONObject(line)
      // The first matching key in this order decides what the line is, so a line holding both
      // channel and view is only a channel call.
      when {
        call.has("channel") -> {
          val channel = call.getString("channel")
          val method = call.getString("method")
          val args = plain(call.opt("args"))
          out("dart -> $channel $method ${show(args)}")
          dart.invokeFromDart(channel, method, args, reply("$channel $method"))
        }
        call.has("listen") -> {
          val channel = call.getString("listen")
          // listen and cancel go as plain method calls by those names, the way a Flutter event
          // channel's Dart side starts and stops a stream.
          dart.invokeFromDart(channel, "listen", plain(call.opt("args")), reply("$channel listen"))
        }
        call.has("cancel") -> {
          val channel = call.getString("cancel")
          dart.invokeFromDart(channel, "cancel", null, reply("$channel cancel"))
        }
        call.has("view") -> {
          val id = call.optInt("id", 0)
          engine.platformViewsController.createView(
            activity, call.getString("view"), id, plain(call.opt("params"))
          )
          out("view created ${call.getString("view")} id=$id")
        }
        call.has("disposeView") -> {
          engine.platformViewsController.disposeView(call.getInt("disposeView"))
          out("view disposed id=${call.getInt("disposeView")}")
        }
        call.has("broadcast") -> {
          val intent = Intent(call.getString("broadcast"))
          // Values keep the type org.json parsed: whole numbers come as Int or Long, decimals as
          // Double, and anything else, such as a nested object, is put as a string.
          extras(call.optJSONObject("extras")).forEach { (k, v) ->
            when (v) {
              is Int -> intent.putExtra(k, v)
              is Long -> intent.putExtra(k, v)
              is Double -> intent.putExtra(k, v)
              is Boolean -> intent.putExtra(k, v)
              else -> intent.putExtra(k, v.toString())
            }
          }
          activity.sendBroadcast(intent)
          out("broadcast ${call.getString("broadcast")}")
        }
        call.has("token") -> {
          val service = Robolectric.setupService(AmeyesFirebaseMessagingService::class.java)
          service.onNewToken(call.getString("token"))
          out("push token delivered")
        }
        call.has("push") -> {
          // Sets the process importance ActivityManager reports for the app before the message is
          // handled: foreground unless the line says foreground false.
          setForeground(activity, call.optBoolean("foreground", true))
          val push = call.getJSONObject("push")
          // A notification part is built only when title or body is given; a push with neither
          // carries data alone.
          val notification = if (push.has("title") || push.has("body")) {
            RemoteMessage.Notification(push.optString("title", null), push.optString("body", null))
          } else null
          val data = extras(push.optJSONObject("data")).mapValues { it.value.toString() }
          val service = Robolectric.setupService(AmeyesFirebaseMessagingService::class.java)
          service.onMessageReceived(RemoteMessage(push.optString("from", null), notification, data))
          val posted = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE)
            as android.app.NotificationManager).allNotifications
          out("push delivered; notifications shown: ${posted.size}")
        }
        call.has("tap") -> {
          val intent = Intent(activity, MainActivity::class.java)
          // Tap extras all go in as strings, along with isUserInteraction set to "1", and
          // newIntent hands them to the activity already running.
          extras(call.getJSONObject("tap")).forEach { (k, v) -> intent.putExtra(k, v.toString()) }
          intent.putExtra("isUserInteraction", "1")
          controller.newIntent(intent)
          out("notification tapped")
        }
        call.has("device") -> device(call)
        call.has("wait") -> Unit
        else -> out("unknown line: $line")
      }
      // Every line, the wait line too, is followed by its wait in ms of looper running, 0 if
      // absent, which still makes one pass. This lets replies arrive before the next line.
      pump(call.optLong("wait", 0))
    }
    // A last 200 ms lets late replies and messages print before the refused list and done.
    pump(200)
    Guard.refused().forEach { out("refused (not on this machine): $it") }
    ServerStandIn.stop()
    out("done")
  }

  private val bleCameras = mutableMapOf<String, BleCamera>()

  /** What a device does by itself, raised through the native stand-in. */
  private fun device(call: JSONObject) {
    val id = call.optString("deviceId")
    // ptz, sdkVersion and logCollect pass null when absent or of another JSON type; for example, a
    // ptz of 1.5 parses as Double and gives null.
    when (val what = call.getString("device")) {
      // What a line doesn't say, a known device keeps (a new one: its id as licence, type 0).
      "powerOn" -> Device.powerOn(id, call.optString("license", CloudState.device(id)?.license ?: id),
        call.optInt("type", CloudState.device(id)?.deviceType ?: 0),
        call.opt("ptz") as? Int, call.opt("sdkVersion") as? Int, call.opt("logCollect") as? Boolean)
      "powerOff" -> Device.powerOff(id)
      "bindByCode" -> out("device bound: " + Device.bindByCode(id,
        call.optString("license", CloudState.device(id)?.license ?: id),
        call.optString("bindCode", Device.lastBindCode())))
      "event" -> {
        val event = EventBean().apply {
          deviceId = id
          eventType = call.optInt("eventType", 100000)
        }
        val picture = if (call.optBoolean("picture", true)) snapshot() else null
        out("device event raised: " + show(Device.raiseEvent(id, event, picture)))
      }
      "bleAdvert" -> bleCameras.getOrPut(id) {
        // Built only the first time an id is seen; later bleAdvert lines for that id reuse this
        // one and ignore their mac, name and license.
        BleCamera(id, call.getString("mac"), call.optString("name", id), call.optString("license", id))
      }.advertise()
      "modules" -> call.getJSONArray("iotTypes").let { types ->
        Device.reportModules(id, *IntArray(types.length()) { types.getInt(it) })
      }
      "insertTfCard" -> CmdState.insertTfCard(id, call.optInt("totalMB", 32768))
      "offerFirmware" -> CmdState.offerFirmware(id, call.getString("version"), call.optString("descUrl"))
      "nvrSubDevice" -> Device.nvrSubDeviceStatus(id, call.optInt("channel"), call.optInt("status"))
      "paasTokenInvalid" -> Device.paasTokenInvalid(call.optInt("code", -9))
      "askForLogs" -> Device.askForLogs(call.optString("describe"))
      "configChanged" -> Device.configChanged(
        id, call.optInt("iotType"), call.optInt("iotId"), call.optInt("cfgItem"))
      else -> out("unknown device action: $what")
    }
  }

  /** A small solid-colour JPEG, the picture a camera takes with an event. */
  private fun snapshot(): ByteArray {
    val bitmap = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(android.graphics.Color.DKGRAY)
    return java.io.ByteArrayOutputStream().also {
      bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, it)
    }.toByteArray()
  }

  /**
   * Runs the main looper while time passes (its clock moves with the real one), so replies from
   * other threads and delayed tasks arrive.
   */
  private fun pump(ms: Long) {
    // A do-while, so even pump(0) runs one pass; the closing idle() runs whatever is due at the
    // final clock time.
    val end = System.currentTimeMillis() + ms
    do {
      // Each pass moves the looper clock 10 ms and sleeps 10 ms, keeping it near real time;
      // pump(200) makes at most about 20 passes.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
      Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idle()
  }

  /** Every value Dart was given so far, by its key in a reply's or message's maps, oldest first. */
  private val seen = mutableMapOf<String, MutableList<Any>>()

  /**
   * Files each non-null leaf under its own key at any depth, so equal keys from different levels
   * share one list. A leaf sitting directly in a list, or a reply that is a bare scalar, has no
   * key and is dropped. The lock on seen is shared with substitute.
   */
  private fun keep(value: Any?): Unit = synchronized(seen) {
    when (value) {
      is Map<*, *> -> value.forEach { (k, v) ->
        if (v is Map<*, *> || v is List<*>) keep(v) else if (v != null) seen.getOrPut(k.toString()) { mutableListOf() } += v
      }
      is List<*> -> value.forEach { keep(it) }
    }
  }

  /** `${KEY}`: the latest value of KEY seen; `${KEY#N}`: the N-th (from 0). Unknown ones stay. */
  private fun substitute(line: String): String = synchronized(seen) {
    // ${groupId} becomes the latest groupId seen and ${groupId#0} the first; an unseen key or an
    // index past the end leaves the text as written.
    Regex("""\$\{([^}#]+)(?:#(\d+))?}""").replace(line) { m ->
      val values = seen[m.groupValues[1]]
      val value = if (m.groupValues[2].isEmpty()) values?.lastOrNull() else values?.getOrNull(m.groupValues[2].toInt())
      // JSONObject.quote escapes the value and its outer quotes are cut off, so it fits inside a
      // JSON string: a value holding a double quote gets a backslash before it.
      if (value == null) m.value else JSONObject.quote(value.toString()).let { it.substring(1, it.length - 1) }
    }
  }

  private fun reply(what: String) = object : MethodChannel.Result {
    // Only successful results are kept for substitution; error details are printed but never kept.
    override fun success(result: Any?) = out("reply $what: success ${show(result)}").also { keep(result) }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
      out("reply $what: error $errorCode $errorMessage ${show(errorDetails)}")
    override fun notImplemented() = out("reply $what: not implemented")
  }

  private fun setForeground(context: Context, foreground: Boolean) {
    val info = ActivityManager.RunningAppProcessInfo().apply {
      processName = context.packageName
      importance = if (foreground) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
    }
    // setProcesses replaces the shadow's whole list, so afterwards this one process is all it
    // reports.
    shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
      .setProcesses(listOf(info))
  }

  /**
   * The !! throws NullPointerException for a JSON null value, since plain turns it into null.
   */
  private fun extras(obj: JSONObject?): Map<String, Any> =
    obj?.keys()?.asSequence()?.associateWith { plain(obj.get(it))!! } ?: emptyMap()

  /** JSON to the values a Flutter codec delivers: maps, lists, Int/Long/Double, String, Boolean. */
  private fun plain(value: Any?): Any? = when (value) {
    null, JSONObject.NULL -> null
    is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
    is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
    else -> value
  }
}
