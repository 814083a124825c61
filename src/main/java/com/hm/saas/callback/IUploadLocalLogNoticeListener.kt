/*
 * Listener that receives a text description as a local log upload notice.
 */
package com.hm.saas.callback

interface IUploadLocalLogNoticeListener {
    fun onUploadNotice(describe: String)
}
