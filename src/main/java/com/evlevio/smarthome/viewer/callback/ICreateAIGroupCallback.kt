/*
 * Request callback whose success gives a nullable groupId, while failure goes to onError.
 */
package com.evlevio.smarthome.viewer.callback

interface ICreateAIGroupCallback : IBaseCallback {
    fun onSuccess(groupId: String?)
}
