/*
 * Buzzer alarm settings; Volume defaults to 100, every other field to zero or empty.
 */
package com.hm.pass.bean

data class BuzzerBuss(
    var Duration: Int = 0,  //报警音播放时长s
    var FileName: String = "",  //资源文件名字
    var IgnoreEvent: List<Int> = mutableListOf(),    //忽略报警事件
    var LampFlag: Int = 0,                      //任意报警事件灯光联动，播放时强制打开灯光
    var Volume: Int = 100     //音量设置
)
