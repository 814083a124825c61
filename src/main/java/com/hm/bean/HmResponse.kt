package com.hm.bean

/**
 * Result of a wrapped SDK call: an ErrorEnum code and the data (empty on failure).
 */
data class HmResponse<T>(
    val code: Int,
    val data: T
)
