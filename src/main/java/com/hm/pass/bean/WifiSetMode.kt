package com.hm.pass.bean

/** 指示灯模式 0:开 1:关 2:跟随WIFI */
data class WifiSetMode(
    val Mode: String? = null
)
