package com.hm.pass.utils

/**
 * PIR 蜂鸣器报警配置
 */
data class PIRBuzzerOutput(
    var CtrlType: String = "0",
    var LoopCnt: String = "0", //循环次数
    var SoundName: String = ""
)
