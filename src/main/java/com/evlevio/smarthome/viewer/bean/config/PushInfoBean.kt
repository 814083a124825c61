package com.evlevio.smarthome.viewer.bean.config

import com.evlevio.smarthome.viewer.constant.PushPlatformEnum

/**
 * What the app reports with its push token: the push platform and token, the OS and app
 * versions, and the push SDK version as name and code.
 */
data class PushInfoBean(
    var platform: PushPlatformEnum = PushPlatformEnum.FCM,
    var pushToken: String = "",
    var osVersion: String = "",
    var appVersion: String = "",
    var pushSDKVersionName: String = "",
    var pushSDKVersionCode: String = "",
)
