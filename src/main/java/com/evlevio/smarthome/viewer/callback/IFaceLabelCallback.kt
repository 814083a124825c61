/*
 * Request callback whose success passes a nullable list of FaceLabelBean.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean

interface IFaceLabelCallback : IBaseCallback {
    fun onSuccess(faceLabelList: List<FaceLabelBean>?)
}
