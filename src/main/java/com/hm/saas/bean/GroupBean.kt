/*
 * Describes a group with its owner, counts and a tree of child groups, and flattens that tree into
 * a Parcel. writeToParcel writes nine scalar fields, then the child count, then each child
 * recursively. createFromParcel reads the same sequence and rebuilds the children by calling
 * itself, so both sides must list the fields in identical order.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable

data class GroupBean(val createGroupByService: Boolean = false,
                     val groupId: String = "",
                     val groupToken: String = "",
                     var groupName: String = "",
                     val ownerId: String = "",
                     var ownerNickName: String = "",
                     val groupCreateTime: String = "",
                     var deviceNum: Int = 0,
                     var userNum: Int = 0,
                     var sonGroupList: MutableList<GroupBean> = mutableListOf()): Parcelable {

    companion object CREATOR: Parcelable.Creator<GroupBean>{

        override fun createFromParcel(parcel: Parcel): GroupBean {
            // The Boolean travels as an int: writeToParcel stores 1 for true and 0 for false, and
            // any nonzero value reads back as true.
            val createGroupByService = parcel.readInt() != 0
            val groupId = parcel.readString()!!
            val groupToken = parcel.readString()!!
            val groupName = parcel.readString()!!
            val ownerId = parcel.readString()!!
            val ownerNickName = parcel.readString()!!
            val groupCreateTime = parcel.readString()!!
            val deviceNum = parcel.readInt()
            val userNum = parcel.readInt()

            // Example: a group with two childless children writes the count 2, then each child's
            // fields followed by its own count 0. The loop here reads two children, and each one
            // stops at that 0.
            val size = parcel.readInt()
            val sonGroupList = mutableListOf<GroupBean>()
            (0 until size).forEach { sonGroupList.add(GroupBean.createFromParcel(parcel)) }

            return GroupBean(createGroupByService,
                groupId,
                groupToken,
                groupName,
                ownerId,
                ownerNickName,
                groupCreateTime,
                deviceNum,
                userNum,
                sonGroupList)
        }

        override fun newArray(size: Int): Array<GroupBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (createGroupByService) 1 else 0)
        dest.writeString(groupId)
        dest.writeString(groupToken)
        dest.writeString(groupName)
        dest.writeString(ownerId)
        dest.writeString(ownerNickName)
        dest.writeString(groupCreateTime)
        dest.writeInt(deviceNum)
        dest.writeInt(userNum)
        dest.writeInt(sonGroupList.size)
        sonGroupList.forEach { it.writeToParcel(dest, flags) }
    }
}
