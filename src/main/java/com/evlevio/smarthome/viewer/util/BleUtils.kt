/*
 * Builds the byte payload written over BLE to send a device its settings, and gives the service,
 * write and notify UUID strings. The isLangtong flag picks which of the two UUID sets is returned.
 * getBleWriteData encodes each setting as a length-prefixed, typed field through getBleByteData
 * and joins the fields in a fixed order.
 */
package com.evlevio.smarthome.viewer.util

import com.hm.utils.HmLogUtils
import java.util.Locale

object BleUtils {
    private const val SERVICE_UUID = "00002010-0000-1000-8000-00805f9b34fb"
    private const val WRITE_UUID = "00002c11-0000-1000-8000-00805f9b34fb"
    private const val READ_UUID = "00002c10-0000-1000-8000-00805f9b34fb"

    private const val LT_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb"
    private const val LT_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb"
    private const val LT_READ_UUID = "0000fff2-0000-1000-8000-00805f9b34fb"

    fun getServiceUuid(isLangtong: Boolean): String {
        return if (isLangtong) LT_SERVICE_UUID else SERVICE_UUID
    }

    fun getWriteUuid(isLangtong: Boolean): String {
        return if (isLangtong) LT_WRITE_UUID else WRITE_UUID
    }

    fun getNotifyUuid(isLangtong: Boolean): String {
        return if (isLangtong) LT_READ_UUID else READ_UUID
    }

    /**
     * Builds one field as [length, type, converted bytes]. The length counts the type byte plus
     * the UTF-8 byte count of originData, so "abc" gives 4. toByte narrows it, so a source of 127
     * bytes or more yields a negative length byte. Any exception leaves the array empty, and
     * finally returns it.
     */
    fun getBleByteData(originData: String, type: Byte): ByteArray {
        var resultArray = byteArrayOf()
        try {
            val dataArray = originData.toByteArray() ?: byteArrayOf()
            HmLogUtils.d("BleUtils", "dataArray==:" + dataArray.size)
            resultArray = byteArrayOf((dataArray.size + 1).toByte(), type) + ScanRecordUtil.bytesToHexByteArray(dataArray)
        } catch (e: Exception) {
            HmLogUtils.d("BleUtils", "e:" + e.message)
        } finally {
            return resultArray
        }
    }

    /**
     * Fields go in type order 1, 2, 3, 6, 7: ssid, pwd, bindCode, the default time zone ID and the
     * locale country. The Langtong variant then puts one extra byte in front.
     */
    fun getBleWriteData(ssid: String, pwd: String, bindCode: String, isLangtong: Boolean): ByteArray {
        val cityCode = Locale.getDefault().country ?: "CN"
        val ssidBleByteData = getBleByteData(ssid, 0x01)
        val pwdArray = getBleByteData(pwd, 0x02)
        val codeContent = bindCode
        val codeArray = getBleByteData(codeContent, 0x03)
        val areaId = DateUtils.getCurrentAreaId()
        // The time zone field is built inline, and its length comes from the ID's character count
        // rather than its byte count.
        val areaIdArray = byteArrayOf((areaId.length + 1).toByte(), 0x06) + ScanRecordUtil.bytesToHexByteArray(areaId.toByteArray() ?: byteArrayOf())
        val cityArray = getBleByteData(cityCode, 0x07)
        var dataArray = ssidBleByteData + pwdArray + codeArray + areaIdArray + cityArray
        HmLogUtils.d("BleUtils", "dataArray:" + dataArray.size)
        if (isLangtong) {
            dataArray = byteArrayOf(0x66) + dataArray
            HmLogUtils.d("BleUtils", "resultArray:" + dataArray.size)
        }
        return dataArray
    }

}
