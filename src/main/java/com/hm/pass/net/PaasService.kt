/*
 * Declares Retrofit POST calls to device endpoints. Each call sends a PaasNetReq as the JSON body
 * and returns an RxJava Observable of PaasNetResp. Only getDeviceLatestGeneralInfo takes its path
 * as an argument rather than from its annotation.
 */
package com.hm.pass.net

import com.hm.pass.bean.PaasNetReq
import com.hm.pass.bean.PaasNetResp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PaasService {

    companion object {
        const val GPS_INFO = "GPSINFO"
        const val DEVICE_LAST_GEN_INFO = "/GMModule/V3/Device/GetDeviceLatestGeneralInfo"
        const val FISH_EVENT = "FishEnv"
    }

    /**获取设备建模 */
    @POST("/GMModule/V3/Device/GetDeviceModel")
    fun getDeviceModel(@Body req: PaasNetReq): Observable<PaasNetResp>

    /**通用指令控制设备 */
    @POST("/GMModule/V3/Device/GeneralCmdCtrlDevice")
    fun generalCmdCtrlDevice(@Body req: PaasNetReq): Observable<PaasNetResp>

    /**设置设备的属性 */
    @POST(value = "/GMModule/V3/Device/SetDeviceGeneralModel")
    fun setDeviceGeneralModel(@Body req: PaasNetReq): Observable<PaasNetResp>

    /**获取设备的属性 */
    @POST
    fun getDeviceLatestGeneralInfo(@Url path:String,
                                   @Body req: PaasNetReq): Observable<PaasNetResp>

    @POST("/GMModule/V3/Device/GetDeviceConnNetMode")
    fun getDeviceConnNetMode(
        @Body req: PaasNetReq
    ): Observable<PaasNetResp>


    @POST("/GMModule/V3/Device/SetDeviceCustomAbility")
    fun setDeviceCustomAbility(
        @Body req: PaasNetReq
    ): Observable<PaasNetResp>

    @POST("/GMModule/V3/Device/GetDeviceCustomAbility")
    fun getDeviceCustomAbility(
        @Body req: PaasNetReq
    ): Observable<PaasNetResp>


    @POST("/GMModule/V3/Device/GetProductCustomAbility")
    fun getProductCustomAbility(
        @Body req: PaasNetReq
    ): Observable<PaasNetResp>
}
