/*
 * Describes a user, the groups they belong to and their linked accounts, and parcels this as two
 * strings followed by two counted lists, with each element written inline by its own class.
 * Creator reads the strings, then the group list, then the account list, so the order here and in
 * createFromParcel must stay identical.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GroupUserBean(
        val userId:String = "",
        val nickName:String = "",
        val groupIdList:MutableList<GroupIdBean> = mutableListOf(),
        val accountList:MutableList<GroupAccountBean> = mutableListOf()
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(nickName)
        // Each list is prefixed by its size so the reader knows how many elements follow; one
        // group and two accounts give the stream userId, nickName, 1, group, 2, account, account.
        dest.writeInt(groupIdList.size)
        for(elem in groupIdList){
            elem.writeToParcel(dest,flags)
        }
        dest.writeInt(accountList.size)
        for(elem in accountList){
            elem.writeToParcel(dest,flags)
        }
    }

    class Creator : Parcelable.Creator<GroupUserBean> {
        override fun createFromParcel(parcel: Parcel): GroupUserBean {
            return GroupUserBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    MutableList(parcel.readInt()){
                        GroupIdBean.CREATOR.createFromParcel(parcel)
                    },
                    MutableList(parcel.readInt()){
                        GroupAccountBean.CREATOR.createFromParcel(parcel)
                    }
            )
        }

        override fun newArray(size: Int): Array<GroupUserBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupUserBean> = Creator()
    }
}
