/*
 * Wraps a DeviceComboReq under a single BODY field, which cannot be null.
 */
package com.evlevio.smarthome.viewer.api.net.bean

data class DeviceComboOuterReq(
    val BODY: DeviceComboReq
)
