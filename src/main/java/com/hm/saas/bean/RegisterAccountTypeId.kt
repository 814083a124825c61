/*
 * Wraps a single integer register account type, defaulting to 0.
 */
package com.hm.saas.bean

data class RegisterAccountTypeId(
    val type: Int = 0
)
