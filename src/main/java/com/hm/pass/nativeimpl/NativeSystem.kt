/*
 * JNI declarations for native system setup: init with config and cache paths, start, language,
 * token type, network type, auth details, access token, sign addresses and destroy.
 */
package com.hm.pass.nativeimpl

object NativeSystem {

    external fun init(configPath:String,cachePath:String):Int

    external fun start(startSaas:Boolean):Int

    /**
     * 设置语言
     */
    external fun setLanguage(iType:Int):Int

    external fun setPaasTokenType(iType:Int):Int

    /**
     * 网络类型
     */
    external fun setNetWorkType(iType:Int):Int

    external fun setAuthInfo(pucCompanyId:String, pucAppId:String,):Int

    external fun setAccessToken(pucToken:String):Int

    external fun destroy(): Int

    external fun getSaasSignAddress():String

    external fun setPassSignAddress(pucSignAddress:String):Int

    external fun setSassSignAddress(pucSignAddress:String):Int

}
