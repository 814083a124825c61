/*
 * Base for modules that each own one MethodChannel, registering the subclass's handler on
 * construction and clearing it in dispose.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * 模块 Channel 基类
 */
abstract class BaseModuleChannel(
    messenger: BinaryMessenger,
    channelName: String
) {
    protected val channel: MethodChannel = MethodChannel(messenger, channelName)

    init {
        // This runs while the base class is constructed, before subclass property initializers
        // run, so the returned handler must not read subclass fields while it is being created.
        channel.setMethodCallHandler(createMethodCallHandler())
    }

    protected abstract fun createMethodCallHandler(): MethodChannel.MethodCallHandler

    fun dispose() {
        channel.setMethodCallHandler(null)
    }
}
