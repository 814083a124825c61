package com.evlevio.smarthome.viewer.callback

/**
 * PTZ状态
 */
interface IPTZStatusCallback: IBaseCallback {
    /**
     * PTZ状态
     */
    fun onSuccess(ptzStatus:Int)


}
