package com.hm.pass.bean

import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum

/**
 * 设置性能模式
 */
data class WorkModeInfo(
    var uiAwakeAbility: Int = 0,//设备是否支持唤醒 0 表示不支持唤醒 1表示 支持网络唤醒  2表示支持短信唤醒 3表示都支持
    var uiSwitchAbility: Int = 0,//BIT0:表示定时性能支持该属性
    //BIT1:表示常规性能支持该属性
    //BIT2:表示休眠性能支持该属性
    //uiSwitchAbility=7表示设备支持所有的工作模式切换
    var uiAOVAbility: Int = 0,//设备休眠性能工作模式，该值在休眠性能下有意义
    //0：AutoAmpSetting   该模式下，打开AMP
    //1：AutoAmpClose     该模式下，关闭AMP
    var uiCurModelId: Int = 0,//当前工作模式，实际为性能模式，该值有效才有意义
    //0：设备当前工作在休眠性能
    //1：设备当前工作在常规性能
    //2：设备当前工作在高性能
    //3：设备当前工作在定时性能
    var uiWorkType: Int = 0,//工作模式，该值有效才有意义
    //0:性能模式
    //1:永远在线
    //2:视频记录模式
    //3:带宽控制模式
    var uiSleepWaitTime: Int = 0,//休眠至AOV等待时间，该值在休眠性能下有意义
    //0：60s
    //1：300s
    //2：600s
    //3：3600s
    //4: 0s   (此模式表示 进入休眠状态时，保持wifi连接（提高发现率），用于低功耗设备。高功耗设备（AMP）进入休眠状态时，一般使用“0”参数)
    var energyModeList: MutableList<EnergyMode> = mutableListOf()
) {
    /**
     * Maps the raw value as a whole. Use supportAwake to test single bits.
     */
    val awakeAbility: AwakeAbilityEnum
        get() = AwakeAbilityEnum.valueOfInt(uiAwakeAbility)

    /**
     * True when all bits of LOCAL_AWAKE, or all bits of REMOTE_AWAKE, are set in uiAwakeAbility,
     * so a value carrying both still passes. The default 0 gives false.
     */
    fun supportAwake(): Boolean {
        return (uiAwakeAbility and AwakeAbilityEnum.LOCAL_AWAKE.intValue()) == AwakeAbilityEnum.LOCAL_AWAKE.intValue()
                || (uiAwakeAbility and AwakeAbilityEnum.REMOTE_AWAKE.intValue()) == AwakeAbilityEnum.REMOTE_AWAKE.intValue()
    }
}
