/*
 * Request callback whose success gives a nullable labelFaceId, while failure goes to onError.
 */
package com.evlevio.smarthome.viewer.callback

interface ICreateFaceLabelCallback : IBaseCallback {
    fun onSuccess(labelFaceId: String?)
}
