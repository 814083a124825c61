/*
 * Failures arrive through IBaseCallback; both success values are nullable.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

/**
 * A group was created: its id and the name it was given.
 */
interface ICreateGroupCallback : IBaseCallback {
    fun onSuccess(groupId: String?, groupName: String?)
}
