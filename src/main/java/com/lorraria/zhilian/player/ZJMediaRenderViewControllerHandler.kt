/*
 * Routes Flutter method-channel calls to per-view render plugins keyed by platform view id. The
 * factory registers each plugin when its view is created. onMethodCall handles unregisterPlugin
 * and dispose itself and forwards every other method to the plugin named by the viewId argument.
 * Calls without a viewId, or for an id that is not registered, are answered with an error.
 */
package com.lorraria.zhilian.player

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.ConcurrentHashMap

class ZJMediaRenderViewControllerHandler : MethodChannel.MethodCallHandler {
    
    private val renderViewPlugins = ConcurrentHashMap<Int, ZJMediaRenderViewPlugin>()

    fun registerPlugin(viewId: Int, plugin: ZJMediaRenderViewPlugin) {
        renderViewPlugins[viewId] = plugin
    }

    fun unregisterPlugin(viewId: Int) {
        renderViewPlugins.remove(viewId)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method
        /**
         * 直接移除该插件
         */
        if (method == "unregisterPlugin") {
            val viewId = call.argument<Int>("viewId")
            if (viewId != null) {
                // Unlike dispose, this drops the plugin without calling cleanupResources, and it
                // succeeds even when the id was never registered.
                unregisterPlugin(viewId)
                result.success(null)
            } else {
                result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
            }
            return
        }
        /**
         * 销毁播放画面, 释放资源
         */
        if (method == "dispose") {
            val viewId = call.argument<Int>("viewId")
            if (viewId != null) {
                val plugin = renderViewPlugins[viewId]
                if (plugin != null) {
                    // Resources are cleaned before the entry is removed, so a cleanup that throws
                    // leaves the plugin registered.
                    plugin.cleanupResources()
                    unregisterPlugin(viewId)
                    result.success(null)
                } else {
                    result.error("INVALID_VIEW_ID", "找不到对应的视图", null)
                }
            } else {
                result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
            }
            return
        }
        val viewId = call.argument<Int>("viewId")
        if (viewId == null) {
            result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
            return
        }
        val plugin = renderViewPlugins[viewId]
        if (plugin != null) {
            plugin.onMethodCall(call, result)
        } else {
            result.error("INVALID_VIEW_ID", "找不到对应的视图", null)
        }
    }
}
