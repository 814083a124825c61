package com.hm.pass.bean

data class LogInfo(var logCollectAbility: Int = 0) {
    fun isSupportLogCollect(): Boolean {
        // Only exactly 1 means supported; the default 0 means unsupported.
        return logCollectAbility == 1
    }
}
