/*
 * Exposes the SDK's group manager and its device subscription calls to Flutter as named methods on
 * one method channel. createMethodCallHandler routes each incoming method name to a private
 * handler. That handler reads arguments from the MethodCall, calls the SDK, and turns the SDK
 * beans into plain maps, lists, strings, numbers and booleans that the channel can carry. The only
 * shared state is the group manager, and initializeManagers must create it before any handler that
 * goes through getGroupManager runs. Handlers backed by synchronous SDK queries reply at once,
 * while handlers that pass an SDK callback reply from inside onSuccess or onError, after the
 * handler itself has returned.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools
import com.hm.HmSdk
import com.hm.pass.bean.SubDeviceBean
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.bean.GroupBean
import com.hm.saas.callback.ICreateGroupCallback

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter bridge for the group manager on channel "flutter_ixvevan_sdk_home". Every reply is a map
 * with Code, Message and Data. SDK failures still go through result.success with the SDK error
 * code as Code and "fail" as Message. result.error is used only when a required argument is
 * missing or empty.
 */
class IxveVanHome(messenger: BinaryMessenger) :
    BaseModuleChannel(
        messenger = messenger,
        channelName = "flutter_ixvevan_sdk_home",
    ) {
    /**
     * Null until initializeManagers runs. getGroupManager is its only reader, so a handler called
     * too early fails with an IllegalStateException rather than a null dereference.
     */
    private var groupManager: IHMGroupManager? = null

    /**
     * Creates the group manager from the SDK singleton and must run before any channel call that
     * reaches getGroupManager. Calling it again replaces the stored manager, and all later handler
     * calls use the new one.
     */
    fun initializeManagers() {
        groupManager = HmSdk.getSdkInstance().newGroupManager()
    }

    /**
     * Turns the uninitialized case into an IllegalStateException that is thrown inside the handler
     * before any reply map is built. That failure therefore does not come back through the
     * Code/Message/Data shape.
     */
    private fun getGroupManager(): IHMGroupManager {
        return groupManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    /**
     * Dispatches on the exact method-name string sent from Dart, using the companion constants.
     * Renaming a constant changes the name Dart must send. Any name without a branch gets
     * notImplemented.
     */
    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler =
        MethodChannel.MethodCallHandler { call, result ->
            when (call.method) {
                CAM_OPEN_FLAG -> camOpenFlag(call, result)
                QUERY_SAAS_DEVICE -> querySaasDevice(call, result)
                QUERY_GROUP -> queryGroup(call, result)
                ADD_DEVICE_IN_GROUP -> addDeviceInGroup(call, result)
                REMOVE_USER -> removeUser(call, result)
                GET_GROUP_FRIEND_LIST -> getGroupFriendList(call, result)
                USER_EXIT_GROUP -> userExitGroup(call, result)
                // Both subscribe handlers call the SDK singleton directly instead of the stored
                // group manager, so they do not depend on initializeManagers. The device-list
                // handler on SMART_EQUIPMENT_LIST_DATA does depend on it.
                SUBSCRIBE_ONE_DEVICE -> handleSubscribeOneDevice(call, result)
                GET_USER_INNER_IOT_LIST -> getUserInnerIotList(call, result)
                REMOVE_DEVICE -> removeDevice(call, result)
                SET_GROUP_INFO -> setGroupInfo(call, result)
                CREATE_NEW_CHILD_GROUP -> createNewChildGroup(call, result)
                GET_GROUP_INFO_LIST -> getGroupInfoList(call, result)
                SUBSCRIBE_DEVICE_LIST -> handleSubscribeDeviceList(call, result)
                CREATE_NEW_GROUP -> createNewGroup(call, result)
                INVITE_USER_TO_GROUP_BY_ACCOUNT -> inviteUserToGroupByAccount(call, result)
                GET_USER_LIST -> getUserList(call, result)
                SMART_EQUIPMENT_LIST_DATA -> handleObtainDeviceList(call, result)
                SET_DEVICE_NAME -> setDeviceName(call, result)
                INVITE_USER_TO_GROUP_BY_USER_ID -> inviteUserToGroupByUserId(call, result)
                REFRESH_GROUP -> refreshGroupInfo(call, result)
                else -> result.notImplemented()
            }
        }

    /**
     * These are the wire names of the channel methods. The Dart side must send these exact
     * strings, because the dispatcher compares them by plain string equality in its when branches.
     */
    companion object {


        const val GET_GROUP_INFO_LIST = "home_get_groupInfo_list"
        const val QUERY_GROUP = "home_query_groupInfo"
        const val CREATE_NEW_GROUP = "home_create_new_group"
        const val CREATE_NEW_CHILD_GROUP = "home_create_new_child_group"
        const val SET_GROUP_INFO = "home_set_groupInfo"
        const val REFRESH_GROUP = "home_refresh_groupInfo"
        const val QUERY_SAAS_DEVICE = "home_query_group_device_info"
        const val ADD_DEVICE_IN_GROUP = "home_add_device_to_group"
        const val REMOVE_DEVICE = "home_delete_device"
        const val SET_DEVICE_NAME = "home_modify_device_name"
        const val GET_USER_LIST = "home_get_user_list"
        const val GET_GROUP_FRIEND_LIST = "home_get_group_friend_list"
        const val GET_USER_INNER_IOT_LIST = "home_get_user_inner_iot_list"
        const val INVITE_USER_TO_GROUP_BY_USER_ID = "home_invite_user_to_group_by_user_id"
        const val INVITE_USER_TO_GROUP_BY_ACCOUNT = "home_invite_user_to_group_by_account"
        const val REMOVE_USER = "home_remove_user"
        const val USER_EXIT_GROUP = "home_user_exit_group"
        const val SMART_EQUIPMENT_LIST_DATA = "smart_equipment_list_data"
        const val CAM_OPEN_FLAG = "cam_open_flag"
        const val SUBSCRIBE_DEVICE_LIST: String = "subscribe_device_list"
        const val SUBSCRIBE_ONE_DEVICE: String = "subscribe_one_device"
    }


    /**
     * Flattens a GroupBean into a map and recurses into sonGroupList, so a tree of groups becomes
     * nested maps of the same shape at any depth. An empty child list becomes null, not an empty
     * list. For example, a group with two leaf children gives a subGroupList of two maps, and each
     * of those has a null subGroupList.
     */
    private fun toMap(group: GroupBean): Map<String, Any?> {
        return mapOf(
            "isServerCreateGroup" to group.createGroupByService, // 是否服务器创建的组
            "groupId" to group.groupId, // 组id
            "groupToken" to group.groupToken,
            "groupName" to group.groupName, // 组名
            "ownerId" to group.ownerId, // 拥有者id
            "ownerName" to group.ownerNickName, // 拥有者昵称
            "createTime" to group.groupCreateTime, // 组创建时间
            "deviceNum" to group.deviceNum,
            "userNum" to group.userNum,
            "subGroupList" to group.sonGroupList.takeIf { it.isNotEmpty() }?.map { toMap(it) },
        )
    }

    /**
     * Reads the group list synchronously from the manager and replies at once; the call argument
     * is not used. An empty SDK list gives Code 200 with an empty Data list.
     */
    private fun getGroupInfoList(call : MethodCall, result : MethodChannel.Result) {
        println("---获取组列表---")
        val groupList = getGroupManager().groupInfoList
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to groupList.map(::toMap)
            )
        )
    }

    private fun queryGroup(call : MethodCall, result : MethodChannel.Result) {
        println("---根据groupId查询组---")
        // A null and an empty groupId both fail takeIf and go to the error branch. When queryGroup
        // returns null, Data is null while Code stays 200, so callers need to check Data as well
        // as Code.
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            val groupBean = getGroupManager().queryGroup(groupId)
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to groupBean?.let { toMap(it) }
                )
            )
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    private fun createNewGroup(call: MethodCall, result: MethodChannel.Result) {
        println("---创建顶级组---")
        // Unlike the child-group path, a missing groupName or groupDes is replaced by an empty
        // string and passed to the SDK. No INVALID_INPUT reply is produced here.
        val groupName = call.argument<String>("groupName") ?: ""
        val groupDes = call.argument<String>("groupDes") ?: ""
        // 调用 SDK 方法创建组
        getGroupManager().createNewGroup(
            groupName,
            groupDes,
            object : ICreateGroupCallback {
                // The gToken value is dropped and only groupId is returned. A null id is sent as
                // an empty string, so a success reply can carry groupId "".
                override fun onSuccess(groupId: String?, gToken: String?) {
                    result.success(
                        mapOf(
                            "Code" to 200,
                            "Message" to "success",
                            "Data" to mapOf(
                                "groupId" to (groupId ?: "")
                            ),
                        )
                    )
                }

                // The SDK error code becomes Code, and Data is an empty map, so the reply has the
                // same keys as on success.
                override fun onError(errCode: Int) {
                    result.success(
                        mapOf(
                            "Code" to errCode,
                            "Message" to "fail",
                            "Data" to emptyMap<String, Any>(),
                        )
                    )
                }
            }
        )
    }


    private fun createNewChildGroup(call: MethodCall, result: MethodChannel.Result) {
        println("---创建子组---")
        // Each let returns the value of the chain nested inside it. A null or empty value at any
        // of the three levels therefore makes the whole expression null and lands in the single
        // error branch, whose message does not say which argument failed. All three arguments must
        // be non-empty, including groupDes.
        call.argument<String>("parentGid")?.takeIf { it.isNotEmpty() }?.let { parentGid ->
            call.argument<String>("groupName")?.takeIf { it.isNotEmpty() }?.let { groupName ->
                call.argument<String>("groupDes")?.takeIf { it.isNotEmpty() }?.let { groupDes ->
                    // 调用 SDK 方法创建子组
                    getGroupManager().createNewChildGroup(
                        parentGid,
                        groupName,
                        groupDes,
                        object : ICreateGroupCallback {
                            // Same reply as createNewGroup: gToken is ignored, and a null groupId
                            // becomes "".
                            override fun onSuccess(groupId: String?, gToken: String?) {
                                result.success(
                                    mapOf(
                                        "Code" to 200,
                                        "Message" to "success",
                                        "Data" to mapOf(
                                            "groupId" to (groupId ?: "")
                                        ),
                                    )
                                )
                            }

                            override fun onError(errCode: Int) {
                                result.success(
                                    mapOf(
                                        "Code" to errCode,
                                        "Message" to "fail",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }
                        }
                    )
                }
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    private fun setGroupInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---设置组---")
        // Uses the same nested-let validation as createNewChildGroup. groupId, groupName and
        // groupDes must all be non-empty, so this path cannot set an empty description.
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("groupName")?.takeIf { it.isNotEmpty() }?.let { groupName ->
                call.argument<String>("groupDes")?.takeIf { it.isNotEmpty() }?.let { groupDes ->
                    // 调用 SDK 方法设置组信息
                    getGroupManager().setGroupInfo(
                        groupId,
                        groupName,
                        groupDes,
                        object : IResultCallback {
                            // The success reply carries an empty Data map. The new name and
                            // description are not echoed back, so a caller reads the group again
                            // to see them.
                            override fun onSuccess() {
                                result.success(
                                    mapOf(
                                        "Code" to 200,
                                        "Message" to "success",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }

                            override fun onError(errCode: Int) {
                                result.success(
                                    mapOf(
                                        "Code" to errCode,
                                        "Message" to "fail",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }
                        }
                    )
                }
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    private fun refreshGroupInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---刷新组---")
        // Only groupId is required. The reply is sent from the SDK callback, so it can arrive
        // after this method has returned.
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            // 调用 SDK 方法刷新组信息
            getGroupManager().refreshGroupInfo(
                groupId,
                object : IResultCallback {
                    override fun onSuccess() {
                        result.success(
                            mapOf(
                                "Code" to 200,
                                "Message" to "success",
                                "Data" to emptyMap<String, Any>(),
                            )
                        )
                    }

                    override fun onError(errCode: Int) {
                        result.success(
                            mapOf(
                                "Code" to errCode,
                                "Message" to "fail",
                                "Data" to emptyMap<String, Any>(),
                            )
                        )
                    }
                }
            )
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    private fun querySaasDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---根据DeviceId查询组内的设备---")
        // A missing deviceId is passed to the SDK as an empty string rather than rejected. When
        // querySaasDevice returns null, each value inside Data is null but Data itself is a map
        // and Code is still 200. Here deviceStatus is filled from presence, whereas the
        // device-list reply sends presence and deviceStatus as separate keys.
        val saasDevice = getGroupManager().querySaasDevice(call.argument<String>("deviceId") ?: "")
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "deviceId" to saasDevice?.deviceId,
                    "deviceStatus" to saasDevice?.presence,
                    "deviceType" to saasDevice?.deviceType,
                    "deviceName" to saasDevice?.deviceName,
                    "license" to saasDevice?.license,
                    "groupId" to saasDevice?.groupId,
                    "joinTime" to saasDevice?.joinTime,
                    "coordType" to saasDevice?.coordType,
                    "lng" to saasDevice?.lng,
                    "lat" to saasDevice?.lat
                )
            )
        )
    }


    /**
     * groupId, deviceId and deviceName must all be non-empty, so a device cannot be added through
     * this path without a name. The outcome is relayed from the SDK callback.
     */
    private fun addDeviceInGroup(call: MethodCall, result: MethodChannel.Result) {
        println("---添加设备进组---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("deviceId")?.takeIf { it.isNotEmpty() }?.let { deviceId ->
                call.argument<String>("deviceName")?.takeIf { it.isNotEmpty() }?.let { deviceName ->
                    getGroupManager().addDeviceInGroup(
                        groupId,
                        deviceId,
                        deviceName,
                        object : IResultCallback {
                            override fun onSuccess() {
                                result.success(
                                    mapOf(
                                        "Code" to 200,
                                        "Message" to "success",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }

                            override fun onError(errCode: Int) {
                                result.success(
                                    mapOf(
                                        "Code" to errCode,
                                        "Message" to "fail",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }
                        }
                    )
                }
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    /**
     * groupId and deviceId are both required and are passed to removeDevice in that order. A
     * missing or empty value at either level reaches the shared error branch.
     */
    private fun removeDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---删除设备---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("deviceId")?.takeIf { it.isNotEmpty() }?.let { deviceId ->
                getGroupManager().removeDevice(
                    groupId,
                    deviceId,
                    object : IResultCallback {
                        override fun onSuccess() {
                            result.success(
                                mapOf(
                                    "Code" to 200,
                                    "Message" to "success",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }

                        override fun onError(errCode: Int) {
                            result.success(
                                mapOf(
                                    "Code" to errCode,
                                    "Message" to "fail",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }
                    })
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    /**
     * Requires all three of groupId, deviceId and deviceName to be non-empty. A blank new name is
     * therefore rejected here before the SDK is called.
     */
    private fun setDeviceName(call: MethodCall, result: MethodChannel.Result) {
        println("---修改设备名称---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("deviceId")?.takeIf { it.isNotEmpty() }?.let { deviceId ->
                call.argument<String>("deviceName")?.takeIf { it.isNotEmpty() }?.let { deviceName ->
                    // 调用 SDK 方法设置设备名称
                    getGroupManager().setDeviceName(
                        groupId,
                        deviceId,
                        deviceName,
                        object : IResultCallback {
                            override fun onSuccess() {
                                result.success(
                                    mapOf(
                                        "Code" to 200,
                                        "Message" to "success",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }

                            override fun onError(errCode: Int) {
                                result.success(
                                    mapOf(
                                        "Code" to errCode,
                                        "Message" to "fail",
                                        "Data" to emptyMap<String, Any>(),
                                    )
                                )
                            }
                        }
                    )
                }
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    /**
     * Builds one map per user from the SDK user list. nickName is exposed as userName, and
     * groupIdList becomes a groupList of groupId and joinTime pairs. accountList keeps every
     * account together with its accountType. No arguments are read, so an empty SDK list just
     * gives an empty Data list.
     */
    private fun getUserList(call: MethodCall, result: MethodChannel.Result) {
        println("---获取用户列表---")
        val userList = getGroupManager().userList
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to userList.map { user ->
                    mapOf(
                        "userId" to user.userId,
                        "userName" to user.nickName,
                        "groupList" to user.groupIdList.map { group ->
                            mapOf(
                                "groupId" to group.groupId,
                                "joinTime" to group.joinTime
                            )
                        },
                        "accountList" to user.accountList.map { account ->
                            mapOf(
                                "accountType" to account.accountType,
                                "account" to account.account
                            )
                        },
                    )
                }
            )
        )
    }

    /**
     * Unlike getUserList, each friend carries a single account string: the first entry of
     * accountList, or "" when that list is empty. A friend with two accounts is therefore sent
     * with only the first.
     */
    private fun getGroupFriendList(call: MethodCall, result: MethodChannel.Result) {
        println("---根据GroupId查询被分享者的信息---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            val userList = getGroupManager().getGroupFriendList(groupId)
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to userList.map { user ->
                        mapOf(
                            "userId" to user.userId,
                            "userName" to user.nickName,
                            "groupId" to user.groupId,
                            "joinTime" to user.joinTime,
                            "account" to (user.accountList.firstOrNull()?.account ?: "")
                        )
                    }
                )
            )
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    /**
     * Keys are chosen for the Dart side and differ from the bean fields: IotId (capital I),
     * propInfo, bussInfo and stAlgorithmList. The Dart parser must use these exact spellings. prop
     * and buss are forwarded unchanged.
     */
    private fun getUserInnerIotList(call: MethodCall, result: MethodChannel.Result) {
        println("---获取用户物模型列表---")
        val list = getGroupManager().userInnerIotList
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to list.map { userIotInfo ->
                    mapOf(
                        "iotType" to userIotInfo.iotType,
                        "IotId" to userIotInfo.ioTId,
                        "openFlag" to userIotInfo.openFlag,
                        "propInfo" to userIotInfo.prop,
                        "bussInfo" to userIotInfo.buss,
                        "stAlgorithmList" to userIotInfo.algorithmNodeList.map { algorithmTreeNode ->
                            mapOf(
                                "algorithmId" to algorithmTreeNode.algorithmId,
                                "workType" to algorithmTreeNode.workType,
                                "baseAlgorithmId" to algorithmTreeNode.baseAlgorithmId
                            )
                        }
                    )
                }
            )
        )
    }

    /**
     * groupId and userId must both be non-empty. The result comes back through the same
     * IResultCallback reply pattern as the other group operations.
     */
    private fun inviteUserToGroupByUserId(call: MethodCall, result: MethodChannel.Result) {
        println("---通过userID添加用户进组(分享设备)---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("userId")?.takeIf { it.isNotEmpty() }?.let { userId ->
                // 调用 SDK 方法添加用户进组
                getGroupManager().inviteUserToGroupByUserId(
                    groupId,
                    userId,
                    object : IResultCallback {
                        override fun onSuccess() {
                            result.success(
                                mapOf(
                                    "Code" to 200,
                                    "Message" to "success",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }

                        override fun onError(errCode: Int) {
                            result.success(
                                mapOf(
                                    "Code" to errCode,
                                    "Message" to "fail",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }
                    }
                )
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }


    @Suppress("SameParameterValue")
    private fun inviteUserToGroupByAccount(call: MethodCall, result: MethodChannel.Result) {
        println("---通过账号添加用户进组(分享设备)---")
        // 未传账号类型时按 0 处理
        val accountType = call.argument<Int>("accountType") ?: 0
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("account")?.takeIf { it.isNotEmpty() }?.let { account ->
                getGroupManager().inviteUserToGroupByAccount(
                    groupId,
                    account,
                    AccountTypeEnum.valueOfInt(accountType),
                    object : IResultCallback {
                        override fun onSuccess() {
                            result.success(
                                mapOf(
                                    "Code" to 200,
                                    "Message" to "success",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }

                        override fun onError(errCode: Int) {
                            result.success(
                                mapOf(
                                    "Code" to errCode,
                                    "Message" to "fail",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }
                    }
                )
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }


    /**
     * groupId and userId are both required. The user named by userId is passed to removeUser
     * together with the group.
     */
    private fun removeUser(call: MethodCall, result: MethodChannel.Result) {
        println("---移除用户出组(属主将被分享者踢出)---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->
            call.argument<String>("userId")?.takeIf { it.isNotEmpty() }?.let { userId ->
                // 调用 SDK 方法移除用户出组
                getGroupManager().removeUser(
                    groupId,
                    userId,
                    object : IResultCallback {
                        override fun onSuccess() {
                            result.success(
                                mapOf(
                                    "Code" to 200,
                                    "Message" to "success",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }

                        override fun onError(errCode: Int) {
                            result.success(
                                mapOf(
                                    "Code" to errCode,
                                    "Message" to "fail",
                                    "Data" to emptyMap<String, Any>(),
                                )
                            )
                        }
                    }
                )
            }
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    /**
     * Sends only groupId. Unlike removeUser, no user id is passed to the SDK.
     */
    private fun userExitGroup(call: MethodCall, result: MethodChannel.Result) {
        println("---用户主动出组(被分享者主动出租)---")
        call.argument<String>("groupId")?.takeIf { it.isNotEmpty() }?.let { groupId ->

            // 调用 SDK 方法让用户主动出组
            getGroupManager().userExitGroup(groupId, object : IResultCallback {
                override fun onSuccess() {
                    result.success(
                        mapOf(
                            "Code" to 200,
                            "Message" to "success",
                            "Data" to emptyMap<String, Any>(),
                        )
                    )
                }

                override fun onError(errCode: Int) {
                    result.success(
                        mapOf(
                            "Code" to errCode,
                            "Message" to "fail",
                            "Data" to emptyMap<String, Any>(),
                        )
                    )
                }
            })
        } ?: return result.error("INVALID_INPUT", " required", null)
    }

    /**
     * Reads no arguments. The reply is sent from inside the getSaasDeviceListEx callback after the
     * whole list has been walked, so it comes only after every per-device query has finished.
     */
    private fun handleObtainDeviceList(call: MethodCall, result: MethodChannel.Result) {
        println("---获取设备列表---")
        getGroupManager().getSaasDeviceListEx { list ->
            val giveDeviceList = mutableListOf<Map<String, Any?>>()
            // For each device, four config queries (cloud record, battery, camera, low-power mode)
            // run synchronously inside the callback, each on a fresh newDeviceConfigInstance, plus
            // one group lookup. The time before the reply therefore grows with the number of
            // devices.
            for (saasDevice in list) {

                // Logs the whole list once per device, so a list of n devices is printed n times.
                println("---获取设备列表--$list-")

                // The boolean ability is sent as 1 or 0. isPowerSupply below is converted the same
                // way, while openPrivacyModeBool and isOwnerBool stay as booleans.
                val isSupportCloud = if (DeviceAbilityTools.isSupportCloud(saasDevice.deviceId)) {
                    1
                } else {
                    0
                }

                val info = HmSdk.getSdkInstance().newDeviceConfigInstance()
                    .getCloudRecordInfo(saasDevice.deviceId)
                // hasPurchased is the raw uiSupportFlag from the cloud record info, sent without
                // conversion.
                val hasPurchased = info.uiSupportFlag
                val batteryInfo = HmSdk.getSdkInstance().newDeviceConfigInstance()
                    .getBatteryInfo(saasDevice.deviceId)
                val batteryType = batteryInfo.energyType
                val powerLevel = batteryInfo.powerLevel
                val isPowerSupply = if (batteryInfo.isPowerSupply) 1 else 0
                val isGetChargingPowerLevel = batteryInfo.supplyShowPowerAbility

                // getCameraInfo is called with a fixed second argument of 0 for every device.
                val bean = HmSdk.getSdkInstance().newDeviceConfigInstance()
                    .getCameraInfo(saasDevice.deviceId, 0)
                val openPrivacyModeBool = bean.isCameraOpenFlag

                val lowPowerInfo = HmSdk.getSdkInstance().newDeviceConfigInstance()
                    .getLowPowerWorkModeInfo(saasDevice.deviceId)
                val awakeAbility = lowPowerInfo.uiAwakeAbility

                // Starts as the device's own ownerNickName. For devices the user owns, this is the
                // value sent as sharePeople.
                var groupBeanOwnerNickName = saasDevice.ownerNickName

                // The group is looked up through a new group manager taken from the SDK, not the
                // stored one. A null group leaves groupBeanOwnerName null.
                val groupBean =
                    HmSdk.getSdkInstance().newGroupManager().queryGroup(saasDevice.groupId)
                val groupBeanOwnerName = groupBean?.ownerNickName

                // 分享来的设备：优先用组拥有者昵称，否则取拥有者账号
                if (!saasDevice.isOwner) {
                    // For a shared device, a non-blank group-owner nickname wins. A null, empty or
                    // whitespace-only nickname falls back to the owner's account looked up by
                    // ownerId, and a null account becomes "". For example, a nickname of "  " is
                    // blank, so the account lookup is used.
                    if (!groupBeanOwnerName.isNullOrBlank()) {
                        groupBeanOwnerNickName = groupBeanOwnerName
                    } else {
                        groupBeanOwnerNickName =
                            HmSdk.getSdkInstance()
                                .newUserInfoManager()
                                .getUserAccountByUserId(saasDevice.ownerId) ?: ""
                    }

                }

                // deviceStatus goes through toInt, so Dart receives an integer for it. The other
                // fields are passed as the bean holds them.
                giveDeviceList.add(
                    mapOf(
                        "presence" to saasDevice.presence,
                        "deviceType" to saasDevice.deviceType,
                        "deviceId" to saasDevice.deviceId,
                        "deviceName" to saasDevice.deviceName,
                        "license" to saasDevice.license,

                        "groupId" to saasDevice.groupId,
                        "joinTime" to saasDevice.joinTime,
                        "deviceStatus" to saasDevice.deviceStatus.toInt(),
                        "offlineTime" to saasDevice.offlineTime,
                        "lat" to saasDevice.lat,
                        "lng" to saasDevice.lng,
                        "ownerId" to saasDevice.ownerId,
                        "isOwnerBool" to saasDevice.isOwner,
                        "sharePeople" to groupBeanOwnerNickName,
                        "ownerAccount" to saasDevice.ownerAccount,
                        "isSupportCloud" to isSupportCloud,
                        "hasPurchased" to hasPurchased,
                        "batteryType" to batteryType,
                        "powerLevel" to powerLevel,
                        "isPowerSupply" to isPowerSupply,
                        "isGetChargingPowerLevel" to isGetChargingPowerLevel,
                        "openPrivacyModeBool" to openPrivacyModeBool,

                        "awakeAbility" to awakeAbility
                    )
                )
            }
            // Sent once, after the loop. An empty device list replies with Code 200 and an empty
            // Data list.
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to giveDeviceList,
                )
            )
        }
    }

    private fun handleSubscribeDeviceList(call: MethodCall, result: MethodChannel.Result) {
        println("---订阅设备列表---")
        // device_list must be present but may be empty; an empty list is still passed to the SDK.
        // Entries that are not maps, or whose deviceId is missing or not a string, are dropped
        // silently. For [{"deviceId":"a"},{"id":"b"},"c"], only one SubDeviceBean, with did "a",
        // is subscribed.
        call.argument<List<*>>("device_list")?.let { deviceList ->
            HmSdk.getSdkInstance()
                .subscribeDeviceWithDeviceList(deviceList.mapNotNull { device ->
                    ((device as? Map<*, *>)?.get("deviceId") as? String)?.let { SubDeviceBean(did = it) }
                })
            // No callback is given to the SDK here, so the success reply is sent as soon as
            // subscribeDeviceWithDeviceList returns.
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to emptyMap<String, Any>(),
                )
            )
        } ?: return result.error("INVALID_INPUT", "subscribe_device_list is required", null)
    }

    private fun handleSubscribeOneDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---订阅单个设备---")
        // Read as a nullable String, so both a missing value and an empty string take the error
        // branch below.
        val mDeviceId = call.argument<String?>("deviceId")
        println("---订阅单个设备---$mDeviceId")
        mDeviceId?.takeIf { it.isNotEmpty() }?.let { id ->
            HmSdk.getSdkInstance()
                .addSubscribeOneDevice(SubDeviceBean(did = id))
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to emptyMap<String, Any>(),
                )
            )
        } ?: return result.error("INVALID_INPUT", "mDeviceId are required", null)
    }

    private fun camOpenFlag(call: MethodCall, result: MethodChannel.Result) {
        println("---暂时弃用---")

    }
}
