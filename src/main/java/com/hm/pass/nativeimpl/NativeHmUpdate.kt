/*
 * Native update calls that each return an Int; all take deviceId except init, destroy and
 * getCanUpdateToHmDevList.
 */
package com.hm.pass.nativeimpl

object NativeHmUpdate {

    external fun init(): Int

    external fun destroy(): Int

    external fun getCanUpdateToHmDevList(): Int

    /**
     * Distinct from NativeCmd.checkVersion despite the same signature, because the native binding
     * includes the object name.
     */
    external fun checkVersion(deviceId: String): Int

    external fun updateVersion(deviceId: String): Int

    external fun downVersion(deviceId: String): Int

    external fun cancelDownVersion(deviceId: String): Int
}
