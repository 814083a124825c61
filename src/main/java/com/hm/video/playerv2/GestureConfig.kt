package com.hm.video.playerv2

/**
 * Flags are read live on each event, so changes apply to the next touch.
 */
class GestureConfig {
    /** 是否启用画中画拖动逻辑 */
    var enablePipDrag: Boolean = false

    /** 是否支持 3D 定位框拖动 */
    var enableDrag3DPosLine: Boolean = false

    /** 是否支持拖动人体预览锚框 */
    var enableDragTrackBlock: Boolean = false

    /** 是否支持电子云台拖动 */
    var enableElectronicPan: Boolean = true

    /** 是否支持软放大（双指缩放） */
    var enableSoftZoom: Boolean = true

    /** 是否支持手势 PTZ 云台控制 */
    var enableGesturePtz: Boolean = true
}
