package com.hm.pass.bean

/**
 * 事件录像信息
 */
data class CloudStorageInfo(var loopDays: Int, var recordType: Int)
