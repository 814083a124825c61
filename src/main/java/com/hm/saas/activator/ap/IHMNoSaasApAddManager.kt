package com.hm.saas.activator.ap

import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback

/**
 * Same flow as IHMApAddManager but with no init, timeout or countdown. sendWifiInfoToDevice also
 * takes a bindCode, and its listener reports only that the Wi-Fi info was sent.
 */
interface IHMNoSaasApAddManager {
    /**
     * 开始尝试连接AP设备
     *
     * @param waitDeviceP2PSecond 等待设备连接的时间，单位秒，默认60秒
     * @param connectP2PCallback 连接监听回调
     */
    fun startDirect(waitDeviceP2PSecond: Int= 60, connectP2PCallback: IAPDeviceConnectCallback?)

    /**
     * 轮询检查扫描的wifi名称中是否有指定的关键字
     *
     * @param ssidKeyWord wifi名字中的关键词
     * @param checkWifiListener 检查wifi结果监听
     */
    fun pollCheckWifiSSID(ssidKeyWord: String= "-ap",
                          checkWifiListener: IAPCheckWifiSSIDListener?)

    /**
     * 获取AP设备ssid与password是前缀相同的WiFi列表
     *
     * @param callback wifi 结果回调
     */
    fun getAPDeviceWifiList(callback: IGetWiFiListCallback)


    /**
     * 发送待连接的ssid与password
     * @param ssid 待连接的wifi名
     * @param password 待连接的wifi密码
     * @param addDeviceListener 添加设备结果监听
     */
    fun sendWifiInfoToDevice(ssid: String, password: String,bindCode:String, addDeviceListener: IAPNoSaasAddDeviceListener?)

    /**
     * 释放资源，如接入层的连接，轮询任务
     */
    fun release()
}
