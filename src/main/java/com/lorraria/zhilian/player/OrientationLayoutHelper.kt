/*
 * Applies an orientation change to a player view, then waits for the display's actual shape to
 * match before it finishes the layout and answers the Flutter method call. applyOrientation makes
 * the immediate view updates and posts the first check. applyOrientationLayout then re-posts
 * itself with growing delays until the display agrees or the retries run out. Only after that does
 * it apply the screen mode and reply once with success.
 */
package com.lorraria.zhilian.player

import android.content.Context

import io.flutter.plugin.common.MethodChannel

object OrientationLayoutHelper {
    private const val MAX_ORIENTATION_LAYOUT_RETRIES = 4
    private const val ORIENTATION_LAYOUT_RETRY_DELAY_MS = 50L

    fun applyOrientation(
        context: Context,
        renderView: XhMSPlayerView,
        orientationArg: Int,
        viewportWidth: Int?,
        viewportHeight: Int?,
        result: MethodChannel.Result,
    ) {
        renderView.orientationChanged(orientationArg, viewportWidth, viewportHeight)
        renderView.clearScrollMaxHeight()
        renderView.post {
            applyOrientationLayout(context, renderView, orientationArg, 0, result)
        }
    }

    private fun applyOrientationLayout(
        context: Context,
        renderView: XhMSPlayerView,
        orientationArg: Int,
        attempt: Int,
        result: MethodChannel.Result,
    ) {
        val displayMetrics = context.resources.displayMetrics
        val isCurrentlyLandscapeDisplay = displayMetrics.widthPixels > displayMetrics.heightPixels

        // Arg 1 waits while the display is still wider than tall. Attempts 0 to 3 re-post after
        // 50, 100, 150 and 200 ms, so attempt 4 goes ahead regardless, about 500 ms after the
        // first check.
        if (orientationArg == 1 && isCurrentlyLandscapeDisplay && attempt < MAX_ORIENTATION_LAYOUT_RETRIES) {
            renderView.postDelayed(
                {
                    applyOrientationLayout(context, renderView, orientationArg, attempt + 1, result)
                },
                ORIENTATION_LAYOUT_RETRY_DELAY_MS * (attempt + 1)
            )
            return
        }

        if (orientationArg == 2 && !isCurrentlyLandscapeDisplay && attempt < MAX_ORIENTATION_LAYOUT_RETRIES) {
            renderView.postDelayed(
                {
                    applyOrientationLayout(context, renderView, orientationArg, attempt + 1, result)
                },
                ORIENTATION_LAYOUT_RETRY_DELAY_MS * (attempt + 1)
            )
            return
        }

        renderView.applyCurrentScreenMode()
        result.success(null)
    }
}
