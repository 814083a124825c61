/*
 * Gives every setting-job test the same starting point and helpers: a reset cloud, login, and a
 * camera that is powered on with licence "L-dev0001" and then added to the account. The helpers
 * wrap calls on the setting channel and read back notification events.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Before

/**
 * What the setting-job tests share: a fresh cloud, the SDK started, an account signed in and a
 * camera (with a licence) in the account's group.
 */
abstract class SettingJobsBase {
  protected lateinit var dart: DartSide
  protected val setting = "flutter_ixvevan_sdk_setting"

  @Before
  fun start() {
    CloudState.reset()
    dart = DartSide()
    dart.initAndLogin()
    // The device is powered on with its licence before addDevice, which is where the licence that
    // the device info reports comes from.
    Device.powerOn(DEVICE, "L-$DEVICE", DeviceTypeEnum.CAMERA.intValue())
    dart.addDevice(DEVICE)
  }

  /** A setting call for the bound device (deviceId added unless given). */
  protected fun set(method: String, args: Map<String, Any?> = emptyMap(), timeoutMs: Long = 5000) =
    dart.call(setting, method, mapOf("deviceId" to DEVICE) + args, timeoutMs)!!

  /** A setting call with exactly these arguments. */
  protected fun raw(method: String, args: Map<String, Any?>? = null) = dart.call(setting, method, args)!!

  /** Dart listens on the SDK's notification EventChannel. */
  protected fun listen() = dart.call(NOTIFICATION, "listen")

  /** The params of the notification events of that method received so far. */
  @Suppress("UNCHECKED_CAST")
  protected fun events(method: String): List<Map<String, Any?>> = dart.sent(NOTIFICATION, "event")
    .map { it.arguments as Map<String, Any?> }.filter { it["method"] == method }.map { it["params"] as Map<String, Any?> }

  @Suppress("UNCHECKED_CAST")
  protected val DartSide.Reply.list: List<Map<String, Any?>> get() = map["Data"] as List<Map<String, Any?>>

  protected companion object {
    const val DEVICE = "dev0001"
    const val NOTIFICATION = "flutter_ixvevan_sdk_delegate_notification"
  }
}
