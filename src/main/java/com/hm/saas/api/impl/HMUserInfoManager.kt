/*
 * Implements the user-account side of the SDK. The user id, token and chosen account type are kept
 * in the "user_info" preferences store. Profile data comes from parsing the COMMON-type entry of
 * the group manager's user IoT list. Most remaining methods create a BaseTask and pass a lambda
 * wrapping one NativeUser, NativeDevice or NativeCmd call to its startRequest, together with the
 * caller's callback or a wrapping one that logs, reports or updates local state first. Account
 * login stores the returned id and token, while third-party and auto login send a given or stored
 * pair; on success each starts retrySetPaasToken, which loops in an IO coroutine until a PaaS
 * token and address are both present, then hands the token to HmSdk. clearLoginData resets that
 * shared PaaS state and the store, and logout, account deletion and failed token logins call it.
 */
package com.hm.saas.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback
import com.evlevio.smarthome.viewer.callback.ILoginCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.LanguageEnum
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.evlevio.smarthome.viewer.constant.WEBUrlTypeEnum
import com.evlevio.smarthome.viewer.util.EasySP
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.google.gson.Gson
import com.hm.HmSdk
import com.hm.bean.AccountBean
import com.hm.bean.UserCommonData
import com.hm.pass.bean.SoundFileId
import com.hm.pass.callback.IGetCloudSoundListCallBack
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice
import com.hm.pass.net.PaasTokenReadyDispatcher
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.bean.DomainHostInfo
import com.hm.saas.bean.NetUnitBean
import com.hm.saas.callback.IBindAccountCallback
import com.hm.saas.callback.IGetAccountTypeListCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IGetDeviceInstallGuideListener
import com.hm.saas.callback.IGetDidByLicenseCallback
import com.hm.saas.callback.IGetNetUnitListListener
import com.hm.saas.callback.IGetUserIdCallback
import com.hm.saas.callback.IMergeAccountCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.saas.constant.ModuleTypeEnum
import com.hm.saas.nativeimpl.NativeUser
import com.hm.utils.CLSLogManager
import com.hm.utils.HmLogUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The login properties read the preferences store on every access instead of caching, so they
 * always reflect the last write made by loginByAccount or clearLoginData.
 */
class HMUserInfoManager : IHMUserInfoManager {


    /**
     * Derived only from userToken, so a stored user id with an empty token still counts as logged
     * out.
     */
    override val isLogin: Boolean get() {
        return userToken.isNotEmpty()
    }

    override val userId: String get() {
        return EasySP.init(ApplicationProxy.getApplication(), "user_info")
            .getString("userId")
    }

    override val userToken: String get() {
        val token = EasySP.init(ApplicationProxy.getApplication(), "user_info")
            .getString("userToken")
        // Only the token length is logged, never the token text.
        HmLogUtils.i(
            "HMUserInfoManager",
            "token length:${token.length}"
        )
        return token
    }

    /**
     * 获取用户昵称
     */
    override val nickName: String get() {
        // A new group manager is obtained on each read and the user IoT list is scanned from the
        // start; the return inside the inline forEach leaves the getter, so the first COMMON entry
        // whose buss parses to a non-null object supplies the name, and entries that parse to null
        // are skipped.
        val groupManager = HmSdk.getSdkInstance().newGroupManager()
        val userInnerIotList = groupManager.userInnerIotList
        userInnerIotList.forEach {
            if (it.iotType == ModuleTypeEnum.COMMON.type) {
                val json = it.buss
                val userCommonData = Gson().fromJson(json, UserCommonData::class.java)
                userCommonData?.let {
                    return userCommonData.nickName
                }
            }
        }
        // Reached when there is no COMMON entry or none of them parses.
        return ""
    }

    /**
     * 根据类型获取账号，如通过手机号获取手机账号
     */
    override fun getAccountByType(type: AccountTypeEnum): String {
        // Goes through accountList, which re-parses the IoT list on every call, and compares the
        // stored integer type with type.intValue(); the first matching account wins and "" means
        // no match.
        accountList.let {
            if (it.isNotEmpty()) {
                for (accountBean in it) {
                    if (accountBean.accountType == type.intValue()) {
                        return accountBean.account
                    }
                }
            }
        }
        return ""
    }

    /**
     * 获取用户账号相关信息
     */
    override val accountList: List<AccountBean> get() {
        // Same lookup as nickName but returns the accounts list of the first parsable COMMON
        // entry, so every account-related helper here sees the same source.
        val groupManager = HmSdk.getSdkInstance().newGroupManager()
        val userInnerIotList = groupManager.userInnerIotList
        userInnerIotList.forEach {
            if (it.iotType == ModuleTypeEnum.COMMON.type) {
                val json = it.buss
                val userCommonData =
                    Gson().fromJson(json, UserCommonData::class.java)
                userCommonData?.let {
                    return userCommonData.accounts
                }
            }
        }
        // A fresh empty list is returned when nothing parses, so callers can iterate without a
        // null check.
        return ArrayList()
    }

    /**
     * 获取用户当前已选账号
     */
    override val currAccount: String get() {
        // The account type saved by loginByAccount picks which account to show; UNKNOWN is the
        // default when nothing was saved, for example after clearLoginData.
        val type = EasySP.init(
            ApplicationProxy.getApplication(),
            "user_info"
        ).getInt(
            "accountType" , AccountTypeEnum.UNKNOWN.intValue()
        )
        val groupManager = HmSdk.getSdkInstance().newGroupManager()
        val userInnerIotList = groupManager.userInnerIotList
        userInnerIotList.forEach {
            if (it.iotType == ModuleTypeEnum.COMMON.type) {
                val json = it.buss
                val userCommonData =
                    Gson().fromJson(json, UserCommonData::class.java)
                // Once a COMMON entry parses, the search ends inside it: if no account has the
                // stored type, that entry's firstAccount is returned instead of looking at later
                // entries. Example: stored type is the email type, accounts hold only a phone
                // number, so firstAccount is returned.
                if (userCommonData != null) {
                    for (accountBean in userCommonData.accounts) {
                        //获取指定的登录账号
                        if (accountBean.accountType == type) {
                            return accountBean.account
                        }
                    }
                    return userCommonData.firstAccount
                }
            }
        }
        return ""
    }

    /**
     * 获取用户账号相关信息
     */
    override fun getUserAccountByUserId(userId: String?): String {
        // Looks in the group manager's user list, not the current user's IoT data, so it works for
        // other users known to the group.
        val groupManager = HmSdk.getSdkInstance().newGroupManager()
        val userList = groupManager.userList
        var userAccount = ""
        if (userList.isNotEmpty()) {
            // The loop has no break, so if several users share the id, the last one with a
            // non-empty account list decides the result; only the first account of that user is
            // used, and a null userId only matches users whose id is null.
            for (user in userList) {
                if (userId == user.userId) {
                    if (user.accountList.isNotEmpty()) {
                        userAccount = user.accountList[0].account
                    }
                }
            }
        }
        return userAccount
    }

    /**
     * 获取支持登录账号类型
     */
    override fun getSupportAccountType(
        countryCode: String,
        callback: IGetAccountTypeListCallback?
    ): ITask {
        // The native call sits inside the lambda handed to startRequest rather than being made
        // here; the callback is passed through unchanged.
        return BaseTask().also {
            it.startRequest(
                { NativeUser.getSupportAccountTypeList(countryCode) },
                callback
            )
        }
    }

    /**
     * 获取账号验证码
     */
    override fun getAccountVerifyCode(
        account: String,
        accountType: AccountTypeEnum,
        verifyCodeType: VerifyCodeTypeEnum,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask {
        // The caller's callback is wrapped so that failures are reported to CLSLogManager before
        // being forwarded; success is forwarded as is.
        return BaseTask().also {
            it.startRequest(
                { NativeUser.getAccountVerifyCode(
                    accountType.intValue(),
                    account,
                    verifyCodeType.intValue(),
                    verifyPlatType.intValue()
                ) },
                object : IResultCallback {
                    override fun onSuccess() {
                        callback?.onSuccess()
                    }

                    override fun onError(errorCode: Int) {
                        // The account is masked by maskAccount before reporting, and duration is 0
                        // because no start time is taken for this request; step is always
                        // "register" whatever verifyCodeType is.
                        CLSLogManager.instance.reportFailure(
                            phase = "verify_code_request",
                            step = "register",
                            errorCode = errorCode,
                            engine = "sdk",
                            duration = 0L,
                            extra = mapOf(
                                "code_type" to verifyCodeType.name,
                                "verify_plat" to verifyPlatType.name
                            ),
                            account = CLSLogManager.instance.maskAccount(account),
                            method = accountType.name
                        )
                        callback?.onError(errorCode)
                    }
                }
            )
        }
    }

    /**
     * 注册账号
     */
    override fun registerByAccount(
        account: String,
        accountType: AccountTypeEnum,
        verifyCode: String,
        password: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            // The native call takes password before verifyCode, the reverse of this method's
            // parameter order, so keep the argument order when editing.
            it.startRequest({NativeUser.registerAccount(accountType.intValue(),account,password,verifyCode,verifyPlatType.intValue())},
                object : IResultCallback {
                    override fun onSuccess() {
                        // A family group is requested right after registration, before the caller
                        // hears of success; null is passed as its callback, so its outcome is not
                        // observed here.
                        HmSdk.getSdkInstance().newGroupManager().autoCreateFamilyGroup(null)
                        callback?.onSuccess()
                    }

                    override fun onError(errorCode: Int) {
                        callback?.onError(errorCode)
                    }
                })
        }
    }

    /**
     * 使用邮箱注册
     */
    override fun registerAccountWithEmail(
        email: String,
        password: String,
        callback: IResultCallback?
    ): ITask {
        // Email registration sends an empty verify code with the NOUSE platform, so no code step
        // is needed.
        return registerByAccount(
            email,
            AccountTypeEnum.EMAIL,
            "",
            password,
            VerifyCodePlatEnum.NOUSE,
            callback
        )
    }

    /**
     * 根据账号登录
     */
    override fun loginByAccount(
        account: String,
        accountType: AccountTypeEnum,
        password: String,
        callback: IResultCallback?
    ): ITask {
        // Captured before the request so the failure report can carry the elapsed time in
        // milliseconds.
        val startTime = System.currentTimeMillis()
        return BaseTask().also {
            it.startRequest({
                NativeUser.loginByAccount(accountType.intValue(),account,password)
            },object : ILoginCallback {
                override fun onError(errorCode: Int) {
                    CLSLogManager.instance.reportFailure(
                        phase = "account_login",
                        step = "login",
                        errorCode = errorCode,
                        engine = "sdk",
                        duration = System.currentTimeMillis() - startTime,
                        account = CLSLogManager.instance.maskAccount(account),
                        method = accountType.name
                    )
                    HmLogUtils.i(
                        "HMUserInfoManager",
                        "loginByAccount onError:$errorCode"
                    )
                    callback?.onError(errorCode)
                }

                override fun onSuccess(
                    userId: String?,
                    userToken: String?,
                    firstLoginFlag: Int,
                    bindJson: String?
                ) {
                    HmLogUtils.i(
                        "HMUserInfoManager",
                        "loginByAccount onSuccess userId:$userId,firstLoginFlag:$firstLoginFlag,bindJson:$bindJson"
                    )
                    // A native success that lacks either the id or the token is turned into
                    // ErrorEnum.ERR and nothing is stored, so isLogin stays as it was.
                    if (userId.isNullOrEmpty() || userToken.isNullOrEmpty()) {
                        callback?.onError(ErrorEnum.ERR.intValue())
                    } else {
                        // The id, token and account type are written in three separate store
                        // calls; the account type is what currAccount later uses to pick the
                        // displayed account. firstLoginFlag and bindJson are only logged, not
                        // stored or passed on.
                        EasySP.init(
                            ApplicationProxy.getApplication(),
                            "user_info"
                        )
                            .putString("userId", userId)
                        EasySP.init(
                            ApplicationProxy.getApplication(),
                            "user_info"
                        )
                            .putString("userToken", userToken)
                        EasySP.init(
                            ApplicationProxy.getApplication(),
                            "user_info"
                        ).putInt("accountType" ,accountType.intValue())
                        HmLogUtils.i(
                            "HMUserInfoManager", "loginByAccount localData userId:${userId}"
                        )
                        // The PaaS token fetch starts in its own coroutine, so the caller's
                        // onSuccess below runs without waiting for the token.
                        retrySetPaasToken()
                        callback?.onSuccess()
                    }
                }
            })
        }
    }

    /**
     * 第三方登录
     */
    override fun loginByThirdWithUserId(
        userId: String,
        userToken: String,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // The given id and token are sent as they are and are not written to the store, so
                // userId, userToken and isLogin keep whatever values were stored before.
                NativeUser.loginByUserToken(userId,userToken)
            },object : IResultCallback {
                override fun onError(errorCode: Int) {
                    HmLogUtils.i(
                        "HMUserInfoManager",
                        "loginByThirdWithUserId onError errorCode:$errorCode"
                    )
                    // A failed token login wipes all stored login data, including any left by an
                    // earlier account login.
                    clearLoginData()
                    callback?.onError(errorCode)
                }

                override fun onSuccess() {
                    retrySetPaasToken()
                    callback?.onSuccess()
                }
            })
        }
    }

    /**
     * 自动登录
     */
    override fun autoLogin(callback: IResultCallback?): ITask {
        return BaseTask().also {
            // The log uses the id read now, while the lambda below reads userId and userToken
            // again when startRequest runs it.
            HmLogUtils.i("HMUserInfoManager" , "autoLogin uid:${userId}")
            it.startRequest({
                NativeUser.loginByUserToken(userId , userToken)
            }, object : IResultCallback {
                override fun onError(errorCode: Int) {
                    CLSLogManager.instance.reportFailure(
                        phase = "auto_login",
                        step = "login",
                        errorCode = errorCode,
                        engine = "sdk"
                    )
                    HmLogUtils.i("HMUserInfoManager", "autoLogin onError errorCode:$errorCode")
                    // After clearing, logoutWithSuccess checks isLogin against the just-cleared
                    // store, so the native logout is only sent if userToken still comes back
                    // non-empty; null is passed, so its result is ignored.
                    clearLoginData()
                    logoutWithSuccess(null)
                    callback?.onError(errorCode)
                }

                override fun onSuccess() {
                    retrySetPaasToken()
                    callback?.onSuccess()
                }

            })
        }
    }

    /**
     *根据账号找回密码
     */
    override fun resetPasswordWithAccount(
        account: String,
        accountType: AccountTypeEnum,
        newPassword: String,
        verifyCode: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // The native call takes newPassword before verifyCode, matching this method's
                // parameter order.
                NativeUser.retrieveAccountPassword(accountType.intValue(),account,newPassword,verifyCode,verifyPlatType.intValue())
            }, object : IResultCallback{
                override fun onSuccess() {
                   callback?.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }

            })
        }
    }

    /**
     * 修改密码
     */
    override fun modifyPassword(
        oldPassword: String,
        newPassword: String,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.modifyPassword(oldPassword, newPassword)
            }, callback)
        }
    }

    /**
     * 绑定账号
     */
    override fun bindAccount(
        account: String,
        accountType: AccountTypeEnum,
        firstLoginFlag: Boolean,
        verifyCode: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IBindAccountCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // The Boolean first-login flag is sent to native as 1 for true and 0 for false.
                NativeUser.bindAccount(accountType.intValue(),account,verifyCode,verifyPlatType.intValue(),if(firstLoginFlag) 1 else 0)
            },object : IBindAccountCallback {
                // mergeFlag and mergeToken are forwarded as received; the token is what
                // mergeAccount expects.
                override fun onSuccess(mergeFlag: Int, mergeToken: String) {
                    callback?.onSuccess(mergeFlag,mergeToken)
                }

                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            })
        }
    }

    /**
     * 合并账号数据
     */
    override fun mergeAccount(mergeToken: String, callback: IMergeAccountCallback?): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.mergeAccount(mergeToken)
            }, callback)
        }
    }

    /**
     * 清除登录数据 登出/注销账号的时候调用
     */
    override fun clearLoginData() {
        HmLogUtils.i(
            "HMUserInfoManager", "clearLoginData"
        )
        // Resets the shared PaaS token and address fields, the in-memory device list and the
        // token-ready flag that retrySetPaasToken sets, then the store, and finally resubscribes
        // with an empty device list.
        IHMUserInfoManager.paasToken = ""
        IHMUserInfoManager.paasAddress = ""
        IHMGroupManager.memoryDeviceList.clear()
        HmSdk.passTokenSetSuccess = false
        EasySP.init(
            ApplicationProxy.getApplication(),
            "user_info"
        ).clear()
        HmSdk.getSdkInstance().subscribeDeviceWithDeviceList(ArrayList())
    }

    /**
     * 退出登录
     */
    override fun logoutWithSuccess(callback: IResultCallback?): ITask {
        // let returns the same BaseTask from both branches (see the trailing it), so callers
        // always get a task even when it was never started.
        return BaseTask().let {
            if (!isLogin) {
                HmLogUtils.i(
                    "HMUserInfoManager", "logoutWithSuccess is no login"
                )
                // Not logged in: the callback gets ErrorEnum.ERR at once and no native logout is
                // sent.
                callback?.onError(ErrorEnum.ERR.intValue())
            } else {
                HmLogUtils.i(
                    "HMUserInfoManager", "logoutWithSuccess is login"
                )
                it.startRequest({
                    NativeUser.logout()
                }, object : IResultCallback {
                    override fun onError(errorCode: Int) {
                        CLSLogManager.instance.reportFailure(
                            phase = "logout",
                            step = "logout",
                            errorCode = errorCode,
                            engine = "sdk",
                            extra = mapOf("is_manual" to true)
                        )
                        HmLogUtils.i(
                            "HMUserInfoManager",
                            "logout onError errorCode:$errorCode"
                        )
                        // A failed logout keeps all local login data, so the user stays logged in
                        // locally.
                        callback?.onError(errorCode)
                    }

                    override fun onSuccess() {
                        HmLogUtils.i(
                            "HMUserInfoManager", "logout onSuccess"
                        )
                        // Local data is cleared only after the server confirms the logout, and
                        // before the caller is told.
                        clearLoginData()
                        callback?.onSuccess()
                    }
                })
            }
            it
        }
    }

    /**
     * 注销账号
     */
    override fun deleteAccount(callback: IResultCallback?): ITask {
        // Same pattern as logoutWithSuccess: without a login the callback gets ErrorEnum.ERR and
        // the returned task is never started; failures are forwarded without being reported.
        return BaseTask().let {
            if (!isLogin) {
                callback?.onError(ErrorEnum.ERR.intValue())
            } else {
                it.startRequest({
                    NativeUser.deleteAccount()
                },object : IResultCallback {
                    override fun onError(errorCode: Int) {
                        callback?.onError(errorCode)
                    }

                    override fun onSuccess() {
                        HmLogUtils.i(
                            "HMUserInfoManager",
                            "deleteAccount onSuccess"
                        )
                        // Local login data is cleared only after the server confirms the deletion.
                        clearLoginData()
                        callback?.onSuccess()
                    }
                })
            }
            it
        }
    }

    /**
     * 上报pushToken
     */
    override fun setPushToken(pushInfoBean: PushInfoBean, callback: IResultCallback?): ITask {
        return BaseTask().also {
            it.startRequest({
                // Builds the SDK version string inside the lambda, so it is computed when the
                // request runs. Example: name "5.1" and code "12" give "5.1_12"; an empty or null
                // code leaves "5.1".
                val oSSdk = StringBuilder(pushInfoBean.pushSDKVersionName)
                if (!TextUtils.isEmpty(pushInfoBean.pushSDKVersionCode)) {
                    oSSdk.append("_").append(pushInfoBean.pushSDKVersionCode)
                }
                // The language comes from ZJUtil's current setting, not from the bean.
                NativeUser.setPushToken(
                    ZJUtil.getCurLanguage(),
                    pushInfoBean.platform.typeName,
                    pushInfoBean.pushToken,
                    oSSdk.toString(),
                    pushInfoBean.osVersion,
                    pushInfoBean.appVersion
                )
            }, callback)
        }
    }

    /**
     * Overload where the caller supplies the language and the full SDK version string;
     * pushSdkVersion is sent without any suffix.
     */
    override fun setPushToken(
        pushToken: String,
        pushPlatForm: PushPlatformEnum,
        language: LanguageEnum,
        osVersion: String,
        pushSdkVersion: String,
        appVersion: String,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.setPushToken(
                    language.intValue(),
                    pushPlatForm.typeName,
                    pushToken,
                    pushSdkVersion,
                    osVersion,
                    appVersion
                )
            }, callback)
        }
    }

    /**
     * 根据licence码获取Device ID接口
     */
    override fun getDidByLicense(license: String, callback: IGetDidByLicenseCallback?): ITask {
        return BaseTask().also {
            it.startRequest({
                // The license string is what the native getDeviceIdByCTEI call receives.
                NativeUser.getDeviceIdByCTEI(license)
            }, callback)
        }
    }

    /**
     * 根据账号获取该账号绑定的用户ID
     */
    override fun getUserIdByAccount(
        account: String,
        accountType: AccountTypeEnum,
        callback: IGetUserIdCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.getUserInfoByAccount(accountType.intValue(), account)
            }, callback)
        }
    }

    /**
     * 获取微信公众号二维码
     */
    override fun getWechatQRCode(
        wechatId: String,
        callback: IWeChatQRCodeCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // userId is read from the store when the lambda runs, so an empty id is sent if no
                // one is logged in.
                NativeUser.getWeChatQRCode(userId, wechatId)
            }, callback)
        }
    }

    /**
     * 获取用户当前微信关注状态
     */
    override fun getWechatCurrentStatus(callback: IWeChatCurStatusCallback?): ITask {
        return BaseTask().also {
            it.startRequest( {
                NativeUser.getWeChatCurStatus(userId)
            }, callback)
        }

    }

    /**
     * 改变用户是否接收微信公众号消息的属性
     */
    override fun setWechatPushFlag(pushFlag: Int, callback: IResultCallback?): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.setWeChatPushFlag(userId, pushFlag)
            }, callback)
        }
    }

    /**
     * 获取paas平台token
     */
    override fun getPassTokenSuccess(callback: IGetPaasAccessTokenCallback?): ITask {
        // Used by getPassTokenSuccessKT, which turns this callback request into a suspending call.
        return BaseTask().also {
            it.startRequest({
                NativeUser.getPaasPlatAccessToken()
            }, callback)
        }
    }

    /**
     * 设置当前设备国码
     */
    override fun setCountryCode(countryCode: String) {
        // Runs synchronously on the calling thread; no task is created.
        NativeUser.setCountryCode(countryCode)
    }


    /**
     * 获取通用网页链接
     */
    override fun getWebUrlByType(urlType: WEBUrlTypeEnum): String {
        // Synchronous native lookup; the enum is sent by its int value.
        return NativeUser.getWebPageUrlByType(urlType.intValue())
    }

    /**
     * 根据分配到Server端的网页ID 查询指定网页URL
     */
    override fun getAdvertInfoByPstId(advPstId: Int): String {
        return NativeUser.getAdvertInfoByID(advPstId)
    }

    /**
     *  获取BindCode
     */
    override fun getDeviceBindCode(
        autoBindCodeFlag: Int,
        groupId: String,
        callback: IGetBindCodeCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.getDeviceBindCode(autoBindCodeFlag,groupId)
            },callback)
        }
    }

    /**
     *  查询Device ID是否已经激活
     */
    override fun queryDeviceStatusById(
        idType: IDTypeEnum,
        id: String,
        callback: IQueryDeviceStatusListener?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.queryDeviceIdStatus(idType.type,id)
            }, callback)
        }
    }

    /**
     * 获取网络运营单元列表（APP 展示使用）
     */
    override fun getAppNetUnitList(callback: IGetNetUnitListListener?): ITask {
        // The current language is mapped through LanguageEnum.valueOfInt and the call goes to the
        // overload below.
        return getAppNetUnitList(LanguageEnum.valueOfInt(ZJUtil.getCurLanguage()), callback)
    }

    override fun getAppNetUnitList(
        language: LanguageEnum,
        callback: IGetNetUnitListListener?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.getAppNetUnitList(language.intValue())
            }, callback)
        }
    }

    /**
     * 获取网络运营单元列表
     */
    override fun getAppNetUnitListSync(): MutableList<NetUnitBean> {
        // The native result is copied into a new ArrayList, so callers get a mutable list separate
        // from what native returned.
        val appNetUnitListSync = NativeUser.getAppNetUnitListSync()
        val list: MutableList<NetUnitBean> = ArrayList()
        list.addAll(appNetUnitListSync)
        return list
    }

    /**
     * 获取某设备所属的网络运营单元列表
     */
    override fun getDeviceNetUnitList(
        license: String,
        language: LanguageEnum,
        callback: IGetNetUnitListListener?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeUser.getDeviceNetUnitList(license,language.intValue())
            }, callback)
        }
    }

    /**
     * Each call launches its own IO coroutine outside any lifecycle scope, and nothing here
     * cancels it. The domain host info is fetched only for the log line.
     */
    override fun retrySetPaasToken() {
        //获取失败时一直重试，直到拿到token和paas地址
        val domainHostInfo = HmSdk.getSdkInstance()
            .newUserInfoManager()
            .getDomainHostInfo()
        HmLogUtils.i("DomainHost", "info = $domainHostInfo")
        CoroutineScope(Dispatchers.IO).launch {
            // Declared outside the flow, so the count survives each retry: it is 0 on the first
            // attempt, 1 on the second, and so on.
            var retryCount = 0
            // Every attempt waits 2 seconds and then requests a token. An empty or null token, or
            // a still-empty paasAddress, throws; the retry below restarts the flow, so attempts
            // come about every 2 seconds plus request time.
            val token = flow<String> {
                delay(2000)
                val accessToken = getPassTokenSuccessKT(retryCount)
                retryCount++
                if (accessToken.isNullOrEmpty() || IHMUserInfoManager.paasAddress.isEmpty()) {
                    // This exception is only a signal for retry and never leaves the flow, because
                    // the predicate accepts every exception.
                    throw IllegalAccessException("paasToken or paasAddress is NULL? go to retry")
                }
                emit(accessToken)
            }.retry(Long.MAX_VALUE) { true }
                .first()
            HmLogUtils.i(
                "InitPaas", "setAccessToken  token length = ${token.length}"
            )
            // The token is set on HmSdk before the ready flag and the dispatcher notification, so
            // anything woken by notifyReady already sees it.
            HmSdk.getSdkInstance().setPaasToken(token)
            HmSdk.passTokenSetSuccess = true
            PaasTokenReadyDispatcher.notifyReady()
        }
    }

    /**
     * Turns the callback-based getPassTokenSuccess into a suspending call; the returned BaseTask
     * is not kept, so cancelling the coroutine does not reach the request.
     */
    suspend fun getPassTokenSuccessKT(retryCount: Int): String? =
        suspendCancellableCoroutine { continuation ->
            getPassTokenSuccess(object : IGetPaasAccessTokenCallback {
                override fun onTokenReturn(accessToken: String?, expireSeconds: Int, paasAddress: String?) {
                    HmLogUtils.i(
                        "InitPaas", "paasToken success expireSeconds = $expireSeconds " +
                                "paasAddress = $paasAddress"
                    )
                    // Called before resuming, so whatever this address setter records is in place
                    // before the flow checks IHMUserInfoManager.paasAddress.
                    HmSdk.getSdkInstance().setPassEnvironmentAddress(paasAddress)
                    continuation.resume(accessToken)
                }

                override fun onError(errorCode: Int) {
                    HmLogUtils.i(
                        "InitPaas", "paasToken error = $errorCode"
                    )
                    // Only attempts 0, 1 and 2 are reported, so the endless retry loop sends at
                    // most three failure reports per retrySetPaasToken call, and later errors are
                    // only logged.
                    if (retryCount < 3) {
                        CLSLogManager.instance.reportFailure(
                            phase = "paas_token_fetch",
                            step = "token",
                            errorCode = errorCode,
                            engine = "sdk",
                            extra = mapOf("retry_count" to retryCount)
                        )
                    }
                    // Errors resume with an empty string rather than throwing, and the flow's
                    // empty check then triggers the retry.
                    continuation.resume("")
                }
            })
        }

    /**
     * 修改指定用户绑定信息的内容
     */
    override fun setUserInIotBuss(
        moduleType: ModuleTypeEnum,
        moduleId: Int,
        buss: String,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // Sends the caller's buss text unchanged for the given module type and id.
                NativeUser.setOwnerModuleBuss(moduleType.type, moduleId, buss)
            }, callback)
        }
    }

    override fun updateUserName(newName: String, callback: IResultCallback?): ITask {
        // In the forEach there is no early return, so with several COMMON entries the last one
        // sets both ioTId and the JSON. ioTId is updated even when its buss parses to null, while
        // bussJson keeps its earlier value.
        val groupManager = HmSdk.getSdkInstance().newGroupManager()
        var bussJson = ""
        var ioTId : Int = 0
        groupManager.userInnerIotList.forEach {
            if (it.iotType == ModuleTypeEnum.COMMON.type) {
                ioTId = it.ioTId.toInt()
                val json = it.buss
                val userCommonData =
                    Gson().fromJson(json, UserCommonData::class.java)
                userCommonData?.let {
                    // The whole parsed object is serialized again after setting Name, so the other
                    // fields in the buss JSON are sent back unchanged.
                    userCommonData.Name = newName
                    bussJson = Gson().toJson(userCommonData).toString()
                }
            }
        }
        return  BaseTask().also {
            it.startRequest({
                // With no COMMON entry, the request still goes out with id 0 and an empty buss.
                NativeUser.setOwnerModuleBuss(ModuleTypeEnum.COMMON.type ,  ioTId,  bussJson)
            }, callback)
        }
    }

    /**
     * 获取Device ID【对应的产品ID】的指导信息列表
     */
    override fun getDeviceInstallGuide(
        pId: String,
        language: LanguageEnum,
        callback: IGetDeviceInstallGuideListener?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // Uses NativeDevice instead of NativeUser; pId and the language int go straight
                // through.
                NativeDevice.getDeviceInstallGuide(pId, language.intValue())
            }, callback)
        }
    }

    override fun uploadCustomSoundFile(
        soundFormat: Int,
        soundFileName: String,
        soundDescInfo: String,
        callback: IUploadFileCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // Sound-file methods go through NativeCmd; the format, name and description are
                // passed unchanged.
                NativeCmd.uploadSoundFile(soundFormat, soundFileName, soundDescInfo)
            }, callback)
        }
    }

    override fun deleteCustomSound(
        soundList: MutableList<SoundFileId>,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                // The caller's list is handed to native as is.
                NativeCmd.delCloudSoundFile(soundList)
            }, callback)
        }
    }

    override fun getCloudSoundList(callBack: IGetCloudSoundListCallBack?): ITask {
        // Defaults to the current ZJUtil language, as getAppNetUnitList does.
        return getCloudSoundList(LanguageEnum.valueOfInt(ZJUtil.getCurLanguage()), callBack)
    }

    override fun getCloudSoundList(
        language: LanguageEnum,
        callBack: IGetCloudSoundListCallBack?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeCmd.getCloudSoundList(language.intValue())
            }, callBack)
        }
    }

    override fun modifyCloudSoundInfo(
        fileId: String,
        newName: String,
        callback: IResultCallback?
    ): ITask {
        return BaseTask().also {
            it.startRequest({
                NativeCmd.modifyCloudSoundInfo(fileId, newName)
            }, callback)
        }
    }


    override fun getDomainHostInfo(): DomainHostInfo {
        // A new empty object is passed to NativeUser.getDomainAddrs and then returned, so whatever
        // that call sets on it is what callers see; retrySetPaasToken uses it only for logging.
        val domainHostInfo = DomainHostInfo()
        NativeUser.getDomainAddrs(domainHostInfo)
        return domainHostInfo
    }

    override fun uploadLogToServer(fileName : String , fileDesc: String , uploadFileCB : IUploadFileCallback?) : ITask{
        return BaseTask().also {
            it.startRequest({
                // The file name and description go unchanged to the native upload, and progress or
                // results go to uploadFileCB through startRequest.
                NativeUser.upLoadLogToServer(fileName, fileDesc)
            }, uploadFileCB)
        }
    }
}
