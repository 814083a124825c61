/*
 * Request callback whose success passes a nullable list of FaceSampleBean.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean

interface IFaceSampleCallback : IBaseCallback {
    fun onSuccess(faceSampleList: List<FaceSampleBean>?)
}
