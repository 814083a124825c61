/*
 * A single callback for horizontal moves of a merged view; fromUser false marks a move that was
 * not made by dragging.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Horizontal position change of a merged (panorama) view. xStartPercent is the new start of the
 * visible part as a fraction of the whole width; fromUser is true for a user drag.
 */
interface OnMergeHorMoveCallback {
    fun onXMove(xStartPercent: Float, fromUser: Boolean)
}
