/*
 * A single callback through which a decoder reports its new output size.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Called by a hardware decoder when its output width or height changes.
 */
interface OnFormatChangedListener {
    fun onWHChanged(width: Int, height: Int)
}
