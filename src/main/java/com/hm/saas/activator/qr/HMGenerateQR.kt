/*
 * Builds the text of a provisioning QR code as &-joined key=value pairs, with ssid, password and
 * bindCode inserted as given. The f value is chosen by camera type, by whether only Wi-Fi is set,
 * and by ZJUtil's country id.
 */
package com.hm.saas.activator.qr

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.util.ZJUtil
import java.util.Locale

/*
 * 功能描述：二维码结构生成处理
 *
 */

object HMGenerateQR {

    fun generateQRCode(
        bindCode: String,
        ssid: String,
        password: String,
        is4GCamera: Boolean = false,
        onlySetWifi: Boolean = false
    ): String {
        // The device locale's country fills c=, separately from countryId, which only picks f.
        val countryCode = Locale.getDefault().country ?: "CN"

        var qrContent = ""
        val countryId = ZJUtil.getCountryID(ApplicationProxy.application)
        // The 4G branch ignores ssid and password and sends an empty t.
        if (is4GCamera) {
            //4G激活码, 不含id, 只含激活码
            qrContent = String.format("g=%s&t=%s&b=%s&f=34&c=%s", "G", "", bindCode, countryCode)
        } else {
            if (onlySetWifi) {
                // Example: countryId "CN", ssid "home", password "pw" and a US locale give
                // n=home&p=pw&f=31&c=US; any other countryId gives f=33.
                if (countryId.equals("CN")) {
                    //纯 Wi-Fi配网信息中f=0X1F 中国
                    qrContent = String.format("n=%s&p=%s&f=31&c=%s", ssid, password, countryCode)
                } else {
                    //纯 Wi-Fi配网信息中f=0X21 国际版
                    qrContent = String.format("n=%s&p=%s&f=33&c=%s", ssid, password, countryCode)
                }
            } else {
                if (countryId.equals("CN")) {
                    //Wi-Fi配网信息中f=0X1E 中国
                    qrContent =
                        String.format("n=%s&p=%s&i=%s&f=30&c=%s", ssid, password, bindCode, countryCode)
                } else {
                    //Wi-Fi配网信息中f=0X20 国际版
                    qrContent =
                        String.format("n=%s&p=%s&i=%s&f=32&c=%s", ssid, password, bindCode, countryCode)
                }
            }
        }

        ZJLog.i("GenerateQRCode", "QR generateQRCode countryId = $countryId countryCode = $countryCode")
        return qrContent
    }



}
