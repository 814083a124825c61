/*
 * Extends IBaseListener to receive raw custom data bytes tagged with a device id.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.callback.IBaseListener

interface IRecvCustomCmdListener: IBaseListener {

    /**
     * 接受到自定义的信号
     *
     * @param deviceId
     * @param data
     */
    fun onRecvCustomData(deviceId: String,data: ByteArray)
}
