/*
 * A nullable status and an Int error code arrive through one method for every change.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseListener
import com.hm.saas.constant.ServerStatusEnum

/**
 * Link state to the SaaS server, with the error that caused a change.
 */
interface IServerStatusListener : IBaseListener {
    fun onServerStatusChange(serverStatus: ServerStatusEnum?, errorCode: Int)
}
