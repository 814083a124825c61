package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IMergeAccountCallback : IBaseCallback {

    /**
     * 合并账号成功
     *
     * @param userId 用户id
     * @param userToken usertoken
     */
    fun onSuccess(userId: String, userToken: String)
}
