/*
 * Answers brand checks from Build.BRAND, a reflective HarmonyOS check and screen size queries in
 * pixels or dp, through one lazily created shared instance. Every brand check reads Build.BRAND
 * again on each access and returns false when it is null.
 */
package com.evlevio.smarthome.viewer.util

import android.content.Context
import android.os.Build
import kotlin.jvm.JvmStatic
import kotlin.text.equals

open class PhoneUtils {

    val isHuawei: Boolean
        get() {
            if (null == Build.BRAND) {
                return false
            }
            // Honor is counted as Huawei, so either brand returns true.
            return Build.BRAND.lowercase() == "huawei" || Build.BRAND.lowercase() == "honor"
        }

    val isHarmonyOs: Boolean
        get() {
            try {
                // The class is looked up by name at runtime, and any failure to find or call it
                // falls into the catch and yields false.
                val buildExClass = Class.forName("com.huawei.system.BuildEx")
                val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
                // The comparison ignores case, so "Harmony" and "HARMONY" both match.
                return "harmony".equals(osBrand.toString(), ignoreCase = true)
            } catch (e: Throwable) {
                // not a HarmonyOS device
            }
            return false
        }

    val isXiaomi: Boolean
        get() = Build.BRAND?.let {
            // Redmi is counted as Xiaomi too.
            Build.BRAND.equals("xiaomi", ignoreCase = true)
                    || Build.BRAND.equals("redmi", ignoreCase = true)
        } ?: false

    val isOPPO: Boolean
        get() = if (null == Build.BRAND) {
            false
        } else Build.BRAND.lowercase() == "oppo"

    val isVIVO: Boolean
        get() = if (null == Build.BRAND) {
            false
        } else Build.BRAND.lowercase() == "vivo"

    val isMeizu: Boolean
        get() = if (null == Build.BRAND) {
            false
        } else Build.BRAND.lowercase() == "meizu"

    val isSamsung: Boolean
        get() = if (null == Build.BRAND) {
            false
        } else Build.BRAND.lowercase() == "samsung"

    fun isLeTV(): Boolean {
        return if (null == Build.BRAND) {
            false
        } else Build.BRAND.lowercase() == "letv"
    }

    val isSmartisan: Boolean
        get() = if (null == Build.BRAND) {
            false
        } else Build.BRAND.lowercase() == "smartisan"

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // If the name is not found, getIdentifier returns 0 and getDimensionPixelSize then throws.
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getScreenWidthDp(context: Context): Float {
        var density = context.resources.displayMetrics.density
        // Avoids dividing by zero: a non-positive density is taken as 1, so pixels come back
        // unchanged as dp.
        if (density <= 0) {
            density = 1f
        }
        // The 0.5 is added to a Float, so 1080 px at density 3.0 gives 360.5, and toInt() on it
        // gives 360.
        return context.resources.displayMetrics.widthPixels / density + 0.5f
    }

    fun getScreenHeightDp(context: Context): Float {
        var density = context.resources.displayMetrics.density
        if (density <= 0) {
            density = 1f
        }
        return (context.resources.displayMetrics.heightPixels / density) + 0.5f
    }

    fun getScreenWidthInPx(context: Context): Int {
        // Reads the application context's metrics, while the dp methods read the given context.
        return context.applicationContext.resources.displayMetrics.widthPixels
    }

    fun getScreenHeightInPx(context: Context): Int {
        return context.applicationContext.resources.displayMetrics.heightPixels
    }


    companion object {
        @JvmStatic
        val instance: PhoneUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PhoneUtils()
        }
    }
}
