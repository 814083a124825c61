/*
 * Converts between dp and px using the display density of the given context.
 */
package com.evlevio.smarthome.viewer.util

import android.content.Context

object ScaleUtils {
    /**
     * dp to px, rounded: 1 dp at density 3 gives 3 px.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds the result: 10 px at density 3 gives 3.83, which
        // becomes 3.
        return (pxValue / scale + 0.5f).toInt()
    }
}
