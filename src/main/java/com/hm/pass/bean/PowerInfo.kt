/*
 * Holds raw device power fields and turns their codes into yes/no checks. A battery is reported
 * when energyType is positive. Mains power and percentage display each count only when their field
 * equals exactly 1.
 */
package com.hm.pass.bean

/**
 * 定义一个数据类，用于存储设备能力相关的字段
 */
data class PowerInfo (
    var energyType: Int = 0,  //电源能力:值大于0表示有电池
    var maxCapacity: Int = 0, //电池容量，单位:段 maxCapacity:单位: 1字节
    var supplyShowPowerAbility: Int = 0, //电量上报能力,0该设备不支持展示电量百分比，1该设备支持展示电量
    var powerLevel: Int = 0, //电池电量，精度为资源个数，例如电池容量10格，上报8，表示还剩余80%电量
    var powersupply : Int = 0 //供电方式，值为1：表示市电供电,其他表示电池供电

){
    fun hasBattery():Boolean{
        return energyType > 0
    }
    val isPowerSupply:Boolean get() {
         return powersupply == 1 //市电供电
    }
    fun isSupportShowPowerAbility():Boolean{
         return supplyShowPowerAbility == 1
    }
}
