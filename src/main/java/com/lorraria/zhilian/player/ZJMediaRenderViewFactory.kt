/*
 * Creates a render plugin for each Flutter platform view and registers it with the controller
 * handler under the view's id, so later channel calls can reach it.
 */
package com.lorraria.zhilian.player

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ZJMediaRenderViewFactory(
    private val messenger: BinaryMessenger,
    private val controllerHandler: ZJMediaRenderViewControllerHandler
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Creation arguments that are not a map arrive at the plugin as null params.
        val params = args as? Map<String, Any?>
        val plugin = ZJMediaRenderViewPlugin(context, viewId, params, messenger)
        controllerHandler.registerPlugin(viewId, plugin)
        return plugin
    }
}
