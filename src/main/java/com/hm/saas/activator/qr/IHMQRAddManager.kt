package com.hm.saas.activator.qr

/**
 * 二维码配网
 */
interface IHMQRAddManager {

    /**
     * Call after getBindCodeSuccess, because the bind code obtained by init goes into the returned
     * QR content.
     */
    fun generateQRCode(ssid: String, password: String, is4GCamera:Boolean=false, onlySetWifi: Boolean=false): String

    /**
     * 初始化：调用平台获取“绑定码”，成功后进行后续操作
     * @param callback 初始化结果回调
     */
    fun init(callback: IQRAddDeviceListener?)

    /**
     * 开启设备等待绑定超时
     * @param timeoutSecond 超时时间，秒，默认120秒
     * @param callback 配网倒计时回调
     */
    fun startAddDeviceTimeout(timeoutSecond: Int = 120, callback: IQRCountDownListener?=null)

    /**
     * 调用此方法会移除所有未完成的请求
     */
    fun release()

}
