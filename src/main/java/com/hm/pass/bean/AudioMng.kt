package com.hm.pass.bean

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean

/**
 * Every flag defaults to 0, which by the field comments means no audio encoding, no microphone,
 * microphone closed.
 */
data class AudioMng(
    //智能设备音频编码能力， 0：不支持音频， 1： AAC的2代编码， 2： SADPCM的1编码,3:AAC 的3代编码
    var audioEncAbility: Int = 0,
    //麦克风对接能力, 0：不支持麦克风， 1： 初始关闭， 2： 初始打开, 3:板载麦克风打开(前端禁止关闭麦克风)
    var micPhoneAbility: Int = 0,
    //打开目前台设备端麦克风状态, 0:关闭, 1:打开
    var micOpenFlag: Int = 0,
    //设置智能设备(IPC)自动增益是否打开, 0:关闭, 1:打开
    var autoAgcFlag: Int = 0,
    //音频参数
    var audioParamBean: AudioParamBean = AudioParamBean()
)
