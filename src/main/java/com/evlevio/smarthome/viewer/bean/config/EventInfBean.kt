/*
 * Describes an event with its id, on/off flag, name and optional algorithm list, and identifies
 * events by their id alone.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class EventInfBean(
    var eventId: Int = -1,
    var openFlag: Int = -1,// 开启状态，0为关闭，1为开启
    var name: String = "",
    var algorithmIdList: MutableList<AlgorithmIdBean>? = null
) : Parcelable {

    /**
     * The default openFlag of -1 also counts as not open.
     */
    fun isOpen() = openFlag == 1

    /**
     * Two beans with the same eventId are equal even if their name, flag or list differ, and
     * hashCode returns eventId to keep hashed collections consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventInfBean) return false
        return this.eventId == other.eventId
    }

    override fun hashCode(): Int {
        return this.eventId
    }
}
