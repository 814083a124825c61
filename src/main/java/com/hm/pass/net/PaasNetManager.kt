/*
 * Wraps calls to the PaaS device service. Each public method serializes a request bean with Gson,
 * Base64-encodes the JSON, wraps it in PaasNetReq and sends it through the paasService from
 * HmEnvRetrofit.instance. Every subscription runs the call on the RxJava io scheduler and observes
 * on the Android main thread, so callbacks for a sent request run there. Responses are checked
 * with isSuccess. Their data field is then Base64-decoded by paasRespString and either passed on
 * raw or parsed with JSONObject or Gson. When paasService is null, the failure callback fires at
 * once on the calling thread and null is returned instead of a Disposable.
 */
package com.hm.pass.net

import com.evlevio.smarthome.viewer.api.net.impl.HmEnvRetrofit
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hm.pass.bean.DeviceConnNetMode
import com.hm.pass.bean.DeviceIotCommand
import com.hm.pass.bean.DeviceIotParam
import com.hm.pass.bean.DeviceLastGenInfoReq
import com.hm.pass.bean.FishEnvInfo
import com.hm.pass.bean.GetDeviceConnNetReq
import com.hm.pass.bean.GetDeviceCustomAbilityReq
import com.hm.pass.bean.GetDeviceModelReq
import com.hm.pass.bean.GetProductCustomAbilityReq
import com.hm.pass.bean.IotModule
import com.hm.pass.bean.LocationInfo
import com.hm.pass.bean.PaasNetReq
import com.hm.pass.bean.PaasNetResp
import com.hm.pass.bean.SetDeviceCtrlDevice
import com.hm.pass.bean.SetDeviceCustomAbilityReq
import com.hm.pass.bean.SetDeviceGeneralModelReq
import com.hm.pass.bean.decodeFromBase64
import com.hm.pass.bean.encodeToBase64
import com.hm.pass.callback.GetDeviceConnNetCallback
import com.hm.saas.api.IHMUserInfoManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 这里是Paas接口的封装逻辑
 */
class PaasNetManager {

    /**
     * 下面的这个函数就是为了让泛型不做类型擦除
     */
    inline fun <reified T> fromPaasResp(resp: PaasNetResp): T? {
        // Because T is reified, the anonymous TypeToken subclass captures the real type argument,
        // such as List<InnerIoTBean>, which Gson needs to build generic collections. Any decoding
        // or parsing exception is printed and turned into null.
        return try {
            val dataStr = decodeFromBase64(resp.data)
            Gson().fromJson(dataStr, object : TypeToken<T>() {}.type)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Decodes the Base64 data field into JSON text. It returns null instead of throwing when
     * decoding fails, and the query methods treat that null like an empty payload.
     */
    fun paasRespString(resp: PaasNetResp): String? {
        return try {
            decodeFromBase64(resp.data)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    // region 获取最近一次设备通用消息
    fun queryFishEnvInfo(deviceId: String, onSuccess: (FishEnvInfo) -> Unit, onFailure: () -> Unit): Disposable? {
        // Asks for the latest general info of the fish-type module with ID "FishEnv" and maps the
        // matched Info text to FishEnvInfo with Gson.
        return queryDeviceLastGenInfo(deviceId, AIIoTTypeEnum.AIIOT_TYPE_FISH.intValue(), listOf("FishEnv"), {
            onSuccess(Gson().fromJson(it, FishEnvInfo::class.java))
        }, onFailure)
    }
    fun queryGPSInfo(deviceId: String, onSuccess: (LocationInfo) -> Unit, onFailure: () -> Unit): Disposable? {
        // An Info value of exactly "{}" is reported as failure rather than as an empty
        // LocationInfo. Any other text, including "{ }" with spaces, goes to Gson.
        return queryDeviceLastGenInfo(deviceId, AIIoTTypeEnum.AIIOT_TYPE_GPS.intValue(), listOf("GPSINFO"), {
            // 空对象视为没有定位信息
            if (it == "{}") {
                onFailure()
            } else {
                onSuccess(Gson().fromJson(it, LocationInfo::class.java))
            }
        }, onFailure)
    }
    /**
     * 获取最近一次设备通用消息
     */
    private fun queryDeviceLastGenInfo(deviceId: String, aiIotType: Int, idList: List<String>, onSuccess: (String) -> Unit
                                       , onFailure: () -> Unit)
            : Disposable? {
        // The full URL is passed to the service call. It is built from
        // IHMUserInfoManager.paasAddress as read at call time, so a changed address applies to the
        // next query.
        val paasUrlSuffix = "/GMModule/V3/Device/GetDeviceLatestGeneralInfo"
        val paasCompleteAddress = IHMUserInfoManager.paasAddress + paasUrlSuffix
        // The module type is sent as its decimal string, so an int value of 3 becomes "3". idList
        // is sent with the request and is also used below to pick the answer.
        val req = DeviceLastGenInfoReq(deviceId, aiIotType.toString(), "0", idList)
        val reqStr = Gson().toJson(req)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        // null.also runs onFailure synchronously and then returns null, so the caller gets no
        // Disposable to dispose.
        val paasService = ins.paasService() ?: return null.also { onFailure() }
        return paasService.getDeviceLatestGeneralInfo(paasCompleteAddress, PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp ->
                    if (resp?.isSuccess() == true) {
                        val dataStr = paasRespString(resp)
                        // A null from failed Base64 decoding and an empty string both end as
                        // failure before any JSON parsing.
                        if (dataStr.isNullOrEmpty()) {
                            onFailure()
                        } else {
                            val jsonObj = JSONObject(dataStr)
                            // The labeled return scans IDStatusList in order and yields the Info
                            // of the first item whose ID is in idList. It yields "" when the list
                            // is absent, empty or has no match. Example: idList ["GPSINFO"] with
                            // items whose IDs are "A" then "GPSINFO" yields the second item's
                            // Info.
                            val infoObj = run {
                                if (jsonObj.has("IDStatusList")) {
                                    val idStatusList = jsonObj.getJSONArray("IDStatusList")
                                    val theCount = idStatusList.length()
                                    if (theCount > 0) {
                                        for (i in 0 until theCount) {
                                            val item = idStatusList.getJSONObject(i)
                                            // org.json getString needs each item scanned before
                                            // the match to carry an ID; otherwise it throws
                                            // JSONException.
                                            val theId = item.getString("ID")
                                            if (idList.contains(theId)) {
                                                return@run item.getString("Info")
                                            }
                                        }
                                    }
                                }
                                ""
                            }
                            // An empty Info string is handled the same as no matching ID.
                            if (infoObj.isNotEmpty()) {
                                onSuccess(infoObj)
                            } else {
                                onFailure()
                            }
                        }
                    } else {
                        onFailure()
                    }
                }, { _ ->
                    onFailure()
                })
    }
    // endregion

    // region 获取设备模块
    fun getDeviceModel(deviceId: String, iotModuleList: List<IotModule>, onSuccess: (List<InnerIoTBean>) -> Unit, onFailure: () -> Unit): Disposable? {
        // The current language is sent as a string, together with the device ID and the requested
        // module list.
        val mDeviceModelReq = GetDeviceModelReq(deviceId, ZJUtil.getCurLanguage().toString(), iotModuleList)
        val reqStr = Gson().toJson(mDeviceModelReq)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        // Gathers the no-service, unsuccessful-response, empty-data and stream-error paths into
        // one lambda that calls onFailure.
        val defaultRespHandle = {
            onFailure()
        }
        val paasService = ins.paasService() ?: return null.also { defaultRespHandle() }
        return paasService.getDeviceModel(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({resp ->
                    if (resp?.isSuccess() == true) {
                        val dataStr: String? = paasRespString(resp)
                        // A null decode result and an empty string both skip parsing and report
                        // failure.
                        if (dataStr?.isNotEmpty() == true) {
                            val ret = ArrayList<InnerIoTBean>()
                            val jsonObj = JSONObject(dataStr)
                            // A missing or empty ModelsSetting still reports success, with an
                            // empty list. This differs from empty data, which reports failure.
                            if (jsonObj.has("ModelsSetting")) {
                                val arr = jsonObj.getJSONArray("ModelsSetting")
                                val theCount = arr.length()
                                if (theCount > 0) {
                                    for (i in 0 until theCount) {
                                        // Each array item yields exactly one bean, so the result
                                        // keeps the server's order and count. Fields absent from
                                        // an item keep InnerIoTBean's defaults.
                                        val bean = InnerIoTBean()
                                        val item = arr.getJSONObject(i)
                                        // 'AIIoTType' string值
                                        if (item.has("AIIoTType")) {
                                            val str = item.getString("AIIoTType")
                                            // The type arrives as a string and is parsed, so "2"
                                            // becomes 2. A non-numeric value throws
                                            // NumberFormatException.
                                            bean.iotType = Integer.parseInt(str)
                                        }
                                        // 'AIIoTID' string值
                                        if (item.has("AIIoTID")) {
                                            val str = item.getString("AIIoTID")
                                            // The ID is parsed as a long from its string form, so
                                            // values beyond the int range still fit.
                                            bean.ioTId = java.lang.Long.parseLong(str)
                                        }
                                        // 'OpenFlag' string值
                                        if (item.has("OpenFlag")) {
                                            // Only the exact string "1" counts as true. "0",
                                            // "true" or any other text gives false.
                                            bean.isOpenFlag = item.getString("OpenFlag") == "1"
                                        }
                                        // 'SupportFlag' string值
                                        if (item.has("SupportFlag")) {
                                            bean.isSupportFlag = item.getString("SupportFlag") == "1"
                                        }
                                        // 'Buss' 每个IOT模块的业务数据，去掉空键的条目
                                        if (item.has("Buss")) {
                                            val str = item.getString("Buss")
                                            // Removes every occurrence of the text "":null, so
                                            // {"":null,"A":1} becomes {"A":1}. An empty-key null
                                            // entry that is last in its object has no trailing
                                            // comma and stays.
                                            val newStr = str.replace("\"\":null,", "")
                                            bean.buss = newStr
                                        }
                                        ret.add(bean)
                                    }
                                }
                            }
                            // The list is delivered on the main thread after all items are built.
                            onSuccess(ret)
                        } else {
                            defaultRespHandle()
                        }
                    } else {
                        defaultRespHandle()
                    }
                }, { _ ->
                    defaultRespHandle()
                })
    }
    // endregion

    /**
     * 类比 [getDeviceModel]
     */
    fun setDeviceGeneralModel(deviceId: String, aiIoTType: Int, aiIoTID: Int, commands: List<DeviceIotCommand>, resultCallback: IResultCallback?): Disposable? {
        // Uses IResultCallback instead of lambdas. Every failure reports ErrorEnum.ERR's integer
        // value with no further detail.
        val setDeviceGeneralModelReq = SetDeviceGeneralModelReq(deviceId, aiIoTType, aiIoTID, commands)
        val reqStr = Gson().toJson(setDeviceGeneralModelReq)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        val paasService = ins.paasService()
        if (paasService != null) {
            // The return inside this branch leaves the method, so the error report after the block
            // runs only when paasService is null.
            return paasService.setDeviceGeneralModel(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resp ->
                        if (resp?.isSuccess() == true) {
                            // Success means only that isSuccess was true; the response data is not
                            // read.
                            resultCallback?.onSuccess()
                        } else {
                            resultCallback?.onError(ErrorEnum.ERR.intValue())
                        }
                    }, {_ ->
                        resultCallback?.onError(ErrorEnum.ERR.intValue())})
        }
        // Reached only without a service; the error is reported synchronously on the caller's
        // thread.
        resultCallback?.onError(ErrorEnum.ERR.intValue())
        return null
    }

    /**
     * Reports failures as a code string and a message. When isSuccess is false it passes the
     * server's own code and message. A null response or a missing service gives "-1" with a fixed
     * text, and a stream error gives "-1" with the throwable's message or "".
     */
    fun getDeviceConnNetMode(license: String, callback: GetDeviceConnNetCallback?): Disposable? {
        val getConnNetReq = GetDeviceConnNetReq(license)
        val reqStr = Gson().toJson(getConnNetReq)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        val paasService = ins.paasService()
        if (paasService != null) {
            return paasService.getDeviceConnNetMode(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resp: PaasNetResp? ->
                        if (resp != null) {
                            if (resp.isSuccess()) {
                                val connNetData = paasRespString(resp)
                                // If decoding failed, connNetData is null. Gson returns null for a
                                // null string, so onSuccess can receive null here.
                                val deviceConnNetMode = Gson().fromJson(connNetData, DeviceConnNetMode::class.java)
                                callback?.onSuccess(deviceConnNetMode)
                            } else {
                                callback?.onFailure(resp.code, resp.message)
                            }
                        } else {
                            callback?.onFailure("-1", "Response is NULL")
                        }
                    }, { e: Throwable ->
                        callback?.onFailure("-1", e.message ?: "")
                    })
        }
        // Only reached when paasService is null, since the branch above returns.
        callback?.onFailure("-1", "Init PassService Fail")
        return null
    }

    /**
     * 获取产品定制属性
     */
    fun getProductCustomAbility(deviceId: String, onSuccess: (String) -> Unit, onFailure: () -> Unit): Disposable? {
        // Hands the decoded data string to onSuccess unparsed. Null or empty data counts as
        // failure.
        val req = GetProductCustomAbilityReq(deviceId)
        val reqStr = Gson().toJson(req)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        val defaultRespHandle = {
            onFailure()
        }
        val paasService = ins.paasService() ?: return null.also { defaultRespHandle() }
        return paasService.getProductCustomAbility(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({resp ->
                    if (resp?.isSuccess() == true) {
                        val dataStr: String? = paasRespString(resp)
                        if (dataStr?.isNotEmpty() == true) {
                            onSuccess(dataStr)
                        } else {
                            defaultRespHandle()
                        }
                    } else {
                        defaultRespHandle()
                    }
                }, { _ ->
                    defaultRespHandle()
                })
    }

    /**
     * 获取设备定制属性
     * [confType] 默认 "Device"
     */
    fun getDeviceCustomAbility(deviceId: String, confType: String = "Device", onSuccess: (String) -> Unit, onFailure: () -> Unit): Disposable? {
        // confType is sent exactly as given. The raw decoded JSON text goes to onSuccess for the
        // caller to parse, and null or empty data goes to onFailure.
        val req = GetDeviceCustomAbilityReq(deviceId, confType)
        val reqStr = Gson().toJson(req)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        val defaultRespHandle = {
            onFailure()
        }
        val paasService = ins.paasService() ?: return null.also { defaultRespHandle() }
        return paasService.getDeviceCustomAbility(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({resp ->
                    if (resp?.isSuccess() == true) {
                        val dataStr: String? = paasRespString(resp)
                        if (dataStr?.isNotEmpty() == true) {
                            onSuccess(dataStr)
                        } else {
                            defaultRespHandle()
                        }
                    } else {
                        defaultRespHandle()
                    }
                }, { _ ->
                    defaultRespHandle()
                })
    }

    /**
     * 设置设备定制属性
     */
    fun setDeviceCustomAbility(deviceId: String, input: Any, onSuccess: () -> Unit, onFailure: () -> Unit): Disposable? {
        // input can be any object. Gson serializes it as the Input field of the request, so its
        // shape is decided by the caller.
        val req = SetDeviceCustomAbilityReq(deviceId, Input = input)
        val reqStr = Gson().toJson(req)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        // A missing service reports failure synchronously and returns null.
        val paasService = ins.paasService() ?: return null.also { onFailure() }
        return paasService.setDeviceCustomAbility(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({resp ->
                    if (resp?.isSuccess() == true) {
                        // Only isSuccess is checked; no response data is passed back.
                        onSuccess()
                    } else {
                        onFailure()
                    }
                }, { _ ->
                    onFailure()
                })
    }

    /**
     * 类比 [getDeviceModel]
     */
    fun generalCmdCtrlDevice(deviceId: String, aiIoTType: Int, aiIoTID: Int, param: DeviceIotParam, resultCallback: IResultCallback?): Disposable? {
        // Follows the same flow as setDeviceGeneralModel, but sends one DeviceIotParam instead of
        // a command list.
        val setDeviceCtrlDevice = SetDeviceCtrlDevice(deviceId, aiIoTType, aiIoTID, param)
        val reqStr = Gson().toJson(setDeviceCtrlDevice)
        val reqStrBase64 = encodeToBase64(reqStr)
        val ins = HmEnvRetrofit.instance
        val paasService = ins.paasService()
        if (paasService != null) {
            // Returning here means the error report below is skipped whenever the request was
            // actually sent.
            return paasService.generalCmdCtrlDevice(PaasNetReq(reqStrBase64)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resp ->
                        if (resp?.isSuccess() == true) {
                            resultCallback?.onSuccess()
                        } else {
                            resultCallback?.onError(ErrorEnum.ERR.intValue())
                        }
                    }, {_ ->
                        resultCallback?.onError(ErrorEnum.ERR.intValue())})
        }
        // Only reached when paasService is null; the error is reported on the calling thread.
        resultCallback?.onError(ErrorEnum.ERR.intValue())
        return null
    }
}
