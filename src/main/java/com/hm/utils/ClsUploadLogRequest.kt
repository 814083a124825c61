package com.hm.utils

import com.google.gson.annotations.SerializedName

/**
 * 日志上传请求体
 *
 * 发送给日志服务 upload_log 接口的 JSON 数据结构。
 *
 * @property logs 日志条目数组
 * @property topicId 日志主题ID
 */
data class ClsUploadLogRequest(
    @SerializedName("logs") val logs: List<Map<String, Any>>,
    @SerializedName("topic_id") val topicId: String,
)
