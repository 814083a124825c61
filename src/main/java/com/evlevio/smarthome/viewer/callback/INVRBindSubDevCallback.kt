/*
 * Request callback: success passes a nullable list of NvrChannelPairBean, and failure uses the
 * inherited onError.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean

/**
 * Channel pairs an NVR reports after binding sub-devices.
 */
interface INVRBindSubDevCallback : IBaseCallback {
    fun onSuccess(channelPairList: List<NvrChannelPairBean>?)
}
