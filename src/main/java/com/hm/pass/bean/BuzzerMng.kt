/*
 * Holds buzzer abilities and settings as plain integers, and derives typed views from them on
 * read.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum

data class BuzzerMng(
    var setVolumeAbility: Int = 0,//是否具备设置声音大小能力
    var voicePlayAbility: Int = 0,//音频播放能力(可以从第一项开始,循序播放)
    var ringToneDecAbility: Int = 0,//是否具备下载铃声能力
    var ringToneSetAbility: Int = 0,//是否具备设置铃声能力
    var clickAlarmAbility: Int = 0,//是否具备点击告警
    var timerBuzzer: Int = 0,//如果告警声响超过指定时间报警(0为持续报警)
    var curVolume: Int = 0,//声音大小
    var lampFlag: Int = 0,//是否开启指示灯
    var duration: Int = 0,//铃声配置时长
    var fileName: String = "" //当前铃声
) {
    /**
     * Computed anew on each read, so it always follows the current voicePlayAbility.
     */
    val voicePlayAbility_2: VoicePlayAbilityEnum
        get() = VoicePlayAbilityEnum.valueOfInt(voicePlayAbility)


    fun supportRingToneSet(): Boolean {
        // Only exactly 1 counts as supported; 0 or any other value gives false.
        return ringToneSetAbility == 1
    }
}
