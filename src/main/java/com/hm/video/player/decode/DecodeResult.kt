/*
 * Holds the outcome of one decode step in mutable fields, which start out as a failed, empty
 * result: resultCode -1, no data, decodeSuccess false.
 */
package com.hm.video.player.decode

/**
 * Every parameter has a default, so the object can be built empty and filled in later.
 */
data class DecodeResult(
    /**
     * 错误码
     */
    var resultCode : Int = -1,

    var camId : Int = 0,

    /**
     * 是否有数据
     */
    var hasData : Boolean = false,

    /**
     * true表示解码成功 false表示解码失败
     */
    var decodeSuccess : Boolean = false,

    var timeStamp : Int = -1,

    /**
     * 帧长度
     */
    var frameLen : Int = 0,

    /**
     * 是否是I帧
     */
    var isIFrame : Boolean = false,

    var remainFrameCount : Int = 0,

    var noVideoDataCount : Int = 0,

    var startSpeed : Boolean = false,
)
