/*
 * Holds a log-collection ability code, and reports support only when it equals 1.
 */
package com.hm.pass.bean

data class LogInfo(var logCollectAbility: Int = 0) {
    val isSupportLogCollect: Boolean get() {
        return logCollectAbility == 1
    }
}
