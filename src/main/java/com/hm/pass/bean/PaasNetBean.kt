/*
 * Converts strings to and from Base64 over UTF-8 bytes.
 */
package com.hm.pass.bean

import android.util.Base64
import com.hm.utils.HmLogUtils

fun encodeToBase64(input: String): String {
     HmLogUtils.i("encodeToBase64","input = $input")
     // Base64.DEFAULT wraps the output with line breaks, so the result can contain newlines.
     return Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
}

fun decodeFromBase64(encoded: String): String {
     val decodedBytes: ByteArray = Base64.decode(encoded, Base64.DEFAULT)
     return String(decodedBytes, Charsets.UTF_8)
}
