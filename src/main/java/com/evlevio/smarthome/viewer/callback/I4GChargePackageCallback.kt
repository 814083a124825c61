/*
 * Request callback: the package arrives in onGet4GChargePackage and may be null, while failures go
 * to the inherited onError.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean

/**
 * The 4G data package of a device.
 */
interface I4GChargePackageCallback : IBaseCallback {
    fun onGet4GChargePackage(chargePackage: I4GChargePackageBean?)
}
