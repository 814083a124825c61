package com.hm.saas.api

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.hm.saas.bean.GroupBean
import com.hm.saas.bean.GroupDeviceBean
import com.hm.saas.bean.GroupFriendBean
import com.hm.saas.bean.GroupUserBean
import com.hm.saas.bean.SaasDeviceBean
import com.hm.saas.callback.ICreateGroupCallback
import kotlinx.coroutines.Job
import java.util.Collections

/**
 * Calls that change server state take a nullable callback and return an ITask for the running
 * request, so null may be passed when the result is not needed. Plain getters such as
 * getDeviceList, queryGroup and getGroupInfoList return at once with no callback, and several have
 * nullable results that must be checked. getSaasDeviceListEx differs: it returns a coroutine Job
 * and hands its possibly null list to a Kotlin lambda.
 */
interface IHMGroupManager {


    /**
     * 获取本地的设备列表
     * @return 设备列表
     */
    val deviceList: List<GroupDeviceBean>

    /**
     * 自动创建家庭群组
     * @param callback
     * @return 当前的任务处理
     */
    fun autoCreateFamilyGroup(callback: ICreateGroupCallback?): ITask?

    /**
     * 在已有群下创建子群
     * @param parentGid 父群ID
     * @param groupName 新建的群名
     * @param groupDesc 群描述
     * @param callback
     * @return 当前的任务处理
     */
    fun createNewChildGroup(
        parentGid: String,
        groupName: String,
        groupDesc: String,
        callback: ICreateGroupCallback?
    ): ITask

    /**
     * 创建非子群的新群
     * @param groupName 群名
     * @param groupDesc 群描述
     * @param callback
     * @return 当前的任务处理
     */
    fun createNewGroup(
        groupName: String,
        groupDesc: String,
        callback: ICreateGroupCallback?
    ): ITask

    /**
     * 添加设备到指定群里
     * @param groupId 群Id
     * @param deviceId 设备Id
     * @param deviceName 设备在群中名称
     * @param callback
     * @return 当前的任务处理
     */
    fun addDeviceInGroup(
        groupId: String,
        deviceId: String,
        deviceName: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 移除群中的指定设备
     * @param groupId 群Id
     * @param deviceId 设备Id
     * @param callback
     * @return 当前的任务处理
     */
    fun removeDevice(
        groupId: String,
        deviceId: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 设置设备在群中名称
     * @param groupId 群Id
     * @param deviceId 设备Id
     * @param deviceName 设备在群中名称
     * @param callback
     * @return 当前的任务处理
     */
    fun setDeviceName(
        groupId: String,
        deviceId: String,
        deviceName: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 获取当前账号下的群列表
     * @return 群列表
     */
    val groupInfoList: List<GroupBean>

    /**
     * 更新指定群的群名和群描述
     * @param groupId 群Id
     * @param groupName 群名
     * @param groupDesc 群描述
     * @param callback
     * @return 当前的任务处理
     */
    fun setGroupInfo(
        groupId: String,
        groupName: String,
        groupDesc: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 刷新群信息
     * @param groupId 群Id
     * @param callback
     * @return 当前的任务处理
     */
    fun refreshGroupInfo(groupId: String, callback: IResultCallback?): ITask

    /**
     * 查询指定的群信息
     * @param groupId 群Id
     * @return 指定群信息
     */
    fun queryGroup(groupId: String): GroupBean?

    /**
     * 查询设备在群中的信息
     * @param deviceId 设备id
     * @return 指定设备
     */
    fun querySaasDevice(deviceId: String): GroupDeviceBean?

    /**
     * 获取当前群的设备名称
     * @param deviceId 设备id
     * @return 群中设备名称
     */
    fun getGroupDeviceName(deviceId: String): String?

    /**
     * 自主退出群组
     * @param groupId 群id
     * @return 当前的任务操作
     */
    fun userExitGroup(
        groupId: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 踢出群成员
     * @param groupId 群id
     * @param userId 要移除或踢出群的用户id
     * @return 当前的任务操作
     */
    fun removeUser(
        groupId: String,
        userId: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 获取用户列表
     * @return 用户列表
     */
    val userList: List<GroupUserBean>

    /**
     * 刷新设备列表
     */
    fun refreshDeviceList()

    /**
     * 使用账号拉人入群
     * @param groupId 群id
     * @param account 被邀请人的手机号或邮箱
     * @param accountType 账号类型
     */
    fun inviteUserToGroupByAccount(
        groupId: String,
        account: String,
        accountType: AccountTypeEnum,
        callback: IResultCallback?
    ): ITask

    /**
     * 使用userId方式拉人入群
     * @param groupId 群id
     * @param userId 被邀请人的userId
     */
    fun inviteUserToGroupByUserId(
        groupId: String,
        userId: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 获取群的关系网络列表
     * @param groupId 群id
     */
    fun getGroupFriendList(groupId: String): List<GroupFriendBean>

    /**
     * 获取当前用户的Inner IoT列表
     */
    val userInnerIotList: List<InnerIoTBean>

    /**
     * 获取云上的设备列表
     */
    fun getSaasDeviceListEx(callback: (MutableList<SaasDeviceBean>) -> Unit): Job?

    /**
     * One list shared by every implementation across the process. The reference is a val and is
     * never replaced; only its contents change. Collections.synchronizedList locks each single
     * call such as add or clear, but iteration, forEach or a check-then-act sequence is not
     * atomic. Wrap those in synchronized(memoryDeviceList) { ... }, or another thread can modify
     * the list mid-loop and cause ConcurrentModificationException.
     */
    companion object {
        /**
         * 暂存saas设备列表
         */
        val memoryDeviceList = Collections.synchronizedList(ArrayList<SaasDeviceBean>());
    }
}
