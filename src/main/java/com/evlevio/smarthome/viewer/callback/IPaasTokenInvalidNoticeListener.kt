/*
 * Push listener that carries only the error code of the rejection.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The PaaS token was rejected; a new one is requested by the SDK while logged in.
 */
interface IPaasTokenInvalidNoticeListener {
    fun onPaasTokenInvalidNotice(errorCode: Int)
}
