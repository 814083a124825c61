/*
 * Receives what GestureHandler recognizes: clicks, drag phases of the picture-in-picture window,
 * the 3D positioning box and the track block, PTZ direction and stop, normalized pan offsets, and
 * rounded zoom levels with their focus point.
 */
package com.hm.video.playerv2

import android.view.MotionEvent
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum

/**
 * 手势回调接口。
 * GestureHandler 不持有任何 View 引用，通过此接口把意图传给外部。
 */
interface GestureCallback {
    fun onNormalClick()
    fun onPipClick()
    fun onTrackBlockDown(event: MotionEvent)
    fun onTrackBlockMove(moveX: Float)
    fun onTrackBlockUp()
    fun onPtzDirection(direction: PTZCtrlTypeEnum)
    fun onPtzStop()
    fun onPanOffset(deltaX: Float, deltaY: Float)
    fun onZoomChanged(newZoom: Float, focusX: Float, focusY: Float)
    fun onPipDragDown(event: MotionEvent)
    fun onPipDragMove(event: MotionEvent)
    fun onPosition3DDown(event: MotionEvent)
    fun onPosition3DMove(x: Float, y: Float)
    fun onPosition3DUp(event: MotionEvent)
}
