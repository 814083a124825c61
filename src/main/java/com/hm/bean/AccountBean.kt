package com.hm.bean

/**
 * All parameters have defaults, so the JVM class also gets a no-argument constructor.
 */
data class AccountBean(
    var AccountType:Int = 0,
    var Account:String = "",
)
