/*
 * Carries an algorithm service setting (open flag, type and service id) through an Android Parcel,
 * with the three ints written and read in the same order. Equality and hashing use serviceId
 * alone, so sets and map keys treat two beans with the same id as one even if their flags or types
 * differ.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * @className: AlgorithmServiceBean
 * @description: 算法配置
 */
data class AlgorithmServiceBean(
    var openFlag: Int = 0,
    var aiIotType: Int = 0,
    var serviceId: Int = 0,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(openFlag)
        parcel.writeInt(aiIotType)
        parcel.writeInt(serviceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Identity is the service id only
    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else if (other !is AlgorithmServiceBean) {
        false
    } else {
        serviceId == other.serviceId
    }

    override fun hashCode(): Int = serviceId

    /**
     * Only an openFlag of 1 counts as open; 0 or any other value, such as 2, gives false.
     */
    val isOpen: Boolean get() = openFlag == 1

    companion object CREATOR : Parcelable.Creator<AlgorithmServiceBean> {
        override fun createFromParcel(parcel: Parcel): AlgorithmServiceBean {
            return AlgorithmServiceBean(parcel)
        }

        override fun newArray(size: Int): Array<AlgorithmServiceBean?> {
            return arrayOfNulls(size)
        }
    }
}
