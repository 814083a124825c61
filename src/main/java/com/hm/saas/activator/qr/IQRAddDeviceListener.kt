package com.hm.saas.activator.qr

/**
 * After getBindCodeSuccess, one pairing ends in exactly one of onAddedBySelf, onAddedByOther,
 * addDeviceToGroupSuccess or onError.
 */
interface IQRAddDeviceListener {

    /**
     * 获取绑定码成功
     */
    fun getBindCodeSuccess()

    /**
     * 设备已被当前用户添加
     * @param deviceId 设备ID
     */
    fun onAddedBySelf(deviceId: String)

    /**
     * 设备已被其他用户添加，而不是当前用户自己的
     * @param deviceId 设备ID
     * @param otherOwnerId 其他用户的ID
     * @param otherNickName 其他用户的昵称
     */
    fun onAddedByOther(deviceId: String, otherOwnerId: String?, otherNickName: String?)

    /**
     * 设备已加入默认分组
     */
    fun addDeviceToGroupSuccess(deviceId: String, groupId: String)

    /**
     * 错误信息回调
     */
    fun onError(errorCode: Int, debugMessage:String)

}
