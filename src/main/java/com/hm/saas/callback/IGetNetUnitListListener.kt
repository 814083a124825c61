/*
 * Callback contract that delivers a list of NetUnitBean entries on success.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback
import com.hm.saas.bean.NetUnitBean

interface IGetNetUnitListListener : IBaseCallback {
    fun onSuccess(list: List<NetUnitBean>)
}
