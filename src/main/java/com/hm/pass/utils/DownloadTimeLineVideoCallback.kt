/*
 * Callback contract for a timeline video download: success, failure and progress.
 */
package com.hm.pass.utils

import java.io.File

interface DownloadTimeLineVideoCallback {

    fun onDownloadSuccess(mergeCompleteVideoDir: String?, fileArray: Array<out File>?)

    fun onDownloadFail(errorCode: Int, msg: String?)

    fun onProgress(percent: Int)

}
