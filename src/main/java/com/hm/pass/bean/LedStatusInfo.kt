/*
 * Wraps LED ability and status codes: ability means supported only when exactly 1, and any status
 * above 0 means open.
 */
package com.hm.pass.bean

data class LedStatusInfo(var ledStatusAbility: Int = 0, var ledStatus: Int = 0) {
    fun supportLedStatus() : Boolean{
        return ledStatusAbility == 1
    }
    fun ledOpen() : Boolean{
        return ledStatus>0
    }
}
