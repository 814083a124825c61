/*
 * Derives display values from a user's accounts: a nickname that falls back to the first account,
 * the first email-type account, and the first account itself.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.google.gson.annotations.SerializedName

data class UserCommonData(
    @SerializedName("Accounts") var accounts: List<AccountBean> = mutableListOf(),
    var Icon: String = "",
    var Name: String = ""
) {
    val nickName: String
        get() {
            val nick = if (accounts.isNotEmpty()) accounts[0].account else ""
            // A non-empty Name wins, and an empty Name with no accounts yields an empty string.
            return if (Name.isEmpty() && nick.isNotEmpty()) nick else Name
        }

    val emailAccount: String?
        get() {
            return if (accounts.isNotEmpty()) {
                // Stays null when no account has the email type.
                var email: String? = null
                for (accountBean in accounts) {
                    if (accountBean.accountType == AccountTypeEnum.EMAIL.intValue()) {
                        email = accountBean.account
                        break
                    }
                }
                email
            } else null
        }

    val firstAccount: String
        get() {
            return if (accounts.isNotEmpty()) accounts[0].account else ""
        }
}
