/*
 * Request callback in which both the list and each ImageBean in it may be null.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.ImageBean

/**
 * Images stored for one day.
 */
interface IImageListCallback : IBaseCallback {
    fun onSuccess(imageList: List<ImageBean?>?)
}
