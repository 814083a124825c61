/*
 * Holds one group member's identity and linked accounts, and writes them to an Android Parcel in a
 * fixed order: four strings, an account count, then each account written inline by its own
 * writeToParcel. Creator reads the same sequence back, so writeToParcel and createFromParcel must
 * change together, or every later field is read from the wrong position.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GroupFriendBean(
        var userId: String = "",
        var nickName: String = "",
        var groupId: String = "",
        var joinTime: String = "",
        var accountList: MutableList<GroupAccountBean> = mutableListOf()
):Parcelable{
    /**
     * Returns the account of the first linked entry, or an empty string when accountList is empty,
     * so callers never index into an empty list.
     */
    fun getFirstAccount():String{
        return if(accountList.isNotEmpty()){
            accountList[0].account
        }else{
            ""
        }
    }



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(nickName)
        dest.writeString(groupId)
        dest.writeString(joinTime)
        dest.writeInt(accountList.size)
        for(elem in accountList){
            elem.writeToParcel(dest,flags)
        }

    }

    class Creator : Parcelable.Creator<GroupFriendBean> {
        override fun createFromParcel(parcel: Parcel): GroupFriendBean {
            // Reads the fields in write order. The !! throws if a null string comes back, which
            // writeToParcel never writes because every string field is non-null.
            return GroupFriendBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    MutableList(parcel.readInt()){
                        GroupAccountBean.CREATOR.createFromParcel(parcel)
                    }
            )
        }

        override fun newArray(size: Int): Array<GroupFriendBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupFriendBean> = Creator()
    }
}
