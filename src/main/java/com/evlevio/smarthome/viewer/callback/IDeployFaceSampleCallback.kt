/*
 * Request callback whose onSuccess still carries failed samples, so callers must check the list
 * even on success.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean

/**
 * Deploying face samples to a device; success lists the samples that could not be deployed.
 */
interface IDeployFaceSampleCallback : IBaseCallback {
    fun onSuccess(failFaceSampleList: List<FaceSampleBean>?)
}
