/*
 * Holds the one split constant; only 0 has a name here.
 */
package com.evlevio.smarthome.viewer.util.gl

/**
 * Split types passed to setSplitScreen: the left (first) half of the picture is 0, any other value
 * draws the right half.
 */
object SplitScreenRendererHelper {
    const val LEFT_HALF_SCREEN_DIRECTION = 0
}
