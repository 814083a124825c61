/*
 * Exposes the native group tree to Kotlin through JNI. The three list properties have external
 * getters, so every property read calls into native code and nothing is cached on the Kotlin side.
 * init and refreshDeviceList return the native side's Int directly.
 */
package com.hm.saas.nativeimpl

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.hm.saas.bean.GroupBean
import com.hm.saas.bean.GroupDeviceBean
import com.hm.saas.bean.GroupUserBean

/**
 * JNI bindings for the account's group tree, as the native side keeps it after login. Like
 * NativeUser, the native library must be loaded before any call.
 */
object NativeGroup {

    external fun init(): Int

    /**
     * Top-level groups; each carries its child groups in sonGroupList.
     */
    val groupList: MutableList<GroupBean>
        /**
         * Each access runs the native getter again, so read the property once and keep the list
         * when you walk it.
         */
        external get

    /**
     * Devices of every group the user belongs to.
     */
    val groupDeviceList: MutableList<GroupDeviceBean>
        external get

    /**
     * Users of every group the user belongs to.
     */
    val groupUserList: MutableList<GroupUserBean>
        external get

    /**
     * The user's own modules (ModuleTypeEnum), e.g. the COMMON entry holding nick name and accounts.
     */
    external fun getOwnerModuleList(): MutableList<InnerIoTBean>

    /**
     * Asks the native side to fetch the device lists again.
     */
    external fun refreshDeviceList(): Int
}
