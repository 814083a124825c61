/*
 * Callback contract that delivers a user id string on success.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IGetUserIdCallback : IBaseCallback{
    /**
     *
     * @param userId String 用户Id
     */
    fun onSuccess(userId:String)
}
