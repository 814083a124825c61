package com.hm.pass.bean

/**
 * 展示文字的响应的内容
 */
data class ShowTextInfo(var uiDisplayMode : Int = 0, var uiDisplayPosition :Int = 0, var aucContent : String = "") {
}
