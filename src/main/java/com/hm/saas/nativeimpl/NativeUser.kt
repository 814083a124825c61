/*
 * Declares a singleton of JNI entry points for account, group, device, push, order and log
 * operations, and every body is implemented in native code. Most calls return only an Int. Three
 * calls return their data directly: getAppNetUnitListSync returns a list, and getWebPageUrlByType
 * and getAdvertInfoByID each return a String. Calling any member before its native library is
 * loaded throws UnsatisfiedLinkError.
 */
package com.hm.saas.nativeimpl

import com.hm.saas.bean.DomainHostInfo
import com.hm.saas.bean.NetUnitBean

object NativeUser {

    external fun init():Int

    external fun destroy():Int

    external fun setCountryCode(countryCode: String):Int

    /**
     * The language is passed as an Int code, while the push platform, token and version values are
     * passed as plain strings.
     */
    external fun setPushToken(language:Int, pushPlatform: String, pushToken: String, pushSdkVersion: String, osVersion: String, appVersion: String):Int

    external fun setWeChatPushFlag(userId: String, openFlag: Int):Int

    external fun getSupportAccountTypeList(zoneCode: String):Int

    external fun setOwnerModuleBuss(moduleType: Int, moduleId: Int, buss: String):Int

    external fun registerAccount(accountType:Int, account: String, password: String, verifyCode: String, platType:Int):Int

    external fun deleteAccount():Int

    external fun loginByUserToken(userId: String, userToken: String):Int

    external fun setGroupInfo(groupId: String, groupName: String, groupDesc: String):Int

    external fun loginByAccount(accountType:Int, account: String, password: String):Int

    external fun getUserInfoByAccount(accountType:Int, account: String):Int

    external fun getWeChatQRCode(userId: String, weChatId: String):Int

    external fun getWeChatCurStatus(userId: String):Int

    external fun getAccountVerifyCode(accountType:Int, account: String, bussType:Int, platType:Int):Int

    external fun retrieveAccountPassword(accountType:Int, account:String, newPwd: String, verifyCode: String, playType:Int):Int

    external fun modifyPassword(oldPwd: String, newPwd: String):Int

    /**
     * Unlike getAppNetUnitList, which returns an Int, this variant returns the NetUnitBean list
     * itself.
     */
    external fun getAppNetUnitListSync():MutableList<NetUnitBean>

    external fun getDeviceNetUnitList(license: String, language:Int):Int

    external fun createGroup(parentGid: String, grpName: String, grpDesc: String):Int

    external fun getDeviceBindCode(autoBindFlag:Int, groupId: String):Int

    external fun getDeviceIdByCTEI(ctei: String):Int

    external fun bindAccount(accountType:Int, account:String, verifyCode:String, verPlat:Int, firstLoginFlag:Int):Int

    external fun mergeAccount(mergeToken: String):Int

    external fun refreshGroupInfo(groupId: String):Int

    external fun logout():Int

    external fun removeDevice(groupId: String, deviceId: String):Int

    /**
     * The coordinates lat and lng cross into native code as Double values alongside the device
     * name.
     */
    external fun setDeviceInfoInGroup(groupId: String, deviceId: String, deviceName: String, lat: Double, lng: Double):Int

    external fun userPaidNewOrder(payPlatform: String, hmOrderId: String, thirdOrderId: String):Int

    external fun queryDeviceIdStatus(idType: Int, id: String):Int

    external fun addDeviceToGroup(groupId: String, deviceId: String, deviceName: String):Int

    external fun addUserToGroupByUserId(groupId: String, userId: String, role: String):Int

    external fun addUserToGroupByAccount(groupId: String, accountType: Int, account: String, role: String):Int

    external fun getPaasPlatAccessToken():Int

    external fun removeUserFromGroup(groupId: String, userId: String):Int

    external fun exitGroup(groupId: String):Int

    /**
     * Takes a mutable list of device ids, so several devices go into one native call.
     */
    external fun getDevPaasPlatAccessToken(deviceIdList: MutableList<String>):Int

    external fun upLoadLogToServer(fileName: String, fileDesc: String):Int

    external fun getDomainAddrs(hostInfo: DomainHostInfo):Int

    /**
     * Returns its result as a String rather than the Int returned by most members here.
     */
    external fun getWebPageUrlByType(urlType:Int):String

    /**
     * Returns only an Int, while getAppNetUnitListSync returns the list directly.
     */
    external fun getAppNetUnitList(language:Int):Int

    /**
     * The ad is selected by an Int id, and the result comes back as a String.
     */
    external fun getAdvertInfoByID(adId:Int):String
}
