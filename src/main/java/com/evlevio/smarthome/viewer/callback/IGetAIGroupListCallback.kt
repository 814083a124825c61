/*
 * Request callback whose success passes a nullable list of AIGroupBean.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.AIGroupBean

interface IGetAIGroupListCallback : IBaseCallback {
    fun onSuccess(aiGroupList: List<AIGroupBean>?)
}
