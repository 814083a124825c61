/*
 * Builds failure and test events as flat key/value maps, stamps them with app and device details,
 * and hands them to ClsNetManager's uploadLog under the "app" key. init should run first: it
 * stores the version fields and sets the network manager's base URL, and until then reports carry
 * empty or zero app values. The enabled flag gates reportFailure and testReport. The BLE,
 * provisioning and account helpers only build extra maps and call the main reportFailure, so the
 * same gate applies to them. maskSsid and maskAccount are pure string helpers for masking values
 * before they are put into a report.
 */
package com.hm.utils

import android.os.Build
import com.evlevio.smarthome.viewer.constant.ErrorEnum

/**
 * CLS 日志上报管理器
 *
 * 使用方式：
 * ```
 * CLSLogManager.getInstance().init(versionName, versionCode, appModel)
 * CLSLogManager.getInstance().setEnabled(true)
 * // 失败/异常上报
 * CLSLogManager.getInstance().reportFailure("WIFI_CONFIG", "connect", ErrorEnum.CONFIG_SOCKET_EXCEPTION.getErrorCode(), ...)
 * ```
 */
class CLSLogManager {

    companion object {
        private const val TAG: String = "CLSLogManager"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance or
         * instance still share one object.
         */
        private val instanceDelegate = lazy { CLSLogManager() }

        @JvmStatic
        fun getInstance(): CLSLogManager {
            return instanceDelegate.value
        }

        // Property form of getInstance() for Kotlin callers.
        val instance: CLSLogManager @JvmName("instance") get() = instanceDelegate.value
    }

    /**
     * 是否启用 CLS 上报
     * true  - 正常上报日志到 CLS
     * false - 不上报 CLS
     * 默认 false
     */
    @get:JvmName("isEnabled")
    var enabled: Boolean = false
        set(value) {
            field = value
            // This logs on every assignment, even when the value does not change.
            HmLogUtils.i(TAG, "CLS enabled=$value")
        }

    /**
     * These keep their empty or zero defaults until init runs, and every report built before then
     * sends those defaults.
     */
    private var appVersionName: String = ""
    private var appVersionCode: Int = 0
    private var appModel: String = ""

    /**
     * 初始化，传入 APP 版本信息
     * @param versionName APP 版本名称
     * @param versionCode APP 版本号
     * @param appModel    APP 模型标识
     * @param baseUrl     CLS API 基础地址
     */
    fun init(
        versionName: String,
        versionCode: Int,
        appModel: String,
        baseUrl: String = "https://cls-tx.logs.example"
    ) {
        this.appVersionName = versionName
        this.appVersionCode = versionCode
        this.appModel = appModel
        // When a caller omits baseUrl, the default argument declared above is what reaches the
        // network manager.
        ClsNetManager.instance.init(baseUrl)
        HmLogUtils.i(TAG, "CLSLogManager initialized: version=$versionName, code=$versionCode, model=$appModel")
    }

    /**
     * 上报测试日志（用于验证 CLS 上报链路是否正常）
     */
    fun testReport(callback: (Boolean, String?) -> Unit = { _, _ -> }) {
        // When disabled, the callback is invoked immediately with false and a hint message, and no
        // upload is attempted.
        if (!enabled) {
            HmLogUtils.i(TAG, "testReport: CLS is disabled, skip")
            callback(false, "CLS is disabled, call setEnabled(true) first")
            return
        }
        // This carries the same standard fields as reportFailure, but "extra" is stored as one
        // nested map under the "extra" key instead of being merged into the top level.
        val logData = mutableMapOf<String, Any>(
            "event" to "cls_test",
            "stage" to "test",
            "error_code" to 0,
            "error_source" to "sdk",
            "error_msg" to "test connectivity check",
            "duration_ms" to 0,
            "target_type" to "",
            "target_id" to "",
            "app_version" to appVersionName,
            "app_version_code" to appVersionCode,
            "appmodel" to appModel,
            "platform" to "android",
            "os_version" to android.os.Build.VERSION.SDK_INT.toString(),
            "device_model" to android.os.Build.MODEL,
            "timestamp" to System.currentTimeMillis(),
            "extra" to mapOf("test" to true)
        )
        HmLogUtils.i(TAG, "testReport: sending test log...")
        // The caller's callback runs only from inside uploadLog's completion, after the outcome is
        // logged.
        ClsNetManager.instance.uploadLog("app", listOf(logData)) { success, errorMsg ->
            if (success) {
                HmLogUtils.i(TAG, "testReport: success — CLS 上报链路正常")
            } else {
                HmLogUtils.e(TAG, "testReport: failed — $errorMsg")
            }
            callback(success, errorMsg)
        }
    }

    /**
     * 上报失败/异常事件（核心入口）
     *
     * @param event        事件名，如 "WIFI_CONFIG"
     * @param stage        失败阶段标识，如 "connect"
     * @param errorCode    错误码（使用 ErrorEnum.getErrorCode()）
     * @param errorSource  错误来源
     * @param errorMsg     错误信息描述（可选，传空则自动取 ErrorEnum.name()）
     * @param durationMs   操作耗时（毫秒）
     * @param targetType   目标类型
     * @param targetId     目标标识
     * @param extra        扩展字段
     */
    @JvmOverloads
    fun reportFailure(
        event: String,
        stage: String,
        errorCode: Int,
        errorSource: String = "sdk",
        errorMsg: String = "",
        durationMs: Long = 0L,
        targetType: String = "",
        targetId: String = "",
        extra: Map<String, Any> = emptyMap()
    ) {
        // The disabled path returns with no log and no result, unlike testReport.
        if (!enabled) return

        // The enum lookup runs only when errorMsg is empty; if valueOfInt throws, the message is
        // sent as an empty string.
        val resolvedMsg = errorMsg.ifEmpty {
            try {
                ErrorEnum.valueOfInt(errorCode).name
            } catch (_: Exception) {
                ""
            }
        }

        val logData = mutableMapOf<String, Any>(
            "event" to event,
            "stage" to stage,
            "error_code" to errorCode,
            "error_source" to errorSource,
            "error_msg" to resolvedMsg,
            "duration_ms" to durationMs,
            "target_type" to targetType,
            "target_id" to targetId,
            "app_version" to appVersionName,
            "app_version_code" to appVersionCode,
            "appmodel" to appModel,
            "platform" to "android",
            "os_version" to android.os.Build.VERSION.SDK_INT.toString(),
            "device_model" to android.os.Build.MODEL,
            "timestamp" to System.currentTimeMillis()
        )
        // Extra entries are applied after the standard fields, so an extra key such as "timestamp"
        // or "stage" replaces the built-in value.
        if (extra.isNotEmpty()) {
            logData.putAll(extra)
        }

        // 发送 CLS 上报
        ClsNetManager.instance.uploadLog("app", listOf(logData))
    }

    // ==================== 辅助上报方法 ====================

    /**
     * 上报蓝牙相关失败/异常
     */
    @JvmOverloads
    fun reportBleFailure(
        event: String,
        stage: String,
        errorCode: Int,
        errorSource: String = "android_ble",
        errorMsg: String = "",
        durationMs: Long = 0L,
        bleMac: String = "",
        bleRssi: Int? = null,
        deviceName: String = "",
        extra: Map<String, Any> = emptyMap()
    ) {
        val bleExtra = mutableMapOf<String, Any>()
        // A null RSSI and an empty device name are simply left out of the map, so they never
        // appear in the report.
        if (bleRssi != null) bleExtra["ble_rssi"] = bleRssi
        if (deviceName.isNotEmpty()) bleExtra["device_name"] = deviceName
        // Caller extras are merged last, so they can override ble_rssi and device_name; after that
        // they can still override standard fields in reportFailure.
        bleExtra.putAll(extra)

        // The target type is always "device" here, even when bleMac is empty and targetId ends up
        // blank.
        reportFailure(
            event = event,
            stage = stage,
            errorCode = errorCode,
            errorSource = errorSource,
            errorMsg = errorMsg,
            durationMs = durationMs,
            targetType = "device",
            targetId = bleMac,
            extra = bleExtra
        )
    }

    /**
     * 上报配网相关失败/异常（按步骤上报）
     */
    @JvmOverloads
    fun reportProvisionFailure(
        event: String,
        method: String,
        step: String,
        errorCode: Int? = null,
        errorSource: String = "sdk",
        errorMsg: String = "",
        durationMs: Long = 0L,
        extra: Map<String, Any> = emptyMap()
    ) {
        // The step ends up twice in the report: once as "step" in the extras and once as the
        // stage.
        val provisionExtra = mutableMapOf<String, Any>(
            "method" to method,
            "step" to step
        )
        // Caller extras merged here can replace "method" or "step" in the extras, but not the
        // stage value.
        provisionExtra.putAll(extra)

        // A null errorCode is sent as -1, and with an empty errorMsg that -1 still goes through
        // the enum-name lookup.
        reportFailure(
            event = event,
            stage = step,
            errorCode = errorCode ?: -1,
            errorSource = errorSource,
            errorMsg = errorMsg,
            durationMs = durationMs,
            targetType = "device",
            targetId = "",
            extra = provisionExtra
        )
    }

    /**
     * 上报账号相关失败/异常（登录、验证码、登出、token）：phase 作 event，step 作 stage，
     * engine 作 errorSource；account（已脱敏）作 target，method 放入扩展字段
     */
    fun reportFailure(
        phase: String,
        step: String,
        errorCode: Int,
        engine: String = "sdk",
        duration: Long = 0L,
        extra: Map<String, Any> = emptyMap(),
        account: String = "",
        method: String = ""
    ) {
        // No errorMsg is forwarded, so the message always comes from the enum lookup. Without
        // @JvmOverloads, Java callers see only the full signature.
        val accountExtra = mutableMapOf<String, Any>()
        if (method.isNotEmpty()) accountExtra["method"] = method
        // Caller extras are added last, so they can override "method".
        accountExtra.putAll(extra)

        reportFailure(
            event = phase,
            stage = step,
            errorCode = errorCode,
            errorSource = engine,
            durationMs = duration,
            targetType = if (account.isNotEmpty()) "account" else "",
            targetId = account,
            extra = accountExtra
        )
    }

    // ==================== WiFi配网：敏感信息脱敏 ====================

    /**
     * SSID 脱敏：保留首尾各2位，其余用***替代
     */
    fun maskSsid(ssid: String): String {
        // A whitespace-only SSID also counts as blank. Examples: "ab" gives "ab***", "abcd" gives
        // "ab***", and "HomeNet" gives "Ho***et".
        if (ssid.isBlank()) return "***"
        if (ssid.length <= 4) return "${ssid.take(2)}***"
        return "${ssid.take(2)}***${ssid.takeLast(2)}"
    }

    /**
     * 账号脱敏：
     * 邮箱保留 @ 前前2位；带区号的号码保留号码前3位+后3位；
     * 11位及以上纯数字保留前3位+后4位；其余返回***
     */
    fun maskAccount(account: String): String {
        // The '@' check comes before the '-' check, so an email whose local part contains a dash
        // is handled by the email branch.
        if (account.isBlank()) return "***"
        // 邮箱格式
        if (account.contains("@")) {
            val atIndex = account.indexOf('@')
            val localPart = account.substring(0, atIndex)
            val domain = account.substring(atIndex)
            // The split uses the first '@'. A local part of two characters or fewer is kept whole,
            // so a two-letter name stays unmasked before "***".
            return if (localPart.length <= 2) "${localPart}***${domain}"
            else "${localPart.substring(0, 2)}***$domain"
        }
        // 包含国家码的格式
        if (account.contains("-")) {
            // Adding 1 keeps the dash inside the prefix. With "1-2345678", the prefix is "1-" and
            // the number is "2345678" (length 7), which gives "1-234****678".
            val dashIndex = account.indexOf('-') + 1
            val prefix = account.substring(0, dashIndex)
            val number = account.substring(dashIndex)
            if (number.length >= 7) {
                return "$prefix${number.substring(0, 3)}****${number.substring(number.length - 3)}"
            }
            // When the part after the first dash is shorter than 7 characters, it is fully masked
            // and the prefix is dropped as well.
            return "***"
        }
        // 纯数字（手机号）
        if (account.length >= 11 && account.all { it.isDigit() }) {
            return "${account.substring(0, 3)}****${account.substring(account.length - 4)}"
        }
        // 其他情况
        return "***"
    }

}
