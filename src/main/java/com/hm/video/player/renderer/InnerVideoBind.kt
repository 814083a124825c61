/*
 * Holds a top margin measured from the parent together with the list of bound surface views.
 */
package com.hm.video.player.renderer

import com.hm.video.player.SingleGLSurfaceViewV2

data class InnerVideoBind(
    /**
     * 距离父布局(顶部)的高度
     */
    var topMargin: Int = 0,
    /**
     *
     * 绑定的画面
     */
    var bindViews: MutableList<SingleGLSurfaceViewV2> = ArrayList()
)
