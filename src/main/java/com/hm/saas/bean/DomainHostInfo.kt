package com.hm.saas.bean

/**
 * SaaS域名信息
 */
data class DomainHostInfo(
    /**
     * SaaS域名
     */
    var saasDomain: String = "",
    /**
     * web域名
     */
    var webDomain: String = "",
    /**
     * 日志域名
     */
    var logDomain: String = "",
    /**
     * Alexa域名
     */
    var alexaDomain: String = ""
)
