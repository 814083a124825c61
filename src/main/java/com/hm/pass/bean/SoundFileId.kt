/*
 * Wraps a single fileId string, empty by default, in its own data class.
 */
package com.hm.pass.bean

data class SoundFileId (var fileId : String = "") {
}
