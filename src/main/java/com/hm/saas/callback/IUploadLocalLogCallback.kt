/*
 * Callback contract that returns the file id of an uploaded local log.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IUploadLocalLogCallback : IBaseCallback {
    fun onSuccess(fileId:String)
}
