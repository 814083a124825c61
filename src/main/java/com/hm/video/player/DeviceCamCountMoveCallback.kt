/*
 * Routes horizontal merge-move events between two surfaces. A user drag updates the top surface's
 * merge position, while any move not made by the user only syncs the bottom surface's track block.
 */
package com.hm.video.player

import com.evlevio.smarthome.viewer.callback.OnMergeHorMoveCallback

/**
 * 设备镜头数移动回调
 *
 */
class DeviceCamCountMoveCallback(
    private val topSurface: SingleGLSurfaceViewV2,
    private val bottomSurface: SingleGLSurfaceViewV2,
) : OnMergeHorMoveCallback {

    /**
     * 用户拖动时更新顶部画面，否则同步底部轨迹块
     */
    override fun onXMove(xStartPercent: Float, fromUser: Boolean) {
        if (fromUser) {
            topSurface.updateMergeHorParam(xStartPercent)
        } else {
            // 非用户滚动时，同步底部轨迹块
            bottomSurface.changeTrackBlockView(xStartPercent)
        }
    }

}
