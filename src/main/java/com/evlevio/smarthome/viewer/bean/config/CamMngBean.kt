package com.evlevio.smarthome.viewer.bean.config

/**
 * By default there are zero cameras and an empty, mutable camera list.
 */
data class CamMngBean(
    val cameraCount: Int = 0,
    val cameraWorkType: Int = 0,
    val cameraList: MutableList<CameraBean> = mutableListOf()
)
