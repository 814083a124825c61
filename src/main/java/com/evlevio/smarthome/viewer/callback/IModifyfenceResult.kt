/*
 * Request callback: success passes the Int regionId, and failure goes to onError.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Adding an electronic fence; success gives the id of the new region.
 */
interface IModifyfenceResult : IBaseCallback {
    fun onSuccess(regionId: Int)
}
