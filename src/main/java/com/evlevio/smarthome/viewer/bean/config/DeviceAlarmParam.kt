/*
 * Stores device alarm settings as strings and adds typed accessors that convert the volume to and
 * from an Int and the lamp flag to and from a Boolean.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceAlarmParam(
    var Duration: String = "",
    var FileName: String = "",
    var LampFlag: String = "",
    private var Volume: String = ""


) : Parcelable {

    /**
     * Parses the stored string, so a non-numeric value such as "" or "abc" is logged and read as
     * 0.
     */
    fun getVolume(): Int {
        try {
            return Volume.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun setVolume(volume: Int) {
        this.Volume = volume.toString()
    }

    /**
     * Only the exact string "1" counts as on, so "0", "" or any other value reads as false.
     */
    fun isLampFlag(): Boolean {
        return LampFlag == "1"
    }

    fun setLampFlag(boolean: Boolean) {
        this.LampFlag = if (boolean) "1" else "0"
    }

}
