/*
 * Only isWriteSuccess can change; the bytes, listener and flag are fixed at construction.
 */
package com.evlevio.smarthome.viewer.bean

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener

/**
 * One queued BLE write: the bytes to send, who to tell about the outcome, and whether the device
 * is a LongTong one. isWriteSuccess is set by the write and acknowledgement callbacks.
 */
class BleWriteDate(
    val msg: ByteArray,
    val listener: OnBleWriteListener?,
    val isLongTong: Boolean
) {
    /**
     * Volatile, so a value set on a callback thread is seen by other threads that read it.
     */
    @Volatile
    var isWriteSuccess: Boolean = false
}
