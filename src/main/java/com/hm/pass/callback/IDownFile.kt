/*
 * Success callback carrying a request id and the resulting file name.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IDownFile : IBaseCallback{

    fun onSuccess(requestId :Int,pucFileName:String)
}
