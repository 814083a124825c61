/*
 * Declared as a fun interface, so a Kotlin lambda can implement onRecordResult; filePath may be
 * null.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * A local MP4 recording or a downloaded record was written: requestId is the stream or download
 * handle, filePath the file written.
 */
fun interface IRecordMP4Listener {
    fun onRecordResult(requestId: Int, filePath: String?)
}
