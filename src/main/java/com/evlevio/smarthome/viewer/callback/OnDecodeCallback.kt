/*
 * Callbacks that report a ready hardware decoder and a change in video width or height.
 */
package com.evlevio.smarthome.viewer.callback

import com.hm.video.player.decode.MSHardDecoder

interface OnDecodeCallback {
    fun hardDecodeBeReady(hardDecoder: MSHardDecoder): Boolean
    fun onWHChanged(width: Int, height: Int)
}
