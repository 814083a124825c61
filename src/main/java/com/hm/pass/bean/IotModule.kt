/*
 * Pairs an AIIoTType with an AIIoTID, both zero by default.
 */
package com.hm.pass.bean

data class IotModule(
        var AIIoTType: Int = 0,
        var AIIoTID: Int = 0
)
