/*
 * Gson model for the token object nested under BODY in ClsTokenResponse.
 */
package com.hm.utils

import com.google.gson.annotations.SerializedName

data class ClsTokenBody(
    @SerializedName("token") val token: String? = null
)
