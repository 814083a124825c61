/*
 * Defaults let a partial or empty answer still read as code 0 with an empty bring list; href is
 * private and read only through getHref.
 */
package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Answer to the share-link request. code 1000 is success; data.bring lists the links, the one
 * with rel "self" being the share link (https preferred over href).
 */
data class DeviceShareQRResp(
    val code: Int = 0,
    val data: DataBean = DataBean()
) {
    data class DataBean(
        val bring: List<BringsBean> = ArrayList()
    )

    data class BringsBean(
        val rel: String = "",
        val https: String = "",
        private val href: String = ""
    ) {
        fun getHref(): String = href
    }
}
