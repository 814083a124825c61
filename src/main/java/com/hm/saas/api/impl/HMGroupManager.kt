/*
 * Exposes group, device and user data from NativeGroup, and wraps each group change in a BaseTask
 * whose startRequest runs one NativeUser call and reports to the caller's callback. Lookups walk
 * the group tree depth first through the recursive findGroupById extension. getSaasDeviceListEx
 * turns the native device list into SaasDeviceBean entries on an IO coroutine, sorts them into
 * groups, refills IHMGroupManager.memoryDeviceList, and then sends the result to the callback on
 * the main dispatcher. autoCreateFamilyGroup reads the cached group tree to decide whether a child
 * group must be created.
 */
package com.hm.saas.api.impl

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.HmSdk
import com.hm.pass.bean.SubDeviceBean
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.bean.GroupBean
import com.hm.saas.bean.GroupDeviceBean
import com.hm.saas.bean.GroupFriendBean
import com.hm.saas.bean.GroupUserBean
import com.hm.saas.bean.SaasDeviceBean
import com.hm.saas.bean.copyFormGroupDevice
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.nativeimpl.NativeGroup
import com.hm.saas.nativeimpl.NativeUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Has no fields of its own, so every list getter reads NativeGroup again on each access and
 * reflects the native cache at that moment.
 */
class HMGroupManager : IHMGroupManager {
    override val groupInfoList: List<GroupBean> get() {
        return NativeGroup.groupList
    }

    override val deviceList: List<GroupDeviceBean> get() {
        return NativeGroup.groupDeviceList
    }

    override val userList: List<GroupUserBean> get() {
        return NativeGroup.groupUserList
    }

    /**
     * Builds one GroupFriendBean for each user who has an entry for groupId; the break stops
     * duplicate entries from adding the same user twice. Example: users U1 with groups [g1, g2]
     * and U2 with [g3] give one result, for U1, when groupId is g2. The list is empty when no user
     * matches.
     */
    override fun getGroupFriendList(groupId: String): List<GroupFriendBean> {
        val result = ArrayList<GroupFriendBean>()
        userList.forEach { user ->
            for (groupFriend in user.groupIdList) {
                if (groupFriend.groupId == groupId) {
                    result.add(GroupFriendBean().also {
                        it.groupId = groupId
                        it.joinTime = groupFriend.joinTime
                        it.userId = user.userId
                        it.nickName = user.nickName
                        it.accountList = user.accountList
                    })
                    break
                }
            }
        }
        return result
    }

    override val userInnerIotList: List<InnerIoTBean> get() {
        return NativeGroup.getOwnerModuleList()
    }

    /**
     * Makes the same native call as createNewChildGroup, but with an empty parent id.
     */
    override fun createNewGroup(groupName: String, groupDesc: String, callback: ICreateGroupCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.createGroup("", groupName, groupDesc)
                }, callback
            )
        }
    }

    override fun createNewChildGroup(
        parentGid: String, groupName: String, groupDesc: String, callback: ICreateGroupCallback?
    ): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.createGroup(parentGid, groupName, groupDesc)
                }, callback
            )
        }
    }

    /**
     * Returns null whenever no task is started; the callback has then already been answered. The
     * root is the last group in the list with a non-empty id owned by the current user, because
     * forEach does not stop early: with groups [A, B] both owned, B is used.
     */
    override fun autoCreateFamilyGroup(callback: ICreateGroupCallback?): ITask? {
        val userId = HmSdk.sdkInstance.newUserInfoManager().userId
        val groupList = groupInfoList
        if (groupList.isNotEmpty()) {
            var rootGroup: GroupBean? = null
            groupList.forEach {
                if (!it.groupId.isNullOrEmpty()) {
                    if (it.ownerId == userId) {
                        rootGroup = it
                    }
                }
            }
            // No owned root group gives the same error as an empty group list.
            if (rootGroup == null) {
                callback?.onError(ErrorEnum.GROUPNOTHERE.intValue())
                return null
            }
            val sonGroupList = rootGroup!!.sonGroupList
            if (sonGroupList.isNotEmpty()) {
                sonGroupList.forEach { innerGroup ->
                    if (!innerGroup.groupId.isNullOrEmpty()) {
                        if (innerGroup.ownerId == userId) {
                            // forEach is inline, so this return leaves autoCreateFamilyGroup
                            // itself. An existing owned child group is reported as success with
                            // its id and token, and no new group is created.
                            callback?.onSuccess(innerGroup.groupId, innerGroup.groupToken)
                            return null
                        }
                    }
                }
                // Reached only when no owned child exists; a child named "DefFamily" is then
                // created under the root, the same as when the root has no children at all.
                return createNewChildGroup(
                    rootGroup!!.groupId, "DefFamily", "This group create by Android", callback
                )
            } else {
                return createNewChildGroup(
                    rootGroup!!.groupId, "DefFamily", "This group create by Android", callback
                )
            }
        } else {
            callback?.onError(ErrorEnum.GROUPNOTHERE.intValue())
            return null
        }
    }

    override fun setGroupInfo(groupId: String, groupName: String, groupDesc: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.setGroupInfo(groupId, groupName, groupDesc)
                }, callback
            )
        }
    }

    override fun inviteUserToGroupByUserId(groupId: String, userId: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.addUserToGroupByUserId(groupId, userId, "")
                }, callback
            )
        }
    }

    override fun inviteUserToGroupByAccount(
        groupId: String, account: String, accountType: AccountTypeEnum, callback: IResultCallback?
    ): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    // The account type is sent to the native layer as its integer value.
                    NativeUser.addUserToGroupByAccount(groupId, accountType.intValue(), account, "")
                }, callback
            )
        }
    }

    override fun removeUser(groupId: String, userId: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.removeUserFromGroup(groupId, userId)
                }, callback
            )
        }
    }

    override fun userExitGroup(groupId: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.exitGroup(groupId)
                }, callback
            )
        }
    }

    /**
     * Wraps the caller's callback so that, on success, the device is subscribed through
     * addSubscribeOneDevice before onSuccess is forwarded; error codes pass through unchanged.
     */
    override fun addDeviceInGroup(groupId: String, deviceId: String, deviceName: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.addDeviceToGroup(groupId, deviceId, deviceName)
                }, object : IResultCallback {
                    override fun onSuccess() {
                        HmSdk.sdkInstance.addSubscribeOneDevice(SubDeviceBean(did = deviceId))
                        callback?.onSuccess()
                    }

                    override fun onError(errorCode: Int) {
                        callback?.onError(errorCode)
                    }
                }
            )
        }
    }

    override fun removeDevice(groupId: String, deviceId: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.removeDevice(groupId, deviceId)
                }, callback
            )
        }
    }

    override fun refreshGroupInfo(groupId: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    NativeUser.refreshGroupInfo(groupId)
                }, callback
            )
        }
    }

    override fun setDeviceName(groupId: String, deviceId: String, deviceName: String, callback: IResultCallback?): ITask {
        return BaseTask().apply {
            startRequest(
                {
                    // Both trailing numeric arguments are always sent as 0.0; only the name comes
                    // from the caller.
                    NativeUser.setDeviceInfoInGroup(groupId, deviceId, deviceName, 0.0, 0.0)
                }, callback
            )
        }
    }

    /**
     * With no devices, the callback runs at once on the calling thread with an empty list, null is
     * returned, and memoryDeviceList is left unchanged. Otherwise the returned Job is the IO
     * coroutine that does the work.
     */
    override fun getSaasDeviceListEx(callback: ((MutableList<SaasDeviceBean>) -> Unit)): Job? {
        val deviceList = this.deviceList
        return if (deviceList.isEmpty()) {
            callback.invoke(ArrayList<SaasDeviceBean>())
            null
        } else {
            return CoroutineScope(Dispatchers.IO).launch {
                val memoryList: MutableList<SaasDeviceBean> = ArrayList()
                val petFeederList: MutableList<SaasDeviceBean> = ArrayList()
                val ownerList: MutableList<SaasDeviceBean> = ArrayList()
                val normalList: MutableList<SaasDeviceBean> = ArrayList()
                deviceList.forEach {
                    val deviceId = it.deviceId
                    // The presence of each device is stored in NativeInternal before its bean is
                    // built, so status is updated even for devices whose group lookup fails.
                    NativeInternal.getInstance().putDeviceStatus(deviceId, it.presence)
                    val saasDeviceBean = SaasDeviceBean()
                    saasDeviceBean.copyFormGroupDevice(it)
                    val groupId = saasDeviceBean.groupId
                    val groupBean = queryGroup(groupId)
                    // A device whose group is not in the tree counts as owned and gets an empty
                    // ownerId.
                    if (groupBean == null) {
                        saasDeviceBean.ownerId = ""
                        saasDeviceBean.isOwner = true
                    } else {
                        saasDeviceBean.ownerId = groupBean.ownerId
                        // The device counts as owned when the group has no owner id or the owner
                        // is the signed-in user.
                        saasDeviceBean.isOwner = ((groupBean.ownerId.isNullOrEmpty())
                                || (groupBean.ownerId == HmSdk.sdkInstance.newUserInfoManager().userId))
                    }
                    val userList = this@HMGroupManager.userList
                    // Only the first user who belongs to the device's group is used: the breaks on
                    // both paths end the loop after that user. That user's nickname is always
                    // copied, and the first account is copied only when it is non-empty.
                    for (groupUserBean in userList) {
                        var isEqualGroup = false
                        for (bean in groupUserBean.groupIdList) {
                            if (bean.groupId == groupId) {
                                isEqualGroup = true
                                break
                            }
                        }
                        if (!isEqualGroup) continue
                        saasDeviceBean.ownerNickName = groupUserBean.nickName
                        val accounts = groupUserBean.accountList
                        if (accounts.isNotEmpty()) {
                            val firstAccount = accounts[0].account
                            if (firstAccount.isNotEmpty()) {
                                saasDeviceBean.ownerAccount = firstAccount
                                break
                            }
                        }
                        break
                    }
                    val value = saasDeviceBean.deviceType
                    // Pet feeders go into their own bucket whatever their ownership, so isOwner
                    // does not affect where they are placed.
                    if (value == DeviceTypeEnum.PET_FEEDER.intValue()) {
                        petFeederList.add(saasDeviceBean)
                    } else {
                        if (saasDeviceBean.isOwner) ownerList.add(saasDeviceBean) else normalList.add(
                            saasDeviceBean
                        )
                    }
                }
                // Pet feeders first, then owned devices, then shared ones; each part newest first
                if (petFeederList.size > 1) {
                    // sortByDescending is stable, so devices with equal joinTime keep their order
                    // from deviceList.
                    petFeederList.sortByDescending(SaasDeviceBean::joinTime)
                }
                if (ownerList.size > 1) {
                    ownerList.sortByDescending(SaasDeviceBean::joinTime)
                }
                if (normalList.size > 1) {
                    normalList.sortByDescending(SaasDeviceBean::joinTime)
                }
                memoryList.addAll(petFeederList)
                memoryList.addAll(ownerList)
                memoryList.addAll(normalList)
                // The shared cache is replaced before the callback is posted, so callback code
                // that reads memoryDeviceList sees the new list.
                IHMGroupManager.memoryDeviceList.clear()
                IHMGroupManager.memoryDeviceList.addAll(memoryList)
                // This coroutine runs in a separate scope, so it is not a child of the returned
                // Job; cancelling that Job after this point does not stop the callback.
                CoroutineScope(Dispatchers.Main).launch {
                    callback.invoke(memoryList)
                }
            }
        }
    }

    /**
     * Checks each top-level group and then its subtree depth first; the first match wins, and null
     * means the id is nowhere in the tree.
     */
    override fun queryGroup(groupId: String): GroupBean? {
        val groupList = groupInfoList
        for (group in groupList) {
            if (group.groupId == groupId) {
                return group
            }
            val result = group.findGroupById(groupId)
            if (result != null) {
                return result
            }
        }
        return null
    }

    /**
     * forEach has no early exit, so if deviceId appears more than once the last match is returned;
     * null means no match.
     */
    override fun querySaasDevice(deviceId: String): GroupDeviceBean? {
        var bean: GroupDeviceBean? = null
        deviceList.forEach {
            if (it.deviceId == deviceId) {
                bean = it
            }
        }
        return bean
    }

    /**
     * Pre-order recursion: a group is checked before its children, and children are searched in
     * list order. The depth of recursion equals the depth of the tree.
     */
    private fun GroupBean.findGroupById(targetGroupId: String): GroupBean? {
        if (groupId == targetGroupId) {
            return this
        }

        for (subGroup in sonGroupList) {
            val result = subGroup.findGroupById(targetGroupId)
            if (result != null) {
                return result
            }
        }

        return null
    }

    /**
     * Reads the device list through newGroupManager() rather than this instance, returns the name
     * of the first matching device, and returns an empty string when none matches.
     */
    override fun getGroupDeviceName(deviceId: String): String {
        val deviceList = HmSdk.sdkInstance.newGroupManager().deviceList
        deviceList.forEach {
            if (it.deviceId == deviceId) {
                return it.deviceName
            }
        }
        return ""
    }

    override fun refreshDeviceList() {
        // Only asks the native layer to refresh; the new data appears on later reads of
        // deviceList.
        NativeGroup.refreshDeviceList()
    }

}
