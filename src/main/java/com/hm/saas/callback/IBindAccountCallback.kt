package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IBindAccountCallback : IBaseCallback {

    /**
     * 绑定成功
     *
     * @param mergeFlag 合并标志
     * @param mergeToken 合并token
     */
    fun onSuccess(mergeFlag: Int, mergeToken: String)
}
