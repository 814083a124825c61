package com.hm.pass.bean

data class PaasNetResp(
    var Data: String = "", //返回的数据
    var Message: String = "",//信息（成功或失败的描述）
    var Code: String = ""//返回代码(0为成功)
){
    /**
     * Only the exact string "0" succeeds; "00" or " 0" fail.
     */
    fun isSuccess(): Boolean {
        return Code == "0"
    }
}
