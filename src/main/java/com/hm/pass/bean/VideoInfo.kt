package com.hm.pass.bean

/**
 * 视频信息
 */
data class VideoInfo(
    var uiDecAbility: Int = 0,//设备支持的视频编码能力
    var uiResolvAbility: Int = 0,//设备分辨率支持能力
    var uiScreenTime: Int = 0,//定时录像
    var showTextInfo: ShowTextInfo = ShowTextInfo(),//下表含义详见ShowTextInfo
    var showJpgInfo: ShowJpgInfo = ShowJpgInfo(),//下表含义详见ShowJpgInfo
    var jpgInfo: JpgInfo = JpgInfo(),//jpg图片裁剪信息，详见JpgInfo
    var showVideoInfo: ShowVideoInfo = ShowVideoInfo()//下表含义详见ShowVideoInfo描述
)
