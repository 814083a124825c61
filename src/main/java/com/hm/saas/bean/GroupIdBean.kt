/*
 * Pairs a group id with a join time and makes the pair Parcelable by writing the two strings in
 * order and reading them back in that same order; GroupUserBean embeds these entries inline in its
 * own parcel.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GroupIdBean(
        var groupId: String = "",
        var joinTime: String = ""
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(groupId)
        dest.writeString(joinTime)
    }

    class Creator : Parcelable.Creator<GroupIdBean> {
        override fun createFromParcel(parcel: Parcel): GroupIdBean {
            return GroupIdBean(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GroupIdBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupIdBean> = Creator()
    }
}
