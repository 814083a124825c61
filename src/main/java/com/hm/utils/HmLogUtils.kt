/*
 * Logging facade: v, i and e send each message to logcat when isDebug is set and to the native log
 * file via writeLog when enableLog is set, while d goes to logcat only. Both switches are public
 * mutable fields that default to true, and the overloads without a tag use "hm". Exceptions raised
 * inside a call are caught and reported to logcat under "hm" rather than rethrown.
 */
package com.hm.utils

import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.business.impl.NativeClient
import com.hm.HmSdk

object HmLogUtils {
    private const val TAG = "hm"
    var enableLog: Boolean = true

    var isDebug: Boolean = true

    fun v(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("V", tag, msg)
            }
            if (isDebug) {
                Log.v(tag, msg)
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun v(msg: String) {
        v(TAG, msg)
    }


    fun i(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("I", tag, msg)
            }
            if (isDebug) {
                Log.i(tag, msg)
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun i(msg: String) {
        i(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        try {
            if (isDebug) {
                Log.d(tag, msg)
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun d(msg: String) {
        d(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("E", tag, msg)
            }
            if (isDebug) {
                Log.e(tag, msg)
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun e(msg: String) {
        e(TAG, msg)
    }

    /**
     * Wraps msg in braces at info level, so "a=1" logs as params:{a=1}.
     */
    fun requestLog(tag: String, msg: String) {
        i(tag, "params:{$msg}")
    }

    fun responseLog(tag: String, msg: String) {
        i(tag, "response:{$msg}")
    }

    /**
     * Writes nothing until HmSdk reports it is initialised, then cuts the message into
     * 1024-character chunks, each written as its own "level/tag: chunk" line; 2500 characters give
     * n = 3 chunks of 1024, 1024 and 452.
     */
    private fun writeLog(level: String, tag: String, msg: String) {
        if (HmSdk.sdkInstance.isSdkInit()) {
            // An empty message is still written, as the prefix alone.
            if (TextUtils.isEmpty(msg)) {
                NativeClient.writeLogToFile("$level/$tag: $msg")
            } else {
                val total = msg.length
                if (total <= 0) {
                    NativeClient.writeLogToFile("$level/$tag: $msg")
                } else {
                    val lineMax = 1 * 1024
                    // For a length that is an exact multiple, such as 2048, n is 3, and the last
                    // chunk starts at total and is written as an empty chunk.
                    val n = total / lineMax + 1
                    for (index in 0 until n) {
                        val begin = index * lineMax
                        val end = begin + lineMax
                        val line = msg.substring(begin, if (end > total) total else end)
                        NativeClient.writeLogToFile("$level/$tag: $line")
                    }
                }
            }
        }
    }
}
