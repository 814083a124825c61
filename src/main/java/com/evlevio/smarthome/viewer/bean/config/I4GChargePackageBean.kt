package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 4G data package of a device, filled by NativeInternal.onGet4GPackage. total and remain are the
 * package's data amounts as the device reports them.
 */
@Parcelize
data class I4GChargePackageBean(
    var status: Int = 0,
    var total: Int = 0,
    var remain: Int = 0,
    var expireTime: String = "",
    // true when the SIM is the platform's own card
    var platCard: Boolean = false,
    // true when no package has been bought yet
    var firstBuy: Boolean = false,
    var pendFlag: Int = 0,
) : Parcelable
