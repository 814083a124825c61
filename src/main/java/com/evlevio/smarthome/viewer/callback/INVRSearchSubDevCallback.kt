/*
 * Request callback: success passes a nullable list of NvrSubDevInfoBean, and failure uses the
 * inherited onError.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean

/**
 * Sub-devices an NVR found while searching.
 */
interface INVRSearchSubDevCallback : IBaseCallback {
    fun onSuccess(subDevList: List<NvrSubDevInfoBean>?)
}
