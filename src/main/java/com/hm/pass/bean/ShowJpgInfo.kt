/*
 * Holds fileSize, aucFileName and aucDownUrl for a JPG, defaulting to zero or empty strings.
 */
package com.hm.pass.bean

data class ShowJpgInfo(var fileSize : Int = 0 , var aucFileName : String = "" ,var aucDownUrl : String = "") {
}
