package com.hm.pass.bean

/**
 * 事件抓图信息
 */
data class CloudSnapInfo(
    var uiGifAbility: Int = 0, //是否支持gif回放
    var uiLoopDays: Int = 0, //存储天数录像
    var uiRecordType: Int = 0, //事件录像类型
    //0: 侦测事件类型
    //1: 人形侦测
    //2: 指定人形侦测
    //3: 哭声识别
    var uiStorageType: Int = 0, //云存储类型
    var uiPicType: Int = 0, //事件抓图类型 0:gif; 1:jpg
    var uiGifJpgCnt: Int = 0, //gif/jpg 抓图张数
    var uiGifOpenFlag: Int = 0 //是否开启gif
)
