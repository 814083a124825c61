/*
 * Kotlin extensions for branching on null and for rounding a Float to one decimal.
 */
package com.hm.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 拓展函数：判断通用对象是否为空
 */
inline fun <T> T?.notNull(notNullAction: (T) -> Unit, nullAction: () -> Unit = {}) {
    this?.let {
        notNullAction(it)
    } ?: kotlin.run {
        nullAction()
    }
}

// 简化使用BigDecimal
fun Float.roundTo1DecimalStr(): String {
    // Going through toString rounds the shortest decimal form: 0.35f becomes "0.4", whereas its
    // binary value would give 0.3.
    return BigDecimal(this.toString())
        .setScale(1, RoundingMode.HALF_UP)
        .toString()
}

// 若不需要字符串形式
fun Float.roundTo1Decimal(): Float {
    return BigDecimal(this.toString())
        .setScale(1, RoundingMode.HALF_UP)
        .toFloat()
}
