/*
 * Hosts the Flutter engine and connects the native side to it. When the engine is configured, the
 * activity initialises the application proxy, adds the SDK plugin, registers the two player
 * platform views with their controller channels, and creates the push channel on
 * CustomApplication. Push data reaches Dart in two ways. Data parked on the application before the
 * channel existed is sent as soon as the channel is made. A notification tap arriving through
 * onCreate or onNewIntent is forwarded directly.
 */
package com.lorraria.zhilian

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2.FlutterIxvevanSdkV2Plugin
import com.lorraria.zhilian.player.GLPlayerViewControllerHandler
import com.lorraria.zhilian.player.GLPlayerViewFactory
import com.lorraria.zhilian.player.ZJMediaRenderViewControllerHandler
import com.lorraria.zhilian.player.ZJMediaRenderViewFactory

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
    const val GL_PLAYER_VIEW = "com.weijie.vgvision_viewer/gl_player_view"
    const val ZJ_MEDIA_RENDER_VIEW = "com.weijie.vgvision_viewer/zj_media_render_view"
  }

  /**
   * pushMethodChannel must be assigned before the pending push data is sent below, because that
   * send goes through this channel.
   */
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    val app = application as CustomApplication
    app.initApplicationProxy()
    flutterEngine.plugins.add(FlutterIxvevanSdkV2Plugin())
    registerPlayerViews(flutterEngine)
    app.setWechatPayChannel(flutterEngine)
    app.pushMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, PUSH_CHANNEL)
    // pendingPushData is cleared before invoking, so parked data is sent once, and a later engine
    // configuration does not send it again.
    app.pendingPushData?.let {
      app.pendingPushData = null
      app.pushMethodChannel?.invokeMethod("pushAction", it)
    }
  }

  /** Both player views, each with its controller handler on the views' shared controller channel. */
  private fun registerPlayerViews(flutterEngine: FlutterEngine) {
    // Each view type gets one controller handler, shared by every view its factory creates. The
    // channel name is the view type plus "_controller", for example
    // com.weijie.vgvision_viewer/gl_player_view_controller.
    val messenger = flutterEngine.dartExecutor.binaryMessenger
    val registry = flutterEngine.platformViewsController.registry
    val glController = GLPlayerViewControllerHandler()
    MethodChannel(messenger, "${GL_PLAYER_VIEW}_controller").setMethodCallHandler(glController)
    registry.registerViewFactory(GL_PLAYER_VIEW, GLPlayerViewFactory(messenger, glController))
    val zjController = ZJMediaRenderViewControllerHandler()
    MethodChannel(messenger, "${ZJ_MEDIA_RENDER_VIEW}_controller").setMethodCallHandler(zjController)
    registry.registerViewFactory(ZJ_MEDIA_RENDER_VIEW, ZJMediaRenderViewFactory(messenger, zjController))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // super.onCreate configures the engine, so the push channel already exists when a launch tap
    // is forwarded here.
    forwardNotificationTap(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // setIntent makes getIntent return the new intent, so later reads see the tapped notification
    // instead of the launch intent.
    setIntent(intent)
    forwardNotificationTap(intent)
  }

  /**
   * A tap on a push notification opens this activity with the push data as string extras and
   * "isUserInteraction" = "1"; they reach Flutter as pushAction.
   */
  private fun forwardNotificationTap(intent: Intent?) {
    // A start without extras, or without the marker, is an ordinary launch and sends nothing.
    val extras = intent?.extras ?: return
    if (extras.getString("isUserInteraction") != "1") return
    // Every extra becomes a string: null becomes "" and other values go through toString, so an
    // Int 5 arrives as "5".
    val payload = extras.keySet().associateWith { extras.get(it)?.toString() ?: "" }
    // If pushMethodChannel is still null, the tap is not parked in pendingPushData and never
    // reaches Dart.
    Log.i(TAG, "notification tap, keys=${payload.keys}")
    (application as CustomApplication).pushMethodChannel?.invokeMethod("pushAction", payload)
  }
}
