/*
 * Describes camera management settings, meaning a camera count, a work type and a list of
 * CameraBean entries.
 */
package com.evlevio.smarthome.viewer.bean.config

data class CamMngBean(
    @JvmField val cameraCount: Int = 0,
    @JvmField val cameraWorkType: Int = 0,
    @JvmField val cameraList: MutableList<CameraBean> = mutableListOf()
) {
    fun getCameraCount(): Int = cameraCount

    fun getCameraWorkType(): Int = cameraWorkType

    fun getCameraList(): MutableList<CameraBean> = cameraList
}
