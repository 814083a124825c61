/*
 * Push platforms identified by a lowercase name string instead of an integer code.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 推送平台，typeName为上报给服务器的平台名
 */
enum class PushPlatformEnum(val typeName: String) {
    FCM("fcm"),
    HUAWEI("huawei"),
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
}
