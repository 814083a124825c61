/*
 * Request callback whose success gives a nullable faceId, while failure uses the inherited
 * onError.
 */
package com.evlevio.smarthome.viewer.callback

interface IAddFaceSampleCallback : IBaseCallback {
    fun onSuccess(faceId: String?)
}
