/*
 * Success hands over the total, used and available sizes together in one call.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback

/**
 * TF card sizes of a device. A card error (errType other than 0) arrives through onError with
 * that errType.
 */
interface IGetTFCardInfoCallback : IBaseCallback {
    fun onSuccess(totalSize: Int, usedSize: Int, availableSize: Int)
}
