/*
 * Carries an account's numeric type and its account string, and moves both across an Android
 * Parcel by writing the int first and then the string, and reading them back in that order.
 */
package com.hm.saas.bean

import android.os.Parcel
import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum

data class GroupAccountBean(var accountType: Int = 0,
                            var account: String = ""): Parcelable {

    val accountType_2: AccountTypeEnum
        get() = AccountTypeEnum.valueOfInt(accountType)

    companion object CREATOR : Parcelable.Creator<GroupAccountBean> {
        override fun createFromParcel(parcel: Parcel): GroupAccountBean {
            // Reads in the order writeToParcel wrote; the !! throws if the string slot held null.
            return GroupAccountBean(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GroupAccountBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(accountType)
        dest.writeString(account)
    }
}
