/*
 * Request callback with both counts as Int; failure goes through the inherited onError.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Progress of a record download in bytes; the download is complete when progress reaches total.
 */
interface IDownloadProgressCallback : IBaseCallback {
    fun onDownloadProgress(progress: Int, total: Int)
}
