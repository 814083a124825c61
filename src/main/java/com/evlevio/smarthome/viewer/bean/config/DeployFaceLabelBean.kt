/*
 * Hand-written Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order: faceLabelId, then labelName.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A face label deployed on the device (entry of AIInfoBean.deployFaceLabelList).
 */
data class DeployFaceLabelBean(
    var faceLabelId: String = "",
    var labelName: String = "",
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel writes them; a null read back becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(faceLabelId)
        parcel.writeString(labelName)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static CREATOR field to rebuild the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeployFaceLabelBean> {
        override fun createFromParcel(parcel: Parcel): DeployFaceLabelBean {
            return DeployFaceLabelBean(parcel)
        }

        /**
         * Returns an array of nulls that the Parcel reader fills in.
         */
        override fun newArray(size: Int): Array<DeployFaceLabelBean?> {
            return arrayOfNulls(size)
        }
    }
}
