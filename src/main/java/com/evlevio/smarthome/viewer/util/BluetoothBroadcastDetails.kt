/*
 * Mutable holder filled field by field; until set, length and type are 0 and data is null, as
 * toString shows.
 */
package com.evlevio.smarthome.viewer.util

/**
 * One AD structure of a BLE advertisement: its length, its AD type and its payload as text
 * (hex, or the decoded license for service data).
 */
class BluetoothBroadcastDetails {
    var length: Int = 0
    var type: Int = 0
    var data: String? = null

    override fun toString(): String {
        return "BluetoothBroadcastDetails(length=$length, type=$type, data=$data)"
    }
}
