/*
 * Adds a device by its license through a chain of asynchronous requests: a status query finds the
 * device and its owner, then an unowned device gets a family group created or fetched, and is then
 * put in that group. Each step's result goes to the listener set by the latest addDevice. Each
 * request's task is kept in taskList so that release can cancel the chain, and addDevice calls
 * release first so that at most one chain is tracked.
 */
package com.hm.saas.activator.license

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.HmSdk
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum

/*
 * 功能描述：license添加类
 *
 */
class HMLicenseAddManager {

    /**
     * Replaced by each addDevice call; every callback reads it when it fires, so replies go to the
     * most recent listener.
     */
    private var addDeviceListener: ILicenseAddDeviceListener? = null
    private val TAG = "HMLicenseAddManager"
    private val taskList = mutableListOf<ITask>()
    /**
     * The signed-in user, read at each owner check: the manager is made at init_sdk, before login.
     */
    private val userId get() = HmSdk.getSdkInstance().newUserInfoManager().userId

    //添加设备
    fun addDevice(license: String, callback: ILicenseAddDeviceListener) {
        // Cancels the tasks of any earlier chain before the new listener is stored.
        release()
        addDeviceListener = callback
        val task = HmSdk.getSdkInstance().newUserInfoManager().queryDeviceStatusById(
            IDTypeEnum.LICENSE,
            license,
            object : IQueryDeviceStatusListener {
                override fun onError(errorCode: Int) {
                    ZJLog.i(TAG, "getDeviceStatusInfo onError errorCode = $errorCode")
                    addDeviceListener?.onError(errorCode)
                }

                override fun getDeviceStatusInfo(
                    errorCode: Int,
                    deviceId: String,
                    deviceStatus:DeviceStatusEnum,
                    ownerId: String,
                    nickName: String
                ) {
                    ZJLog.i(
                        TAG,
                        "getDeviceStatusInfo onSuccess errorCode = $errorCode deviceId = $deviceId deviceStatus = $deviceStatus ownerId = $ownerId nickName = $nickName"
                    )

                    // An empty ownerId means no owner: with errorCode 0 and deviceId "d1" the
                    // chain goes on to checkGroup("d1"); otherwise the query's errorCode is
                    // reported.
                    if (ownerId.isEmpty()) {
                        if (errorCode == 0 && deviceId.isNotEmpty()) {
                            checkGroup(deviceId)
                        } else {
                            addDeviceListener?.onError(errorCode)
                        }
                    } else {
                        // userId is read at this point, so the comparison uses whoever is signed
                        // in when the reply arrives.
                        if (userId == ownerId) {
                            addDeviceListener?.onAddedBySelf(deviceId)
                        } else {
                            addDeviceListener?.onAddedByOther(deviceId, ownerId, nickName)
                        }
                    }
                }
            })
        taskList.add(task)
    }


    private fun checkGroup(deviceId: String) {
        val task = HmSdk.getSdkInstance().newGroupManager().autoCreateFamilyGroup(object : ICreateGroupCallback {
            override fun onSuccess(parentGid: String?, parentGToken: String?) {
                ZJLog.i(TAG, "autoCreateFamilyGroup onSuccess parentGid = $parentGid parentGToken = $parentGToken")

                // A success without a group id is reported as GROUPNOTHERE rather than adding the
                // device to an empty group.
                if (parentGid.isNullOrEmpty()) {
                    addDeviceListener?.onError(ErrorEnum.GROUPNOTHERE.intValue())
                } else {
                    deviceAddToGroup(parentGid, deviceId)
                }
            }

            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "autoCreateFamilyGroup errorCode = $errorCode")
                addDeviceListener?.onError(errorCode)
            }
        })

        // This call can return a null task, which is then not tracked and so not cancelled by
        // release.
        task?.let {
            taskList.add(it)
        }
    }

    private fun deviceAddToGroup(groupId: String, deviceId: String) {
        val task = HmSdk.getSdkInstance().newGroupManager().addDeviceInGroup(groupId, deviceId, "", object : IResultCallback {
            override fun onSuccess() {
                ZJLog.i(TAG, "addDeviceInGroup Success")
                addDeviceListener?.addDeviceToGroupSuccess(deviceId, groupId)
            }

            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "addDeviceInGroup errorCode = $errorCode")
                addDeviceListener?.onError(errorCode)
            }
        })

        taskList.add(task)
    }


    /**
     * Clearing the list after cancelling means a second call has nothing left to cancel.
     */
    fun release() {
        for (task in taskList) {
            task.cancelRequest()
        }
        taskList.clear()
    }
}
