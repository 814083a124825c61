/*
 * Delivers the result of a WeChat push binding query: the WeChat user id, the decoded status and a
 * description.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum

/**
 * Current WeChat push binding of the account.
 */
interface IWeChatCurStatusCallback : IBaseCallback {
    fun onSuccess(wxUserId: String?, status: WeChatPushStatusEnum?, desc: String?)
}
