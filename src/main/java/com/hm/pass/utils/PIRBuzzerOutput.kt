package com.hm.pass.utils

import com.google.gson.annotations.SerializedName

/**
 * PIR 蜂鸣器报警配置
 */
data class PIRBuzzerOutput(
    @SerializedName("CtrlType")
    var ctrlType: String = "0",
    @SerializedName("LoopCnt")
    var loopCnt: String = "0", //循环次数
    @SerializedName("SoundName")
    var soundName: String = ""
)
