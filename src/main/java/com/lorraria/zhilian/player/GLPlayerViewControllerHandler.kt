/*
 * Routes Flutter method-channel calls to per-view GLPlayerViewPlugin instances, keyed by platform
 * view id in a concurrent map. Plugins enter through registerPlugin and leave through
 * unregisterPlugin or its channel method. "dispose" runs disposeAll but keeps the plugin mapped.
 * Any other method is forwarded to the plugin's own onMethodCall. A missing viewId replies
 * INVALID_ARGUMENT, and an id with no plugin replies INVALID_VIEW_ID.
 */
package com.lorraria.zhilian.player

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.ConcurrentHashMap

class GLPlayerViewControllerHandler : MethodChannel.MethodCallHandler {
    /**
     * Concurrent because registration and channel calls may arrive on different threads; a later
     * register for the same id replaces the earlier plugin.
     */
    private val playerViewPlugins = ConcurrentHashMap<Int, GLPlayerViewPlugin>()

    fun registerPlugin(viewId: Int, plugin: GLPlayerViewPlugin) {
        playerViewPlugins[viewId] = plugin
    }

    fun unregisterPlugin(viewId: Int) {
        playerViewPlugins.remove(viewId)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "unregisterPlugin" -> {
                val viewId = call.argument<Int>("viewId")
                if (viewId != null) {
                    // Removing an id that was never registered is a no-op, so this still replies
                    // success.
                    unregisterPlugin(viewId)
                    result.success(null)
                } else {
                    result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
                }
            }
            "dispose" -> {
                val viewId = call.argument<Int>("viewId")
                if (viewId != null) {
                    playerViewPlugins[viewId]?.disposeAll() ?: run {
                        result.error("INVALID_VIEW_ID", "找不到对应的视图", null)
                        // Returns so that success below is not sent as a second reply to the same
                        // result.
                        return
                    }
                    result.success(null)
                } else {
                    result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
                }
            }
            else -> {
                // Any other call is forwarded to the plugin of the given view
                val viewId = call.argument<Int>("viewId") ?: run {
                    result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
                    return
                }
                playerViewPlugins[viewId]?.onMethodCall(call, result) ?: run {
                    result.error("INVALID_VIEW_ID", "找不到对应的视图", null)
                    return
                }
            }
        }
    }
}
