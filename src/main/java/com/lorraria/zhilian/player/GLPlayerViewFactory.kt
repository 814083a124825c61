/*
 * Builds a GLPlayerViewPlugin for each platform view Flutter creates, with creation arguments
 * decoded by StandardMessageCodec. It registers that plugin with the shared controller handler
 * under the same view id.
 */
package com.lorraria.zhilian.player

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GLPlayerViewFactory(
    private val messenger: BinaryMessenger,
    private val controllerHandler: GLPlayerViewControllerHandler
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Creation arguments that are null or not a map reach the plugin as null.
        val plugin = GLPlayerViewPlugin(context, viewId, args as? Map<String, Any?>, messenger, controllerHandler)
        // Registered under Flutter's view id, so the controller handler can forward to it.
        controllerHandler.registerPlugin(viewId, plugin)
        return plugin
    }
}
