/*
 * JNI declarations for native device calls: online status, soft AP mode, LAN search, subscribing
 * to one device or a list of them, checking for an AP device, and looking up a device id by SSID.
 */
package com.hm.pass.nativeimpl

import com.hm.pass.bean.SubDeviceBean

object NativePass {
    external fun init(): Int

    external fun destroy(): Int


    external fun setDeviceOnlineStatus(pucDid:String,deviceStatus :Int):Int

    /**
     * ap模式的设置
     */
    external fun setApModeFlag(iSoftApModeFlag:Int,pucPeerIp: String):Int


    /**
     * 局域网发现的入口接口
     */

    external fun startLanSearch(): Int

    /**
     * 订阅单个设备 设置设备的状态
     */
    external fun subOneDevice(deviceId: String, devToken: String, deviceStatus: Int): Int

    /**
     * 订阅多个设备 设置设备的状态
     */
    external fun subDeviceList(deviceList: MutableList<SubDeviceBean>): Int

    /**
     * 检查AP设备
     */
    external fun checkNetBoolApDevice(): Int

    /**
     * 根据ssid获取peerId
     */
    external fun getDeviceIdBySsid(ssid: String): String
}
