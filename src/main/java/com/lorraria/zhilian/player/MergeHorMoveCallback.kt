/*
 * Routes horizontal merge-position changes to one of two surface views: user-driven moves update
 * the upper surface's merge parameter, and other moves shift the lower surface's track block view.
 */
package com.lorraria.zhilian.player

import com.evlevio.smarthome.viewer.callback.OnMergeHorMoveCallback
import com.hm.video.player.SingleGLSurfaceViewV2

class MergeHorMoveCallback(upSFV: SingleGLSurfaceViewV2, lowerSFV: SingleGLSurfaceViewV2) : OnMergeHorMoveCallback {
    val upperSingleSurface: SingleGLSurfaceViewV2 = upSFV
    val lowerSingleSurface: SingleGLSurfaceViewV2 = lowerSFV

    override fun onXMove(xStartPercent: Float, fromUser: Boolean) {
        if (fromUser) {
            upperSingleSurface.updateMergeHorParam(xStartPercent)
        } else {
            lowerSingleSurface.changeTrackBlockView(xStartPercent)
        }
    }

}
