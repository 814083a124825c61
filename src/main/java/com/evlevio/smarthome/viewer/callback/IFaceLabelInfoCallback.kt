/*
 * Request callback whose success passes one nullable FaceLabelBean.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean

interface IFaceLabelInfoCallback : IBaseCallback {
    fun onSuccess(faceLabel: FaceLabelBean?)
}
