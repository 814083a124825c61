/*
 * A change signal without parameters, so every listener fetches the current binding itself after
 * being notified.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The WeChat push binding of the account changed; the new state is read with
 * getWechatCurrentStatus.
 */
interface IWeChatStatusChangeListener {
    fun onWeChatStatusChange()
}
