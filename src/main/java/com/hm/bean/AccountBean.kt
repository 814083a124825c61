/*
 * Gson-mapped account record pairing a numeric type with an account string.
 */
package com.hm.bean

import com.google.gson.annotations.SerializedName

data class AccountBean(
    @SerializedName("AccountType") var accountType:Int = 0,
    @SerializedName("Account") var account:String = "",
)
