/*
 * Extends IBaseCallback with one method that delivers a list of RingFileBn entries.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.bean.config.RingFileBn
import com.evlevio.smarthome.viewer.callback.IBaseCallback

interface IGetCloudSoundListCallBack :IBaseCallback{
    fun onGetCloudSoundList(soundList:List<RingFileBn>)
}
