/*
 * Success callback carrying a request id, JPEG data as a String, and its length.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IReqJpgStatus : IBaseCallback {
    fun onSuccess(requestId: Int,pucJpgData:String,uiJpgLen:Int)
}
