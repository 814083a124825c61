/*
 * Plays Dart's part for tests. Building it boots MainActivity under Robolectric, takes its Flutter
 * engine and records every message the engine sends toward Dart. call passes a method call to the
 * engine's Dart executor, then runs waitFor, which drives the main looper until the result
 * callback has set a reply. sent filters the recording afterwards. addDevice reads the signed-in
 * user's groups, so initAndLogin comes first.
 */
package com.lorraria.zhilian.testing

import android.os.Looper
import com.lorraria.zhilian.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Dart side for tests: boots MainActivity (which adds the plug-in and the player views), calls
 * channels and waits for their replies, and records what Android sends to Dart.
 */
class DartSide {
  /** A reply as Dart sees it: kind is "success", "error" or "notImplemented". */
  data class Reply(val kind: String, val value: Any? = null, val code: String? = null, val message: String? = null) {
    /** The module reply map {Code, Message, Data}. */
    @Suppress("UNCHECKED_CAST")
    val map: Map<String, Any?> get() = value as Map<String, Any?>
    /**
     * True only for a success whose map has Code 200; a success carrying something other than a
     * map makes the map cast throw instead of giving false.
     */
    val code200: Boolean get() = kind == "success" && map["Code"] == 200
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any?> get() = map["Data"] as Map<String, Any?>
  }

  val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
  val activity: MainActivity = controller.get()
  val engine = activity.flutterEngine!!
  /**
   * Copy-on-write, so sent can filter a snapshot while the engine's listener keeps appending.
   */
  val received = CopyOnWriteArrayList<Pair<String, MethodCall>>()

  init {
    engine.dartExecutor.setDartListener { channel, message -> received += channel to message }
  }

  /** Calls a method and waits (main looper running) until it replies or timeoutMs passes. */
  fun call(channel: String, method: String, args: Any? = null, timeoutMs: Long = 5000): Reply? {
    // Set by whichever callback the handler calls; if none is called within timeoutMs it stays
    // null and call returns null.
    var reply: Reply? = null
    engine.dartExecutor.invokeFromDart(channel, method, args, object : MethodChannel.Result {
      override fun success(result: Any?) { reply = Reply("success", result) }
      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        reply = Reply("error", errorDetails, errorCode, errorMessage)
      }
      override fun notImplemented() { reply = Reply("notImplemented") }
    })
    waitFor(timeoutMs) { reply != null }
    return reply
  }

  /**
   * Runs the main looper (its clock moving with the real one, so delayed tasks run too) until
   * done() holds or timeoutMs passes; returns done().
   */
  fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
      // Each pass runs the main looper's due tasks while moving its clock 5 ms, then sleeps 5 ms
      // of real time, so the two clocks advance together.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
      if (done()) return true
      // done is checked before the deadline, so even a timeoutMs of 0 gives it one pass.
      if (System.currentTimeMillis() > end) return false
      Thread.sleep(5)
    }
  }

  /** Messages Android sent to Dart on a channel, optionally of one method (events are "event"). */
  fun sent(channel: String, method: String? = null): List<MethodCall> =
    received.filter { it.first == channel && (method == null || it.second.method == method) }.map { it.second }

  fun module(name: String) = "flutter_ixvevan_sdk_$name"

  /** init_sdk, then signs in (the stand-in registers an account it hasn't seen); checks both replies. */
  fun initAndLogin(account: String = "tester@example.com", password: String = "secret1") {
    check(call(module("manager"), "init_sdk", mapOf("companyId" to "c1", "appId" to "a1", "url" to "svr.test.example"))?.value == true)
    check(call(module("login"), "login_account_interface", mapOf("account" to account, "password" to password))?.code200 == true)
  }

  /** A device that is on (nativestandin.Device.powerOn) joins the signed-in user's first group. */
  fun addDevice(deviceId: String, deviceName: String = "camera") {
    nativestandin.Device.powerOn(deviceId)
    @Suppress("UNCHECKED_CAST")
    val groups = call(module("home"), "home_get_groupInfo_list")!!.map["Data"] as List<Map<String, Any?>>
    check(call(module("home"), "home_add_device_to_group",
      mapOf("groupId" to groups.first()["groupId"], "deviceId" to deviceId, "deviceName" to deviceName))?.code200 == true)
  }
}
