/*
 * Supplies DecimalFormat instances that always use '.' as the decimal separator and round HALF_UP.
 * With pattern "0.00", 1.125 formats as "1.13". The no-argument getter builds a new formatter on
 * every call. The pattern getter caches one formatter per instance and reuses it, so callers of
 * the shared instant singleton share that one mutable formatter.
 */
package com.evlevio.smarthome.viewer.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class DecimalFormatUtil {
    private var formater: DecimalFormat? = null
    private var formaterPattern: String? = null

    fun getDecimalFromat(): DecimalFormat{
        val df = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        decimalFormatSymbols.decimalSeparator = '.'
        df.decimalFormatSymbols = decimalFormatSymbols
        df.roundingMode = RoundingMode.HALF_UP
        return df
    }

    /* * 所有的精确数此处实现，记得以后都必须用此方法，千万不能New的实例
         * @param pattern
         * @return
         */
    fun getDecimalFromat(pattern: String): DecimalFormat {
        // The pattern is applied when the formatter is created. A new formatter is created
        // whenever the cached one does not match the pattern passed.
        if (formater == null || formaterPattern != pattern) {
            // The pattern is recorded before the formatter is rebuilt, and the next call compares
            // against it.
            formaterPattern = pattern
            var symbols:DecimalFormatSymbols
            formater = NumberFormat.getNumberInstance(Locale.CHINA) as DecimalFormat
            formater?.applyPattern(pattern)
            symbols = DecimalFormatSymbols(Locale.CHINA)
            symbols.decimalSeparator = '.'
            formater?.decimalFormatSymbols = symbols
            formater?.roundingMode = RoundingMode.HALF_UP
        }
        return formater!!
    }

    companion object {
        @JvmStatic
        val instant: DecimalFormatUtil by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DecimalFormatUtil()
        }
    }
}
