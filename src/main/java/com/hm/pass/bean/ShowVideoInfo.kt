/*
 * Has the same file size, name and URL fields as ShowJpgInfo, plus uiDisplayMode; every field
 * defaults to zero or empty.
 */
package com.hm.pass.bean

data class ShowVideoInfo(var uiDisplayMode : Int = 0 , var uiFileSize : Int = 0, var aucFileName : String = "", var aucDownUrl : String="") {
}
