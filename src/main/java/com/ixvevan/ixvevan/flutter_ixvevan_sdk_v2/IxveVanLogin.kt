/*
 * Connects a Flutter method channel named flutter_ixvevan_sdk_login to the SDK's user-info manager
 * for login state checks, manual and automatic login, registration lookup, registration,
 * verification codes and logout. Each incoming method name is routed to one handler, which reads
 * and checks its arguments, calls the manager and answers through the channel result. SDK
 * outcomes, success or error, are sent with result.success as a map of Code, Message and Data, so
 * the Dart side must inspect Code (200 on success, otherwise the SDK error code). result.error is
 * used only for missing or empty required arguments. initializeManagers must run before any
 * handler, or getUserInfoManager throws.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.hm.HmSdk
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.IGetUserIdCallback
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 登陆相关逻辑
 */
 class IxveVanLogin(
    messenger: BinaryMessenger
) : BaseModuleChannel(messenger, "flutter_ixvevan_sdk_login") {
    /**
     * Stays null until initializeManagers runs, and every handler reaches the SDK through this one
     * shared instance.
     */
    private var userInfoManager: IHMUserInfoManager? = null

    // 创建用户信息管理实例
     fun initializeManagers() {
        // Each call replaces the stored manager, so calling it again points all later handlers at
        // a new instance.
        userInfoManager =HmSdk.getSdkInstance().newUserInfoManager()
    }

    private fun getUserInfoManager(): IHMUserInfoManager {
        // Throws IllegalStateException instead of returning null, so a handler that runs before
        // initializeManagers stops here without replying on its result.
        return userInfoManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    /**
     * Routes by exact method name; any name not listed here is answered with notImplemented.
     */
    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler = MethodChannel.MethodCallHandler { call, result ->
        when (call.method) {
            "check_login_account_interface" -> {// 判断用户是否登录
                handleCheckLogin(result)
            }

            "login_account_interface" -> {// 登录
                handleLogin(call, result)
            }

            "auto_login_account_interface" -> {//自动登录
                handleAutoLogin(result)
            }

            "check_register_account_interface" -> {//该账号是否已经被注册
                handleCheckRegister(call, result)
            }

            "register_new_account" -> {
                handleRegister(call, result)
            }

            "login_get_verify_code" -> {
                getAccountVerifyCode(call, result)
            }

            "login_logout" -> {
                handleLoginOut(result)
            }

            else -> result.notImplemented()
        }
    }

    /**
     *  //先调用检查账号是否存在注册接口
     */
    private fun handleCheckRegister(call: MethodCall, result: MethodChannel.Result) {
        println("---先调用检查账号是否存在注册接口---")
        val account = call.argument<String>("account")
        // When accountType is absent it defaults to 1 before conversion through
        // AccountTypeEnum.valueOfInt.
        val accountType = call.argument<Int>("accountType") ?: 1
        if (account.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "Email are required", null)
            return
        }

        println("---开始执行检查注册接口---")
        // An existing account comes back as onSuccess with a user id, which is only logged; the
        // reply carries Code 200 and an empty Data map.
        getUserInfoManager().getUserIdByAccount(account,AccountTypeEnum.valueOfInt(accountType), object : IGetUserIdCallback {
            override fun onSuccess(userId: String) {
                println("---账号已注册---${userId}")
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
            }

            // Every error code is reported the same way, whatever its cause, so the caller cannot
            // tell "not registered" apart from other failures except by the code value.
            override fun onError(errorCode: Int) {
                println("---账号未注册--${errorCode}-")
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }
        })
    }

    private fun handleRegister(call: MethodCall, result: MethodChannel.Result) {
        println("---调用注册接口---")
        val account = call.argument<String>("account")
        val password = call.argument<String>("password")
        val verifyCode = call.argument<String>("verifyCode")
        val accountType = call.argument<Int>("accountType") ?: 1
        // verifyCodePlat defaults to 3 when absent, and accountType defaults to 1.
        val verifyCodePlat = call.argument<Int>("verifyCodePlat") ?: 3
        // All three strings are required, and empty strings are rejected the same as missing ones.
        if (account.isNullOrEmpty() || password.isNullOrEmpty() || verifyCode.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required", null)
            return
        }

        println("---开始执行注册接口---")
        // The SDK takes the verification code before the password, which is the reverse of the
        // order in which they are read above.
        getUserInfoManager().registerByAccount(
            account,
            AccountTypeEnum.valueOfInt(accountType),
            verifyCode,
            password,
            VerifyCodePlatEnum.valueOfInt(verifyCodePlat),
            object : IResultCallback {
                override fun onSuccess() {
                    result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
                }

                override fun onError(errorCode: Int) {
                    result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
                }
            })
    }

    /**
     * //判断是否登录过
     */
    fun handleCheckLogin(result: MethodChannel.Result) {
        println("---判断是否登录过---")
        // Reads the login flag synchronously, so this is the only handler that replies before
        // returning rather than from an SDK callback.
        val isLogin = getUserInfoManager().isLogin
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf("isLogin" to isLogin)
            )
        )
        println("---判断是否登录过-${isLogin}--")
    }

    /**
     * 自动登录
     */
    fun handleAutoLogin(result: MethodChannel.Result) {
        println("---已经登录--进行自动登录--")
        // Takes no arguments from the call; the SDK decides from its own stored session whether
        // auto-login can succeed.
        getUserInfoManager().autoLogin(object : IResultCallback {
            override fun onSuccess() {
                println("---自动登录成功----")
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
            }

            override fun onError(errorCode: Int) {
                println("---自动登录失败----")
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }

        })
    }

    /**
     * 手动登录
     */
    fun handleLogin(call: MethodCall, result: MethodChannel.Result) {
        println("---手动登录---")
        val account = call.argument<String>("account")
        val password = call.argument<String>("password")
        // For example, a call with only account and password set uses accountType 1.
        val accountType = call.argument<Int>("accountType") ?: 1
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "Email and password are required", null)
            return
        }

        println("---开始执行手动登录接口---")
        getUserInfoManager().loginByAccount(
            account,
            AccountTypeEnum.valueOfInt(accountType),
            password,
            object : IResultCallback {
                override fun onSuccess() {
                    println("---手动登录成功----")
                    // Data always holds an empty userId, an empty userToken and isFirstLogin true;
                    // nothing returned by the SDK is copied into it.
                    result.success(
                        mapOf(
                            "Code" to 200,
                            "Message" to "success",
                            "Data" to mapOf("userId" to "", "userToken" to "", "isFirstLogin" to true)
                        )
                    )
                }

                override fun onError(errorCode: Int) {
                    println("---手动登录失败----")
                    result.success(
                        mapOf(
                            "Code" to errorCode,
                            "Message" to "fail",
                            "Data" to emptyMap<String, Any>()
                        )
                    )
                }

            })
    }

    /**
     * 获取验证码
     */
    fun getAccountVerifyCode(call: MethodCall, result: MethodChannel.Result) {
        println("---获取验证码---")
        val account = call.argument<String>("account")
        // For example, a call carrying only account uses accountType 1, verifyCodeType 3 and
        // verifyCodePlat 3.
        val accountType = call.argument<Int>("accountType") ?: 1
        val verifyCodeType = call.argument<Int>("verifyCodeType") ?: 3
        val verifyCodePlat = call.argument<Int>("verifyCodePlat") ?: 3

        // Only the account is checked here; no password is read by this handler.
        if (account.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "Email and password are required", null)
            return
        }

        println("---开始执获取验证码---")
        getUserInfoManager().getAccountVerifyCode(
            account,
            AccountTypeEnum.valueOfInt(accountType),
            VerifyCodeTypeEnum.valueOfInt(verifyCodeType),
            VerifyCodePlatEnum.valueOfInt(verifyCodePlat),
            object : IResultCallback {
                override fun onSuccess() {
                    // On success this sends the same fixed Data map as a manual login, not an
                    // empty map.
                    result.success(
                        mapOf(
                            "Code" to 200,
                            "Message" to "success",
                            "Data" to mapOf("userId" to "", "userToken" to "", "isFirstLogin" to true)
                        )
                    )
                }

                override fun onError(errorCode: Int) {
                    result.success(
                        mapOf(
                            "Code" to errorCode,
                            "Message" to "fail",
                            "Data" to emptyMap<String, Any>()
                        )
                    )
                }

            })
    }

    /**
     * 退出登录
     */
    fun handleLoginOut(result: MethodChannel.Result) {
        println("---开始执行退出登录接口---")
        // On failure the SDK error code is forwarded in Code, with Message "fail" and an empty
        // Data map, as in the other handlers.
        getUserInfoManager().logoutWithSuccess(object : IResultCallback {
            override fun onSuccess() {
                println("---退出成功---")
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
            }

            override fun onError(errorCode: Int) {
                println("---退出失败-${errorCode}--")
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }

        })
    }
}
