/*
 * Post-processes a firmware version check result before passing it to the caller's
 * ICheckVersionCallback, using upgrade state kept in NativeInternal. A NO_UPDATE answer is checked
 * against the cached target version and the upgrade status, and may become UPDATING. A NEED_UPDATE
 * answer that carries a version records that version as the target. Errors and other modes pass
 * through unchanged, and with a null callback the result is dropped.
 */
package com.evlevio.smarthome.viewer.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum
import com.hm.HmSdk

class CheckDevFirmwareVersionCallback(private val deviceId: String,
        private val callback: ICheckVersionCallback?) : ICheckVersionCallback {

    override fun onSuccess(updateMode: UpdateModeEnum?, version: String?, descUrl: String?) {
        var ret = updateMode
        var ver = version
        // Example: with a cached target of "2.1", a device reporting "2.0" and a status of
        // DOWNLOADING, the result becomes UPDATING, with "2.1" as the version if none came back;
        // if the device already reports "2.1", the NO_UPDATE result is passed on as is.
        if (ret === UpdateModeEnum.NO_UPDATE) {
            val upGradeVersionMap = NativeInternal.getInstance().upGradeVersionMap
            val devVersion = HmSdk.sdkInstance.newDeviceConfigInstance().getDeviceInfo(deviceId).deviceVersion
            var sameVersion = false
            var strUpVersion = ""
            if (upGradeVersionMap.containsKey(deviceId)) {
                strUpVersion = upGradeVersionMap[deviceId].toString()
                sameVersion = TextUtils.equals(devVersion, strUpVersion)
            }
            if (!sameVersion) {
                //设备升级版本检测
                if (TextUtils.isEmpty(ver)) {
                    ver = strUpVersion
                }
                val upGradeStatusMap = NativeInternal.getInstance().upGradeStatusMap
                if (upGradeStatusMap.containsKey(deviceId)) {
                    val bean = upGradeStatusMap[deviceId]
                    if (bean != null) {
                        val updateStatus = bean.updateStatus
                        if (updateStatus === UpdateStatusEnum.DOWNLOADING || updateStatus === UpdateStatusEnum.DOWNLOADED || updateStatus === UpdateStatusEnum.UPGRADING) {
                            ret = UpdateModeEnum.UPDATING
                        }
                    }
                }
            }
        } else if (ret === UpdateModeEnum.NEED_UPDATE && !TextUtils.isEmpty(ver)) {
            // Stored here so that a later NO_UPDATE check can compare the device's own version
            // against it.
            NativeInternal.getInstance().updateUpGradeVersion(deviceId, ver)
        }
        callback?.onSuccess(ret, ver, descUrl)
    }

    override fun onError(errCode: Int) {
        callback?.onError(errCode)
    }
}
