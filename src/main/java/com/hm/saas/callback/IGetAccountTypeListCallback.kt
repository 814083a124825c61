/*
 * Callback contract that hands back the supported account types as an ArrayList of
 * AccountTypeEnum.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum

interface IGetAccountTypeListCallback : IBaseCallback {
    fun getAccountTypeList(accountTypeList: ArrayList<AccountTypeEnum>)
}
