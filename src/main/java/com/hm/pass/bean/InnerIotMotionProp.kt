/*
 * Holds a device's detection ability codes and turns each into a boolean check.
 */
package com.hm.pass.bean

data class InnerIotMotionProp(
    var MotionAbility: Int = 0, //是否支持移动侦测
    var TraceAbility: Int = 0, //支持侦测物体类型,0:不支持移动侦测、1:支持活动侦测、2:支持人侦测、3:支持活动侦测和人侦测
    var HumanAbility: Int = 0, //支持人形标记功能
    var FaceAbility: Int = 0, //是否支持人脸识别
    var DetectAreaAbility: Int = 0 //支持检测区域配置
) {
    /**
     * Only the exact value 1 counts, so any other nonzero code reads as unsupported.
     */
    fun supportMotion(): Boolean {
        return MotionAbility == 1
    }

    /**
     * TraceAbility 3 means both kinds, so it passes here and in supportHumanTrace; for example, 1
     * passes here only and 2 passes only there.
     */
    fun supportMotionTrace(): Boolean {
        return TraceAbility == 1 || TraceAbility == 3
    }

    fun supportHuman(): Boolean {
        return HumanAbility == 1
    }

    fun supportHumanTrace(): Boolean {
        return TraceAbility == 2 || TraceAbility == 3
    }

    fun supportFace(): Boolean {
        return FaceAbility == 1
    }
    fun supportDetectArea(): Boolean {
        return DetectAreaAbility == 1
    }
}
