/*
 * Reads and writes the event-push settings of one device through the SDK's IoT instance. initData
 * fetches the device's event IoT record, decodes its JSON business field into NotifyBusInfo and
 * sets supportNotice, openFlag and pushInternal from it. Callers then change openFlag or
 * pushInternal and call saveNotice, which wakes the device, writes a new JSON business field under
 * the record id cached by initData, and reloads the fields before reporting success. Without a
 * prior initData, the id sent is 0.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.evlevio.smarthome.viewer.util.DeviceLowPowerAwakeHelper
import com.google.gson.Gson
import com.hm.HmSdk

/**
 * 设备推送通知设置管理类
 */
class DeviceNoticeHelper(private val deviceId: String = "") {

    // 事件消息IoT信息
    private var eventIotInfo: InnerIoTBean? = null
    
    // 开关状态
    var openFlag: Boolean = false
    
    // 是否支持推送通知设置
    var supportNotice = false
    
    // 推送间隔
    var pushInternal = 1
    
    // 设备唤醒器工具类
    private val awakeHelper = DeviceLowPowerAwakeHelper(deviceId)
    
    /**
     * 初始化数据
     */
    fun initData() {
        // 获取事件消息IoT信息
        eventIotInfo = HmSdk.sdkInstance.newIoTInstance().getInnerIotInfo(deviceId, AIIoTTypeEnum.EVENT)
        // With no event record, only supportNotice is reset; openFlag and pushInternal keep their
        // earlier values.
        if (eventIotInfo == null) {
            supportNotice = false
            return
        }
        
        // 获取事件通知的配置
        eventIotInfo?.let { iotBean ->
            supportNotice = iotBean.isSupportFlag
            
            // A business field that fails to parse falls back to a default NotifyBusInfo, so the
            // steps below still run.
            val info = try {
                Gson().fromJson(iotBean.buss, NotifyBusInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                NotifyBusInfo()
            }
            
            // A pushFlag that is not an integer string, or that vauleOfInt rejects by throwing, is
            // read as CLOSE.
            val pushType = try {
                PushTypeEnum.vauleOfInt(Integer.parseInt(info.pushFlag))
            } catch (e: Exception) {
                e.printStackTrace()
                PushTypeEnum.CLOSE
            }
            
            // Any push type other than CLOSE counts as switched on.
            openFlag = pushType != PushTypeEnum.CLOSE
            // A non-numeric interval leaves pushInternal unchanged, e.g. 1 on a fresh helper.
            pushInternal = try {
                Integer.parseInt(info.interval)
            } catch (e: Exception) {
                e.printStackTrace()
                pushInternal
            }
        }
    }
    
    /**
     * 保存推送通知设置
     */
    fun saveNotice(callback: IResultCallback) {
        // Only PUSH_OPEN or CLOSE is saved, so any other open type read earlier becomes PUSH_OPEN.
        val type = if (openFlag) PushTypeEnum.PUSH_OPEN else PushTypeEnum.CLOSE
        
        // 先唤醒设备
        awakeHelper.awakeDevice(true, object : IResultCallback {
            // The settings are written only after the wake-up succeeds.
            override fun onSuccess() {
                // 唤醒成功后设置推送状态
                HmSdk.sdkInstance.newIoTInstance().setInIoTBuss(
                    deviceId,
                    AIIoTTypeEnum.EVENT,
                    eventIotInfo?.ioTId ?: 0L,
                    Gson().toJson(
                        NotifyBusInfo(
                            interval = pushInternal.toString(),
                            pushFlag = type.intValue().toString()
                        )
                    ),
                    object : IResultCallback {
                        // Reloading first makes the fields match the stored record before the
                        // caller hears of success.
                        override fun onSuccess() {
                            // 设置成功后，重新初始化数据
                            initData()
                            callback.onSuccess()
                        }

                        // On a failed write, the local fields still hold the unsaved values.
                        override fun onError(errorCode: Int) {
                            callback.onError(errorCode)
                        }
                    }
                )
            }
            
            // A failed wake-up passes its code on and nothing is written.
            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }
        })
    }

}
