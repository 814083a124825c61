package com.hm.pass.utils

/**
 * PIR 灯光报警配置
 */
data class PIRAlarmLampOutput(
    var CtrlType: Int = 0,  // 控制类型
    var Duration: Int = 15 // 持续时间
)
