/*
 * Sound and audio helpers for one device are grouped here. The buzzer encoding type is read
 * synchronously from the SDK's device config. Sound list, play, delete and download-notice
 * requests each wrap one NativeCmd call in a BaseTask whose result reaches the optional callback.
 * G.711 A-law and μ-law frame encoding goes to NativeStreamer, and each two-argument overload
 * forwards to its four-argument version with fixed defaults.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMAudioManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum
import com.evlevio.smarthome.viewer.constant.RingTypeEm
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeStreamer

class HMAudioManager : IHMAudioManager {
    /**
     * A new device config instance is taken from the SDK singleton, and the audioEncAbility int
     * from its audio config is mapped to the enum through valueOfInt. No task is created, so the
     * result is available at once.
     */
    override fun getBuzzerAudioType(deviceId: String): AudioEncTypeEnum {
        return AudioEncTypeEnum.valueOfInt(
            HmSdk.getSdkInstance().newDeviceConfigInstance().getDeviceAudioConfig(deviceId).audioEncAbility
        )
    }

    /**
     * The ring type defaults to PROMPT_TONE's int value.
     */
    override fun getSoundList(deviceId: String, callback: IGetSoundListCallback?): ITask {
        return getSoundList(deviceId, RingTypeEm.PROMPT_TONE.intValue(), callback)
    }

    /** 获取铃声列表
     * @param deviceId 设备ID
     * @param ringType 铃声类型 [com.evlevio.smarthome.viewer.constant.RingTypeEm]，当前未传给设备
     * @param callback 铃声列表回调 [IGetSoundListCallback]
     * @return 请求任务 [ITask]
     */
    override fun getSoundList(deviceId: String, ringType: Int, callback: IGetSoundListCallback?): ITask {
        // Only deviceId reaches the native command, so overloads called with different ring types
        // issue the same request.
        val task = BaseTask()
        task.startRequest({
            NativeCmd.getSoundList(deviceId)
        }, callback)
        return task
    }

    /**
     * The sound is named by soundName, and the device receives only the id and that name.
     */
    override fun playSound(deviceId: String, soundName: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.playSound(deviceId, soundName)
        }, callback)
        return task
    }

    override fun deleteSound(deviceId: String, soundName: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.deleteSound(deviceId, soundName)
        }, callback)
        return task
    }

    /**
     * The device is told which file to fetch by fileId and what to name it by fileName, and
     * completion is reported through the optional callback.
     */
    override fun noticeDevDownloadSoundFile(deviceId: String, fileId: String, fileName: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.noticeDevDownloadSoundFile(
                deviceId,
                fileId,
                fileName
            )
        }, callback)
        return task
    }

    /**
     * The native encoder takes an int flag, so true becomes 1 and false becomes 0. Its Int result
     * is returned unchanged.
     */
    override fun encodeG711a(inFrame: ByteArray, outFrame: ByteArray, volumeFlag: Boolean, volume: Int): Int {
        return NativeStreamer.encodeG711a(inFrame, outFrame, if (volumeFlag) 1 else 0, volume)
    }

    /**
     * The defaults are volumeFlag false (native flag 0) and volume 100.
     */
    override fun encodeG711a(inFrame: ByteArray, outFrame: ByteArray): Int {
        return this.encodeG711a(inFrame, outFrame, false, 100)
    }

    /**
     * This mirrors encodeG711a, passing the same flag conversion to the μ-law encoder.
     */
    override fun encodeG711u(inFrame: ByteArray, outFrame: ByteArray, volumeFlag: Boolean, volume: Int): Int {
        return NativeStreamer.encodeG711u(inFrame, outFrame, if (volumeFlag) 1 else 0, volume)
    }

    /**
     * The same defaults apply as for the A-law overload: flag 0, volume 100.
     */
    override fun encodeG711u(inFrame: ByteArray, outFrame: ByteArray): Int {
        return this.encodeG711u(inFrame, outFrame, false, 100)
    }
}
