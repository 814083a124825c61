/*
 * Declares the audio operations for a device: reading the buzzer's encoding type, listing,
 * playing, deleting and asking the device to download ring sounds, and encoding PCM frames to G711
 * A-law or μ-law. Device operations take a nullable callback and return an ITask handle.
 */
package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum

/**
 * Encoders fill the caller's output buffer from the input frame and return an Int. Their
 * four-argument forms add a gain switch and a volume level. getSoundList has one overload that
 * takes a ring type and one that does not.
 */
interface IHMAudioManager {
    /**
     * 获取门铃声音类型.
     */
    fun getBuzzerAudioType(deviceId: String): AudioEncTypeEnum

    /**
     * 获取本地存储的铃声列表.
     */
    fun getSoundList(deviceId: String, ringType: Int, callback: IGetSoundListCallback?): ITask

    /**
     * 获取本地存储的铃声列表.
     */
    fun getSoundList(deviceId: String, callback: IGetSoundListCallback?): ITask
    /**
     * 播放音频.
     */
    fun playSound(deviceId: String, soundName: String, callback: IResultCallback?): ITask
    /**
     * 通知设备下载音频文件.
     */
    fun noticeDevDownloadSoundFile(
        deviceId: String,
        fileId: String,
        fileName: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 删除本地存储的铃声文件.
     */
    fun deleteSound(deviceId: String, soundName: String, callback: IResultCallback?): ITask

    /**
     * 编码音频PCM数据为 G711A 格式.
     */
    fun encodeG711a(inFrame: ByteArray, outFrame: ByteArray): Int
    /**
     * 编码音频PCM数据为 G711A 格式.
     * @param volumeFlag: 是否增益
     * @param volume: 音量大小
     */
    fun encodeG711a(inFrame: ByteArray, outFrame: ByteArray, volumeFlag: Boolean, volume: Int): Int
    /**
     * 编码音频PCM数据为 G711u 格式.
     */
    fun encodeG711u(inFrame: ByteArray, outFrame: ByteArray): Int

    /**
     * 编码音频PCM数据为 G711u 格式.
     * @param volumeFlag: 是否增益
     * @param volume: 音量大小
     */
    fun encodeG711u(inFrame: ByteArray, outFrame: ByteArray, volumeFlag: Boolean, volume: Int): Int
}
