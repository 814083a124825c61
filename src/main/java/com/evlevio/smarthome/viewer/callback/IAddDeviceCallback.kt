/*
 * Outcomes of adding a device: added, bound, status changes, errors, or already added by this user
 * or by another user, the last two with an owner or user id and a nickname.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.BLEModel

interface IAddDeviceCallback {
    //设备添加成功
    fun onAddDeviceSuccess(model: BLEModel, deviceId: String)

    // 设备回调
    fun onDeviceBindSuccess(model: BLEModel, deviceId: String)

    // 设备回调状态变化
    fun onBleDeviceStatusChanged(model: BLEModel )

    //错误
    fun onError(model: BLEModel, errorMsg: String)

    // 设备已经被本人添加(不用管)
    fun onAddedBySelf(model: BLEModel, deviceId: String, ownerId: String, nickName: String)

    //设备已经被他人添加（提醒用户去删除重新添加）
    fun onAddedByOther(model: BLEModel, deviceId: String, userId: String, nickName: String)
}
