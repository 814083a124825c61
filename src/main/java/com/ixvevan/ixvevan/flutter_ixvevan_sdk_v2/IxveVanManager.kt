/*
 * Bridges one Flutter method channel to a native smart-home SDK, sending each call name to a
 * handler that reads string arguments, calls the SDK and replies once through the channel result.
 * init_sdk configures the SDK, shared constants and the optional modules, then sets a process-wide
 * flag. The token and push handlers reach the SDK through HmSdk.getSdkInstance() and reply with a
 * map of Code, Message and Data. They report failures through success with a non-200 Code, so Dart
 * always gets that map rather than an exception.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import android.app.Application
import android.content.Context
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.HmSdk
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Answers calls on the "flutter_ixvevan_sdk_manager" channel. Every module is optional, and a null
 * module is skipped during SDK init.
 */
class IxveVanManager(
    private val context: Context,
    messenger: BinaryMessenger,
    private val notificationModule: IxveVanSdkDelegateNotification? = null,
    private val addEquipmentModule: IxveVanAddEquipment? = null,
    private val loginModule: IxveVanLogin? = null,
    private val homeModule: IxveVanHome? = null,
    private val myModule: IxveVanMy? = null,
    private val settingModule: IxveVanSetting? = null,
    private val messageModule: IxveVanMessage? = null):
    BaseModuleChannel(
    messenger = messenger,
    channelName = "flutter_ixvevan_sdk_manager"
) {

    /**
     * Dispatches on the exact method name; any other name gets notImplemented, which Dart sees as
     * a MissingPluginException.
     */
    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler {
        return MethodChannel.MethodCallHandler { call, result ->
            when (call.method) {
                "init_sdk" -> handleInitSdk(call, result)
                "init_set_push_token"->setPushToken(call,result)
                "get_pass_token"->getPassToken(call, result)
                "set_pass_environmentAddress"->setPassEnvironmentAddress(call, result)
                else -> result.notImplemented()
            }
        }
    }



    /**
     * Setup runs in a fixed order: application proxy, SDK build, logging, base URL, notification
     * listener, then each module. Any exception stops the sequence, so later modules stay
     * uninitialised, the flag stays false and Dart gets INIT_FAILED.
     */
    private fun handleInitSdk(call: MethodCall, result: MethodChannel.Result) {
        println("---sdk初始化---")
        println("---先调用检查账号是否存在注册接口---")
        val companyId = call.argument<String>("companyId")
        val appId = call.argument<String>("appId")
        val url = call.argument<String>("url") ?: "svr.smartcloudcon.com"

        // An empty string counts as missing just like null; url is not checked because it always
        // has a default.
        if (companyId.isNullOrEmpty() || appId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required", null)
            return
        }

        try {
            // 确保 context 是 Application
            val application = context.applicationContext as? Application
                ?: throw IllegalStateException("Context is not an Application")

            // 初始化 ApplicationProxy
            ApplicationProxy.setApplication(application)
            // 初始化 HmSdk
            HmSdk.init(application, companyId, appId)
                .setEnableLog(true)
                .setUseSaas(true)
                .setServerDomain(url)
                .build()

            // 智家日志开关
            ZJLog.enableWriteLog(true)
            // Shared static state that other code reads; it is written only after the SDK build
            // succeeded.
            SdkConstant.baseUrl = "https://$url"
            //初始化监听
            notificationModule?.registerNoticeListener()
            //初始化各个模块
            addEquipmentModule?.initializeManagers()
            loginModule?.initializeManagers()
            homeModule?.initializeManagers()
            myModule?.initializeManagers()

            settingModule?.initializeManagers()
            messageModule?.initializeManagers()


            // Set only after every step above completed, and only this class can write it because
            // the setter is private.
            isSdkInitialized = true
            result.success(true)
            println("sdk初始化成功了")
        } catch (e: Exception) {
            println("sdk初始化失败了: ${e.message}")
            e.printStackTrace()
            result.error("INIT_FAILED", e.message, null)
        }
    }

    /**
     * Ignores the call arguments; the reply is sent later from whichever callback the SDK invokes,
     * and each callback replies exactly once.
     */
    private fun getPassToken(call: MethodCall, result: MethodChannel.Result) {
        println("---获取passtoken---")
        HmSdk.getSdkInstance()
            .newUserInfoManager()
            .getPassTokenSuccess(object : IGetPaasAccessTokenCallback {
                // expireSeconds is dropped; a null host or token passes into the map as null.
                override fun onTokenReturn(paasAccessToken: String?, expireSeconds: Int, paasHost: String?) {
                    result.success(
                        mapOf(
                            "Code" to 200,
                            "Message" to "success",
                            "Data" to mapOf(
                                "paasHost" to paasHost,
                                "paasToken" to paasAccessToken
                            )
                        )
                    )
                }

                // Data is an empty map rather than null, so Dart can read it the same way as on
                // success.
                override fun onError(errorCode: Int) {
                    // 失败时同样回传，避免 Flutter 端一直等待
                    result.success(
                        mapOf(
                            "Code" to errorCode,
                            "Message" to "fail",
                            "Data" to emptyMap<String, Any?>()
                        )
                    )
                }
            })
    }

    // 宽容解析：既接受枚举名，也接受枚举里的真实 typeName
    private fun parsePushPlatform(platform: String): PushPlatformEnum? {
        // Tries the matches in order: exact typeName, name ignoring case, numeric typeName,
        // uppercase valueOf. A numeric string returns from the third step whether or not it
        // matches, so it never reaches valueOf. For example, "07" parses to 7 and is compared as
        // "7".
        if (platform.isBlank()) return null
        // 先按枚举真实 typeName 匹配
        PushPlatformEnum.values().firstOrNull { it.typeName == platform }?.let { return it }
        // 再按枚举 name（大小写不敏感）匹配
        PushPlatformEnum.values().firstOrNull { it.name.equals(platform, ignoreCase = true) }?.let { return it }
        // 如果值是纯数字，按 typeName 数字等值匹配，匹配不到则返回 null
        platform.toIntOrNull()?.let { v ->
            // 有些枚举的 typeName 可能就是数字字符串，这里把数字转字符串再匹配一次
            return PushPlatformEnum.values().firstOrNull { it.typeName == v.toString() }
        }
        // 最后尝试按枚举名匹配（大写）
        return try {
            PushPlatformEnum.valueOf(platform.uppercase())
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    /**
     * Only platform is validated; every other missing argument becomes an empty string and is
     * passed to the SDK unchanged.
     */
    private fun setPushToken(call: MethodCall, result: MethodChannel.Result) {
        println("---设置推送---")
        val platformStr = call.argument<String>("platform") ?: ""
        val pushToken   = call.argument<String>("pushToken")   ?: ""
        val osVersion   = call.argument<String>("osVersion")   ?: ""
        val pushSdkVer  = call.argument<String>("pushSdkVersion") ?: ""
        val appVersion  = call.argument<String>("appVersion")  ?: ""

        // 1) 解析枚举（不抛异常）
        val enumValue: PushPlatformEnum? = parsePushPlatform(platformStr)
        // An unknown or blank platform replies with Code -1 in the usual map shape and makes no
        // SDK call.
        if (enumValue == null) {
            // 给 success 但 Code=-1、Data 空对象
            result.success(
                mapOf(
                    "Code" to -1,
                    "Message" to "invalid platform: $platformStr",
                    "Data" to emptyMap<String, Any?>()
                )
            )
            return
        }

        // 2) 语言
        val lang = ZJUtil.getCurLanguageEnum()

        // 3) 调原生回调接口
        HmSdk.getSdkInstance()
            .newUserInfoManager()
            .setPushToken(
                pushToken,
                enumValue,
                lang,
                osVersion,
                pushSdkVer,
                appVersion,
                object : IResultCallback {
                    // Success has no payload, so Data is an empty map to keep the reply shape
                    // uniform.
                    override fun onSuccess() {
                        // 成功：Code=200, Message="success", Data={}
                        result.success(
                            mapOf(
                                "Code" to 200,
                                "Message" to "success",
                                "Data" to emptyMap<String, Any?>()
                            )
                        )
                    }
                    override fun onError(errorCode: Int) {
                        // 失败时用占位文案“fail”
                        val msg = "fail"
                        result.success(
                            mapOf(
                                "Code" to errorCode,
                                "Message" to msg,
                                "Data" to emptyMap<String, Any?>()
                            )
                        )
                    }
                }
        )
    }

    /**
     * The token is set before the host, and missing values are forwarded as empty strings. Neither
     * setter's outcome is checked, so the reply is Code 200 whenever both calls return.
     */
    private fun setPassEnvironmentAddress(call: MethodCall, result: MethodChannel.Result) {
        println("---设置pass---")
        val paasHost = call.argument<String>("paasHost") ?: ""
        val paasToken = call.argument<String>("paasToken") ?: ""
        HmSdk.getSdkInstance().setPaasToken(paasToken)
        HmSdk.getSdkInstance().setPassEnvironmentAddress(paasHost)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any?>()
            )
        )
    }




    companion object {
        @JvmStatic
        var isSdkInitialized = false
            private set
    }
}
