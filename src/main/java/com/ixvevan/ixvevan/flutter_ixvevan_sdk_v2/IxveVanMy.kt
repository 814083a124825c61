/*
 * Bridges the Flutter method channel "flutter_ixvevan_sdk_my" to the HmSdk user-info and group
 * managers, covering account lookup, binding and merging, password changes, nickname and per-user
 * config writes, and account deletion. createMethodCallHandler routes each method name to a
 * handler, which reads typed arguments from the MethodCall, calls a manager and answers through
 * MethodChannel.Result. initializeManagers must run before any handler that goes through
 * requireUserInfoManager or requireGroupManager, or those getters throw. Every SDK outcome,
 * success or SDK error code, is sent with result.success as a map of Code, Message and Data.
 * result.error is used only when required string arguments are missing or empty, and unknown
 * method names get notImplemented.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum
import com.google.gson.Gson
import com.hm.HmSdk
import com.hm.bean.UserCommonData
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.IBindAccountCallback
import com.hm.saas.callback.IGetUserIdCallback
import com.hm.saas.callback.IMergeAccountCallback
import com.hm.saas.constant.ModuleTypeEnum
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 用户模块
 */
class IxveVanMy(messenger: BinaryMessenger) : BaseModuleChannel(messenger, "flutter_ixvevan_sdk_my") {

    /**
     * Both managers stay null until initializeManagers runs, and each is one shared instance used
     * by every handler that goes through the require getters.
     */
    private var userInfoManager: IHMUserInfoManager? = null
    private var groupManager: IHMGroupManager? = null

    /**
     * Calling this again replaces both managers with new instances from the SDK singleton.
     */
    fun initializeManagers() {
        userInfoManager = HmSdk.getSdkInstance().newUserInfoManager()
        groupManager = HmSdk.getSdkInstance().newGroupManager()
    }

    /**
     * Throws IllegalStateException as soon as it is read before initializeManagers, so the failure
     * names the missing setup step.
     */
    private val requireUserInfoManager: IHMUserInfoManager
        get() = userInfoManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")

    private val requireGroupManager: IHMGroupManager
        get() = groupManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")

    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler {
      // Every branch either replies itself or hands the Result to a handler that replies once,
      // synchronously or from an SDK callback.
      return MethodChannel.MethodCallHandler { call, result ->
        when (call.method) {
          "my_get_user_nick_name" -> getNickName(call,result)
          "my_get_account_by_type" -> getAccountByType(call,result)
          "my_get_current_login_account" -> getCurrAccount(call,result)
          "my_set_user_config_info" -> setUserInIotBuss(call,result)
          "my_bind_account" -> bindAccount(call,result)
          "my_get_user_id" -> getUserId(call,result)
          "delete_account" -> deleteAccount(call,result)
          "my_modify_nick_name" -> modifyNickName(call,result)
          "my_modify_password" -> modifyPassword(call,result)
          "my_get_user_id_by_account" -> getUserIdByAccount(call,result)
          "my_reset_password" -> resetPasswordWithAccount(call,result)
          "my_merge_account" -> mergeAccount(call,result)
          "my_get_current_account_list" -> getAccountList(call,result)
          "my_get_user_token" -> getUserToken(call,result)
          else -> result.notImplemented()
        }
      }
    }

  /**
   * Reads userId synchronously and wraps it under Data.userId in the standard success envelope.
   */
  private fun getUserId(call: MethodCall, result: MethodChannel.Result){
    println("---获取userId---")
    val userId = requireUserInfoManager.userId
    result.success(
      mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to  mapOf(
          "userId" to userId
        )
      )
    )
  }
  private fun getUserToken(call: MethodCall, result: MethodChannel.Result){
    println("---获取userToken---")
    val userToken = requireUserInfoManager.userToken
    result.success(
      mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to  mapOf(
          "userToken" to userToken
        )
      )
    )
  }
  private fun getNickName(call: MethodCall, result: MethodChannel.Result){
    println("---获取昵称---")
    val nickName = requireUserInfoManager.nickName
    result.success(
      mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to  mapOf(
          "nickName" to nickName
        )
      )
    )
  }

  /**
   * Builds the new user config by editing the stored COMMON entry's JSON, then writes it back. It
   * uses managers freshly obtained from HmSdk instead of the cached fields, so it does not depend
   * on initializeManagers having run.
   */
  fun modifyNickName(call: MethodCall, result: MethodChannel.Result) {
    // A missing nickName argument becomes an empty string rather than an INVALID_INPUT error.
    val nickName = call.argument<String>("nickName") ?: ""
    var iotId: Int = 0
    var bussJson = ""
    // Each COMMON entry overwrites iotId and bussJson, so the last one wins. For example, COMMON
    // entries with ids 5 and 9 lead to a single write for id 9. If no COMMON entry exists, iotId
    // stays 0, bussJson stays empty, and the write below still runs.
    for (it in com.hm.HmSdk.getSdkInstance().newGroupManager().userInnerIotList) {
      if (it.getIotType() == ModuleTypeEnum.COMMON.type) {
        iotId = it.getIoTId().toInt()
        // Parsing into UserCommonData and reserializing keeps the fields that class models and
        // changes only Name. A null parse updates iotId but leaves bussJson as it was.
        val userCommonData = Gson().fromJson(it.getBuss(), UserCommonData::class.java)
        if (userCommonData != null) {
          userCommonData.Name = nickName
          bussJson = Gson().toJson(userCommonData).toString()
        }
      }
    }
    // Only one write is issued, and its callback produces the single reply.
    com.hm.HmSdk.getSdkInstance().newUserInfoManager().setUserInIotBuss(
      ModuleTypeEnum.COMMON, iotId, bussJson,
      object : IResultCallback {
        override fun onSuccess() {
          result.success(
            mapOf(
              "Code" to 200,
              "Message" to  "success",
              "Data" to  mapOf<String,Any>()
            )
          )
        }

        // SDK failures are still delivered through result.success, with the SDK error code in Code
        // and "fail" as Message.
        override fun onError(errorCode: Int) {
          result.success(
            mapOf(
              "Code" to errorCode,
              "Message" to  "fail",
              "Data" to  mapOf<String,Any>()
            )
          )
        }

      })
  }

  private fun getAccountByType(call: MethodCall, result: MethodChannel.Result){
    println("---根据账号类型获取账号---")
    // A missing accountType falls back to 2 before it is converted by AccountTypeEnum.valueOfInt.
    val accountType = call.argument<Int>("accountType") ?: 2
    val waccount = requireUserInfoManager.getAccountByType(AccountTypeEnum.valueOfInt(accountType))
    result.success(
      mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to  mapOf(
          "account" to waccount
        )
      )
    )
  }
  private fun getAccountList(call: MethodCall, result: MethodChannel.Result){
    println("---获取当前用户的账号列表---")
    val accountList = requireUserInfoManager.accountList
    // 适配 Flutter 的 Map 格式
    val formattedList = accountList.map { accountData ->
      mapOf(
        "accountType" to accountData.accountType,
        "account" to accountData.account
      )
    }
    result.success(
      mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to formattedList
      )
    )
  }
  private fun getCurrAccount(call: MethodCall, result: MethodChannel.Result){
    println("---获取当前用户的账号---")
    val currAccount = requireUserInfoManager.currAccount
    result.success(
      mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to  mapOf(
          "currentLoginAccount" to currAccount
        )
      )
    )
  }

  /**
   * Rewrites every COMMON entry of the user's inner IoT list with the buss value already stored in
   * that list. It fans out one SDK call per entry and sends exactly one reply. The call arguments
   * are not read.
   */
  private fun setUserInIotBuss(call: MethodCall, result: MethodChannel.Result){
    println("---设置用户自身配置---")
    val iotList = requireGroupManager.userInnerIotList
    // pending starts at the number of COMMON entries. The loop below uses the same filter, so one
    // callback is expected per counted entry.
    val pending = AtomicInteger(iotList.count { it.iotType == ModuleTypeEnum.COMMON.type })
    val replied = AtomicBoolean(false)
    // With no COMMON entries no callback would ever fire, so success is answered at once.
    if (pending.get() == 0) {
      result.success(mapOf(
        "Code" to 200,
        "Message" to  "success",
        "Data" to  mapOf<String,Any>()
      ))
      return
    }
    for (it in iotList) {
      if (it.iotType == ModuleTypeEnum.COMMON.type) {
        val id = it.ioTId
        val buss = it.buss
        requireUserInfoManager.setUserInIotBuss(ModuleTypeEnum.COMMON,id.toInt(),buss!!,object : IResultCallback {

          override fun onSuccess() {
            // Success is answered only by the callback that brings pending to zero, and only if no
            // error has replied. Example with two entries that both succeed: the count goes 2 to 1
            // and returns, then 1 to 0 and the compareAndSet wins.
            if (pending.decrementAndGet() != 0 || !replied.compareAndSet(false, true)) return
            result.success(mapOf(
              "Code" to 200,
              "Message" to  "success",
              "Data" to  mapOf<String,Any>()
            ))
          }

          override fun onError(errorCode: Int) {
            // The first error replies, and the flag suppresses any later error or success. After
            // an error, pending cannot reach zero through the remaining successes.
            if (!replied.compareAndSet(false, true)) return
            result.success(mapOf(
              "Code" to errorCode,
              "Message" to  "fail",
              "Data" to  mapOf<String,Any>()
            ))
          }
        })
      }
    }
  }

  private fun deleteAccount(call: MethodCall, result: MethodChannel.Result){
    println("---删除账号---")
    requireUserInfoManager.deleteAccount(object : IResultCallback {

      override fun onSuccess() {
        println("---删除账号-成功--")
        result.success(mapOf(
          "Code" to 200,
          "Message" to  "success",
          "Data" to  mapOf<String,Any>()
        ))
      }

      override fun onError(errorCode: Int) {
        println("---删除账号-失败--")
        result.success(mapOf(
          "Code" to errorCode,
          "Message" to  "fail",
          "Data" to  mapOf<String,Any>()
        ))
      }
    })
  }

  /**
   * Requires non-empty account, newPassword and verifyCode. accountType defaults to 2 and
   * verifyPlatType to 1 before enum conversion.
   */
  private fun resetPasswordWithAccount(call: MethodCall, result: MethodChannel.Result){
    println("---重置密码---")
    val account = call.argument<String>("account")
    val newPassword = call.argument<String>("newPassword")
    val verifyCode = call.argument<String>("verifyCode")
    val accountType = call.argument<Int>("accountType") ?: 2
    val verifyPlatType = call.argument<Int>("verifyPlatType") ?: 1
    // Any empty or missing required value skips the SDK call and replies with INVALID_INPUT.
    if (!account.isNullOrEmpty() && !newPassword.isNullOrEmpty() && !verifyCode.isNullOrEmpty()) {
      requireUserInfoManager.resetPasswordWithAccount(account, AccountTypeEnum.valueOfInt(accountType), newPassword, verifyCode,VerifyCodePlatEnum.valueOfInt(verifyPlatType), object : IResultCallback {
        override fun onSuccess() {
          result.success(mapOf(
            "Code" to 200,
            "Message" to  "success",
            "Data" to  mapOf<String,Any>()
          ))
        }

        override fun onError(errorCode: Int) {
          result.success(mapOf(
            "Code" to errorCode,
            "Message" to  "fail",
            "Data" to  mapOf<String,Any>()
          ))
        }
      })
    } else {
      result.error("INVALID_INPUT", " required", null)
    }
  }
  /**
   * Changes the password only when both oldPassword and newPassword are non-empty. SDK success or
   * failure comes back through the callback envelope.
   */
  private fun modifyPassword(call: MethodCall, result: MethodChannel.Result){
    println("---修改密码---")
    val oldPassword = call.argument<String>("oldPassword")
    val newPassword = call.argument<String>("newPassword")
    if (!oldPassword.isNullOrEmpty() && !newPassword.isNullOrEmpty()) {
      requireUserInfoManager.modifyPassword(oldPassword,newPassword, object : IResultCallback {
        override fun onSuccess() {
          result.success(mapOf(
            "Code" to 200,
            "Message" to  "success",
            "Data" to  mapOf<String,Any>()
          ))
        }

        override fun onError(errorCode: Int) {
          result.success(mapOf(
            "Code" to errorCode,
            "Message" to  "fail",
            "Data" to  mapOf<String,Any>()
          ))
        }
      })
    } else {
      result.error("INVALID_INPUT", " required", null)
    }
  }
  /**
   * Binds a new account with a verification code. accountType defaults to 2, verifyPlatType to 1
   * and firstLoginFlag to true when they are absent.
   */
  private fun bindAccount(call: MethodCall, result: MethodChannel.Result){
    println("---绑定账号---")
    val account = call.argument<String>("account")
    val accountType = call.argument<Int>("accountType") ?: 2
    val firstLoginFlag = call.argument<Boolean>("firstLoginFlag") ?: true
    val verifyCode = call.argument<String>("verifyCode")
    val verifyPlatType = call.argument<Int>("verifyPlatType") ?: 1
    if (!account.isNullOrEmpty() && !verifyCode.isNullOrEmpty()) {
      requireUserInfoManager.bindAccount(account, AccountTypeEnum.valueOfInt(accountType) ,firstLoginFlag,verifyCode, VerifyCodePlatEnum.valueOfInt(verifyPlatType),object : IBindAccountCallback {
        // mergeFlag and mergeToken are passed to Flutter unchanged. The token is the input that
        // my_merge_account expects.
        override fun onSuccess(mergeFlag: Int, mergeToken: String) {
          result.success(mapOf(
            "Code" to 200,
            "Message" to  "success",
            "Data" to  mapOf(
              "mergeToken" to mergeToken,
              "mergeFlag" to mergeFlag
            )
          ))
        }

        override fun onError(errorCode: Int) {
          result.success(mapOf(
            "Code" to errorCode,
            "Message" to  "fail",
            "Data" to  mapOf<String,Any>()
          ))
        }
      })
    } else {
      result.error("INVALID_INPUT", " required", null)
    }
  }
  /**
   * Merges accounts using the mergeToken from a previous bind and rejects an empty or missing
   * token with INVALID_INPUT.
   */
  private fun mergeAccount(call: MethodCall, result: MethodChannel.Result){
    println("---合并账号---")
    val mergeToken = call.argument<String>("mergeToken")
    if (!mergeToken.isNullOrEmpty()) {
      requireUserInfoManager.mergeAccount(mergeToken, object : IMergeAccountCallback {
        // The userId and userToken from the SDK are not forwarded, so Data is always empty on
        // success.
        override fun onSuccess(userId: String, userToken: String) {

          result.success(mapOf(
            "Code" to 200,
            "Message" to  "success",
            "Data" to  mapOf<String,Any>()
          ))
        }
        override fun onError(errorCode: Int) {
          result.success(mapOf(
            "Code" to errorCode,
            "Message" to  "fail",
            "Data" to  mapOf<String,Any>()
          ))
        }
      })
    } else {
      result.error("INVALID_INPUT", " required", null)
    }
  }
  /**
   * Looks up a user id asynchronously from an account and its type. accountType defaults to 2, and
   * the id arrives under Data.userId.
   */
  private fun getUserIdByAccount(call: MethodCall, result: MethodChannel.Result){
    println("---通过账号获取用户id---")
    val account = call.argument<String>("account")
    val accountType = call.argument<Int>("accountType") ?: 2

    // Only account is checked here. A missing or empty account replies with INVALID_INPUT without
    // calling the SDK.
    if (!account.isNullOrEmpty()) {
      requireUserInfoManager.getUserIdByAccount(account, AccountTypeEnum.valueOfInt(accountType),object : IGetUserIdCallback {
        override fun onSuccess(userId: String) {
          result.success(mapOf(
            "Code" to 200,
            "Message" to  "success",
            "Data" to  mapOf(
              "userId" to userId
            )
          ))
        }
        override fun onError(errorCode: Int) {
          result.success(mapOf(
            "Code" to errorCode,
            "Message" to  "fail",
            "Data" to  mapOf<String,Any>()
          ))
        }
      })
    } else {
      result.error("INVALID_INPUT", "Email and password are required", null)
    }
  }
}
