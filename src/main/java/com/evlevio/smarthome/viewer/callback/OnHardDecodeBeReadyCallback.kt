/*
 * Single callback that reports a ready YHardDecoder and returns a Boolean.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.ui.optimize.YHardDecoder

interface OnHardDecodeBeReadyCallback {
    fun hardDecodeBeReady(hardDecoder: YHardDecoder): Boolean
}
