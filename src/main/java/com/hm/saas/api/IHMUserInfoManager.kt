package com.hm.saas.api

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.LanguageEnum
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.evlevio.smarthome.viewer.constant.WEBUrlTypeEnum
import com.hm.bean.AccountBean
import com.hm.pass.bean.SoundFileId
import com.hm.pass.callback.IGetCloudSoundListCallBack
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

/**
 * Requests to the server take a nullable callback and return an ITask, while the plain getters
 * answer at once and have nullable return types, so callers must handle null. Several methods are
 * overloaded: setPushToken takes either a PushInfoBean or the separate token, platform, language
 * and version strings. getAppNetUnitList and getCloudSoundList each exist with and without a
 * LanguageEnum, and getAppNetUnitListSync returns the list directly instead of through a listener.
 * The companion object holds paasToken and paasAddress as plain mutable vars shared by all
 * implementations across the process, with no volatile or locking, so a read on another thread may
 * not see a recent write.
 */
interface IHMUserInfoManager {


    /**
     * 检查用户是否登录
     * @return 是否登录
     */
    val isLogin: Boolean

    /**
     * 根据用户输入的密码登陆账号
     * @param account 账号, 手机号或是邮箱
     * @param accountType 账号类型
     * @param password 密码
     */
    fun loginByAccount(
        account: String,
        accountType: AccountTypeEnum,
        password: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 第三方登陆
     * @param userId 用户Id
     * @param userToken 用户token
     */
    fun loginByThirdWithUserId(
        userId: String,
        userToken: String,
        callback: IResultCallback?
    ): ITask

    /**
     * Takes no account, password or token, unlike loginByAccount and loginByThirdWithUserId, so it
     * can only work from login data the implementation already holds. The callback is nullable
     * like the other requests.
     */
    fun autoLogin(callback: IResultCallback?): ITask

    /**
     * 注册账号
     * @param account 账号, 手机号或是邮箱
     * @param verifyCode 验证码
     * @param password 密码
     */
    fun registerByAccount(
        account: String,
        accountType: AccountTypeEnum,
        verifyCode: String,
        password: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask

    /**
     * 根据验证码重设密码
     * @param account 账号（邮箱/手机号)
     * @param newPassword 新密码
     * @param verifyCode 验证码
     */
    fun resetPasswordWithAccount(
        account: String,
        accountType: AccountTypeEnum,
        newPassword: String,
        verifyCode: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask

    /**
     * 获取用户帐号
     */
    val currAccount: String?

    /**
     * 获取用户昵称
     * @return 昵称
     */
    val nickName: String?

    /**
     * 获取用户Id
     */
    val userId: String?

    /**
     * 获取用户的token
     */
    val userToken: String?

    /**
     * 修改密码
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    fun modifyPassword(
        oldPassword: String,
        newPassword: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 修改用户名
     * @param newName
     */
    fun updateUserName(newName: String, callback: IResultCallback?): ITask

    /**
     * 注销登录
     */
    fun logoutWithSuccess(callback: IResultCallback?): ITask

    /**
     * 清除登录数据
     */
    fun clearLoginData()

    /**
     * 设置推送信息
     */
    fun setPushToken(pushInfoBean: PushInfoBean, callback: IResultCallback?): ITask

    /**
     * 获取验证码
     * @param account 账号
     * @param verifyCodeType 验证码操作类型
     */
    fun getAccountVerifyCode(
        account: String,
        accountType: AccountTypeEnum,
        verifyCodeType: VerifyCodeTypeEnum,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask

    /**
     * 获取用户的paas access token
     */
    fun getPassTokenSuccess(callback: IGetPaasAccessTokenCallback?): ITask

    /**
     * 重新申请一次Paas token
     */
    fun retrySetPaasToken()

    /**
     * 设置推送token
     */
    fun setPushToken(
        pushToken: String,
        pushPlatForm: PushPlatformEnum,
        language: LanguageEnum,
        osVersion: String,
        pushSdkVersion: String,
        appVersion: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 设置微信推送标记
     * @param pushFlag 推送标记
     * @param callback
     */
    fun setWechatPushFlag(pushFlag: Int, callback: IResultCallback?): ITask

    /**
     * 查询微信的推送开关状态
     * @param callback
     */
    fun getWechatCurrentStatus(callback: IWeChatCurStatusCallback?): ITask

    /**
     * 获取微信二维码
     * @param wechatId 微信id
     * @param callback
     */
    fun getWechatQRCode(wechatId: String, callback: IWeChatQRCodeCallback?): ITask

    /**
     * 绑定账号到用户
     * @param account 账号, 手机号码或是邮箱地址
     * @param accountType 账号类型
     * @param firstLoginFlag 首次登录标记
     * @param verifyCode 验证码
     * @param verifyPlatType 验证码平台类型
     */
    fun bindAccount(
        account: String,
        accountType: AccountTypeEnum,
        firstLoginFlag: Boolean,
        verifyCode: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IBindAccountCallback?
    ): ITask

    /**
     * 获取帐号类型列表
     * @param countryCode 国家码
     * @param callback
     */
    fun getSupportAccountType(
        countryCode: String,
        callback: IGetAccountTypeListCallback?
    ): ITask

    /**
     * 合并帐号
     * @param mergeToken 合并令牌
     */
    fun mergeAccount(
        mergeToken: String,
        callback: IMergeAccountCallback?
    ): ITask

    /**
     * 上传声音文件
     * @param soundFormat 声音格式 SoundFileFormat
     * @param soundFileName 声音文件名
     * @param soundDescInfo 声音描述
     */
    fun uploadCustomSoundFile(
        soundFormat: Int,
        soundFileName: String,
        soundDescInfo: String,
        callback: IUploadFileCallback?
    ): ITask

    /**
     * 删除录音文件
     * @param soundList 录音文件id列表
     */
    fun deleteCustomSound(
        soundList: MutableList<SoundFileId>,
        callback: IResultCallback?
    ): ITask

    /**
     * 修改录音名称
     * @param fileId 文件id
     * @param newName 新名称
     */
    fun modifyCloudSoundInfo(
        fileId: String,
        newName: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 设置用户的IoT业务信息
     * @param moduleType 模块类型
     * @param moduleId 模块id
     * @param buss 业务信息
     * @param callback
     */
    fun setUserInIotBuss(
        moduleType: ModuleTypeEnum,
        moduleId: Int,
        buss: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 根据账号获取用户Id
     * @param account 账号, 手机号码或是邮箱地址
     * @param accountType 账号类型
     * @param callback
     */
    fun getUserIdByAccount(
        account: String,
        accountType: AccountTypeEnum,
        callback: IGetUserIdCallback?
    ): ITask



    /**
     * 注销账号
     * @param callback
     */
    fun deleteAccount(callback: IResultCallback?): ITask

    /**
     * 获取设备的国际化指南
     * @param pId 指定设备版本号
     * @param language 指定国际化语言
     */
    fun getDeviceInstallGuide(
        pId: String,
        language: LanguageEnum,
        callback: IGetDeviceInstallGuideListener?
    ): ITask

    /**
     * 通过license获取deviceId
     * @param license 指定license码
     */
    fun getDidByLicense(
        license: String,
        callback: IGetDidByLicenseCallback?
    ): ITask

    /**
     * 获取设备支持配网的网络单位列表
     * @param license 指定设备license码
     * @param language 网络单位的国际化语言
     */
    fun getDeviceNetUnitList(
        license: String,
        language: LanguageEnum,
        callback: IGetNetUnitListListener?
    ): ITask

    /**
     * 根据ID查询设备状态
     * @param idType ID类型
     * @param id ID
     */
    fun queryDeviceStatusById(
        idType: IDTypeEnum,
        id: String,
        callback: IQueryDeviceStatusListener?
    ): ITask

    /**
     * 上传日志到服务器
     * @param fileName 上传文件名
     * @param fileDesc 文件描述信息
     */
    fun uploadLogToServer(
        fileName: String,
        fileDesc: String,
        uploadFileCB: IUploadFileCallback?
    ): ITask

    /**
     * 根据类型获取Web URL地址
     */
    fun getWebUrlByType(urlType: WEBUrlTypeEnum): String?

    /**
     * 获取账号信息
     */
    val accountList: List<AccountBean>

    /**
     * 根据账号类型，获取账号名
     */
    fun getAccountByType(type: AccountTypeEnum): String?

    /**
     * 获取用户对应的id账号
     */
    fun getUserAccountByUserId(userId: String?): String?

    /**
     * 使用邮箱及密码注册账号
     * @param password 密码
     */
    fun registerAccountWithEmail(
        email: String,
        password: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 获取对应网络单元列表
     * @param language 网络单位的国际化语言
     */
    fun getAppNetUnitList(
        language: LanguageEnum,
        callback: IGetNetUnitListListener?
    ): ITask

    /**
     * 获取对应网络单元列表
     */
    fun getAppNetUnitList(
        callback: IGetNetUnitListListener?
    ): ITask

    /**
     * 同步获取对应网络单元列表
     */
    fun getAppNetUnitListSync(): List<NetUnitBean>?

    /**
     * 获取云上录音列表
     * @param callBack
     */
    fun getCloudSoundList(callBack: IGetCloudSoundListCallBack?): ITask

    /**
     * 获取云上录音列表
     * @param language
     */
    fun getCloudSoundList(
        language: LanguageEnum,
        callBack: IGetCloudSoundListCallBack?
    ): ITask

    /**
     * advPstId is a plain Int with no enum to bound it. The result is nullable, so callers must
     * handle null.
     */
    fun getAdvertInfoByPstId(advPstId: Int): String?

    fun setCountryCode(countryCode: String)

    /**
     * 获取设备绑定码信息
     * @param autoBindCodeFlag 绑定码生成标记
     * @param groupId 群id
     */
    fun getDeviceBindCode(
        autoBindCodeFlag: Int,
        groupId: String,
        callback: IGetBindCodeCallback?
    ): ITask

    /**
     * 获取SAAS平台的域名Host信息
     */
    fun getDomainHostInfo(): DomainHostInfo?

    companion object {
        /**
         * 登录返回的token
         */
        var paasToken: String = "";

        /**
         * paas地址
         */
        var paasAddress: String = "";
    }
}
