/*
 * Records which single-finger gestures were eligible when the touch went down.
 */
package com.hm.video.playerv2

internal data class GestureConditionSnapshot(
    val pipDragActive: Boolean = false,
    val position3DActive: Boolean = false,
    val trackBlockActive: Boolean = false,
    val electronicPanActive: Boolean = false,
    val ptzControlActive: Boolean = false
)
