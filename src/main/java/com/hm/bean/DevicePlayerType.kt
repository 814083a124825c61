/*
 * Sealed set of player display modes: two singletons and three data variants that carry their
 * layout parameters.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean

/**
 *  多场景设备的显示模式
 */
sealed class DevicePlayerType {
    object Normal : DevicePlayerType()

    /** 横向分屏 **/
    data class MergeHorizontal(
        val ratio:Float,   // 宽高比
        val subPercent:Float = 1f   // 子播放器占整个播放器的百分比
    ):DevicePlayerType(){
        companion object {
            fun create(ratio:Float):MergeHorizontal{
                // subPercent is 16/9 divided by ratio: ratio 16/9 gives 1, ratio 32/9 gives 0.5.
                return MergeHorizontal(ratio,16f/9/ratio)
            }
        }
    }

    /** 多镜头 **/
    data class MultiCamera(
        val camCount:Int,  // 子播放器数量
    ):DevicePlayerType()

    /** 伪3镜头 **/
    data class FakeTriple(
        val splitBean: ScreenSplitBean
    ):DevicePlayerType()

    /** 人形追踪3镜头 **/
    object HumanTrack:DevicePlayerType()

}
