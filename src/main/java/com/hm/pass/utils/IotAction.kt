package com.hm.pass.utils

/**
 * OpenFlag defaults to 1 and Output to a bare Any object.
 */
data class IotAction(
    var AIIoTType: Int = 0,
    var OpenFlag: Int = 1,
    var Output: Any = Any()
)
