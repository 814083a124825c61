/*
 * Holds the three integer fields of an algorithm node, each defaulting to -1, and carries them
 * through an Android Parcel. The Parcel constructor must read them in the same order that
 * writeToParcel writes them.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * @className: AlgorithmNodeBean
 * @description: 算法节点
 */
data class AlgorithmNodeBean(
    var algorithmId: Int = -1,

    var workType: Int = -1,

    var baseAlgorithmId: Int = -1
) : Parcelable {

    /**
     * Reads algorithmId, workType and baseAlgorithmId by position, so reordering either side
     * silently swaps the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(algorithmId)
        parcel.writeInt(workType)
        parcel.writeInt(baseAlgorithmId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlgorithmNodeBean> {
        override fun createFromParcel(parcel: Parcel): AlgorithmNodeBean {
            return AlgorithmNodeBean(parcel)
        }

        override fun newArray(size: Int): Array<AlgorithmNodeBean?> {
            return arrayOfNulls(size)
        }
    }
}
