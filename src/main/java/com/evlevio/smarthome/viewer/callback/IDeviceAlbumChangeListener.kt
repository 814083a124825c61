/*
 * Push listener with a single nullable id and no error path.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The AI album of the device (or IoT item) iotId changed.
 */
interface IDeviceAlbumChangeListener {
    fun update(iotId: String?)
}
