/*
 * Picks, saves and steps down a per-device decode mode. The mode is stored as an int in EasySP
 * under deviceId plus DECODE, and defaults to HARD_GOOGLE. getDeviceDecodeType keeps HARD_GOOGLE
 * only when the phone is not HarmonyOS and the matching Google codec is listed. onFailChangeDecode
 * lowers the stored mode after a failure through putDeviceDecodeType.
 */
package com.evlevio.smarthome.viewer.business.impl

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.constant.DecodeTypeEnum
import com.evlevio.smarthome.viewer.util.EasySP
import java.util.Locale

const val H264_DECODE_NAME = "OMX.google.h264.decoder"
const val H265_DECODE_NAME = "OMX.google.hevc.decoder"

/**
 * Any other stored value, or a HARD_GOOGLE that fails a check, yields SOFT_DECODE. For example,
 * with nothing saved on HarmonyOS, the default 0 skips the first branch, is not 1, and so returns
 * SOFT_DECODE.
 */
fun getDeviceDecodeType(deviceId: String, isH265: Boolean): DecodeTypeEnum {
    val decodeType = EasySP.init(ApplicationProxy.application)
        .getInt("$deviceId" + "DECODE", DecodeTypeEnum.HARD_GOOGLE.intValue())
    if (!isHarmonyOS() && decodeType == DecodeTypeEnum.HARD_GOOGLE.intValue() && isSupportGoogleDecoder(if (isH265) H265_DECODE_NAME else H264_DECODE_NAME)) {
        return DecodeTypeEnum.HARD_GOOGLE
    }
    if (decodeType == DecodeTypeEnum.HARD_DEFAULT.intValue()) {
        return DecodeTypeEnum.HARD_DEFAULT
    }
    return DecodeTypeEnum.SOFT_DECODE
}

fun putDeviceDecodeType(deviceId: String, decodeTypeEnum: DecodeTypeEnum) {
    EasySP.init(ApplicationProxy.application)
        .putInt("$deviceId" + "DECODE", decodeTypeEnum.intValue())
}

/**
 * Exact, case-insensitive name match over every codec that MediaCodecList reports.
 */
fun isSupportGoogleDecoder(decoderName: String): Boolean {
    val targetName = decoderName.lowercase(Locale.getDefault())
    val codecsNum = MediaCodecList.getCodecCount()
    for (i in 0 until codecsNum) {
        val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
        val codecName = mediaCodecInfo.name.lowercase(Locale.getDefault())
        if (codecName == targetName) {
            return true
        }
    }
    return false
}

/**
 * 判断手机系统是不是鸿蒙OS
 */
fun isHarmonyOS(): Boolean {
    try {
        val buildExClass = Class.forName("com.huawei.system.BuildEx")
        val osBrand = buildExClass.getMethod("getOsBrand")
        // True only when the class is found, its loader has no parent and getOsBrand returns
        // harmony; any exception, such as a missing class, gives false.
        return osBrand != null && buildExClass !=
                null && buildExClass.classLoader != null &&
                buildExClass.classLoader!!.parent == null && (osBrand
            .invoke(buildExClass) == "harmony")
    } catch (e: Exception) {
    }
    return false
}

/**
 * 播放失败时切换解码方式：谷歌硬解切到默认硬解，否则切到软解
 */
fun onFailChangeDecode(deviceId: String): DecodeTypeEnum {
    // Reads the stored value, not the one getDeviceDecodeType resolved, so repeated failures go 0
    // to 1 to 2 and then stay at 2.
    val decodeType = EasySP.init(ApplicationProxy.application)
        .getInt("$deviceId" + "DECODE", DecodeTypeEnum.HARD_GOOGLE.intValue())
    if (decodeType == DecodeTypeEnum.HARD_GOOGLE.intValue()) {
        putDeviceDecodeType(deviceId, DecodeTypeEnum.HARD_DEFAULT)
        return DecodeTypeEnum.HARD_DEFAULT
    } else {
        putDeviceDecodeType(deviceId, DecodeTypeEnum.SOFT_DECODE)
        return DecodeTypeEnum.SOFT_DECODE
    }
}


/**
 * Adds each AVC or HEVC decoder at most once and only logs them; the result is always an empty
 * string.
 */
fun getSupportCodec(): String {
    val codecInfos = mutableListOf<MediaCodecInfo>()
    val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
    codecList.codecInfos.forEach {
        if (!it.isEncoder) {
            for (type in it.supportedTypes) {
                if (type.contains("video/avc") || type.contains("video/hevc")) {
                    codecInfos.add(it)
                    break
                }
            }
        }
    }
    codecInfos.forEach {
        ZJLog.i("xxxxxx", "CodecInfoInstance codecInfo ${it.name} encoder = ${it.isEncoder} SupportTypes = ${it.supportedTypes.contentToString()}")
    }
    return ""
}
