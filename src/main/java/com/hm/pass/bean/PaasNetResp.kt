/*
 * Gson maps the capitalized JSON keys Data, Message and Code onto these fields.
 */
package com.hm.pass.bean

import com.google.gson.annotations.SerializedName

data class PaasNetResp(
    @SerializedName("Data") var data: String = "", //返回的数据
    @SerializedName("Message") var message: String = "",//信息（成功或失败的描述）
    @SerializedName("Code") var code: String = ""//返回代码(0为成功)
){
    fun isSuccess(): Boolean {
        // This is an exact string match, so "00" or " 0" counts as failure.
        return code == "0"
    }
}
