/*
 * Declares the device command surface as a singleton with no fields, in which every member is an
 * external function implemented in native code and returns a raw Int. Arguments go straight to the
 * native layer, and no Kotlin-side validation, defaulting or state happens in between. Nearly
 * every command names its target by a deviceId string; init, destroy and the cloud sound calls
 * (modify, delete, list, upload) take none. Structured settings travel as bean objects or Lists,
 * so whatever values those hold reach native code unchanged.
 */
package com.hm.pass.nativeimpl

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean
import com.evlevio.smarthome.viewer.bean.config.FencePointBean
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.hm.pass.bean.SoundFileId

object NativeCmd {

    /**
     * The Kotlin side keeps no initialised flag, so nothing here stops a command from being issued
     * before init or after destroy; what happens then is decided entirely in native code.
     */
    external fun init(): Int

    external fun destroy(): Int


    /**
     * 获取升级信息
     */
    external fun checkVersion(deviceId: String): Int


    /**
     * 修改wifi
     * @param deviceId
     * @param ssId
     * @param password
     * @param bindCode
     * @param nativeUser
     * @param dstArea
     * @param countryCode
     * @return
     */
    external fun setDeviceWiFiEx(
        deviceId: String,
        ssId: String,
        password: String,
        bindCode: String,
        nativeUser: String,
        dstArea: String,
        countryCode: String
    ): Int


    /**
     * 设备唤醒接口
     * @param deviceId
     * @return
     */
    external fun awakeDevice(deviceId: String): Int

    /**
     * status is a plain Int with no enum or range check on this side, so any value reaches native
     * code.
     */
    external fun setAcceptDevCallStatus(deviceId: String, status: Int): Int

    /**
     * ptzCtrlType and step are plain Ints. stopCtrlPtz takes only deviceId, so a stop cannot be
     * limited to one control type.
     */
    external fun startCtrlPtz(deviceId: String, ptzCtrlType: Int, step: Int): Int

    /**
     * iX and iY travel as raw Ints for the camera chosen by iCamId, and no bounds check is made
     * before the native call.
     */
    external fun startPeer3DPosition(deviceId: String, iCamId: Int, iX: Int, iY: Int): Int

    external fun stopCtrlPtz(deviceId: String): Int

    /**
     * Shares the step parameter with setRelatePositionAxis below, which adds an iX, iY pair for
     * that same step.
     */
    external fun startRelatePositionCorrect(deviceId: String, step: Int): Int

    external fun setRelatePositionAxis(deviceId: String, step: Int, iX: Int, iY: Int): Int

    external fun ctrlPtzToCruise(deviceId: String, cruiseID: Int): Int

    /**
     * A cruise is created from a whole CruiseBean, but ctrlPtzToCruise and deletePtzCruise address
     * it by its Int id alone.
     */
    external fun addPtzCruise(deviceId: String, cruiseBean: CruiseBean): Int

    external fun deletePtzCruise(deviceId: String, cruiseId: Int): Int

    external fun exchangeChannel(deviceId: String, channelA: Int, channelB: Int): Int

    external fun switchCamLens(deviceId: String, lensId: Int): Int

    external fun setSceneModeParam(deviceId: String, param: String): Int

    external fun setNVRIngnorePrompt(deviceId: String, enType: Int): Int

    external fun setCurProtectionMode(deviceId: String, curMode: Int): Int

    external fun setPromptSetFlag(deviceId: String, iOpenFlag: Int): Int

    /**
     * Takes four Ints in a row (openFlag, loopFlag, recordFull, streamId), so a call with its
     * arguments in the wrong order still compiles.
     */
    external fun setRecordProp(deviceId: String, openFlag: Int, loopFlag: Int, recordFull: Int, streamId: Int): Int

    external fun removeAllAIIoTFromHub(deviceId: String): Int

    /**
     * IoT ids here are Long, while most other ids in this object are Int. Each hub call addresses
     * one IoT device by its type and id pair, except removeAllAIIoTFromHub, which takes only
     * deviceId.
     */
    external fun addIotDevToHub(deviceId: String, dacType: Int, dacId: Long): Int

    external fun removeAIIoTFromHub(deviceId: String, dacType: Int, dacId: Long): Int

    external fun searchAIIoT(deviceId: String, startFlag: Int): Int

    external fun getAIIoTStatus(deviceId: String): Int

    external fun setAIIoTNameInHub(deviceId: String, dacType: Int, dacId: Long, name: String): Int

    external fun setAIIoTOpenFlagInHub(deviceId: String, ioTType: Int, ioTId: Long, openFlag: Int): Int

    /**
     * pucParam is an opaque String passed unchanged; the Long lluIotId with iotType picks the
     * target device, as in the hub calls above.
     */
    external fun ctrlAIIotDevice(deviceId: String, iotType: Int, lluIotId: Long, pucParam: String): Int

    /**
     * Despite its name, resourceID is a PropResourceBean object rather than a number; param
     * travels alongside it as a String.
     */
    external fun ctrlDeviceFunc(deviceId: String, resourceID: PropResourceBean, param: String): Int

    external fun modifyCloudSoundInfo(fileId: String, newName: String): Int

    /**
     * Takes a List so that several files go in one call; an empty List is passed to native code
     * without any check here.
     */
    external fun delCloudSoundFile(soundList: List<SoundFileId>): Int

    /**
     * Takes only deviceId and no presetId, unlike setPtzWatchPoint below, which sets a presetId
     * and a watchTime.
     */
    external fun deletePtzWatchPoint(deviceId: String): Int

    external fun setPtzWatchPoint(deviceId: String, presetId: Int, watchTime: Int): Int

    external fun setDeviceName(deviceId: String, deviceName: String): Int

    external fun getCloudSoundList(enLanguage: Int): Int

    external fun getSoundList(deviceId: String): Int

    external fun deleteSound(deviceId: String, pucSoundName: String): Int

    /**
     * NativeDevice.getNvrStorage returns this same NvrStorageBean type, so one bean type serves
     * both reading and writing the storage settings.
     */
    external fun setPeerStorage(deviceId: String, storage: NvrStorageBean): Int

    external fun setCamMirrorType(deviceId: String, iCamId: Int, mirrorType: Int): Int

    /**
     * Unlike the neighbouring camera setters, this call has no iCamId, only the OSD text and an
     * Int position.
     */
    external fun setCamOSDInfo(deviceId: String, pucOsdInf: String, iOsdPosition: Int): Int

    external fun setCamInversionType(deviceId: String, iCamId: Int, rotateTypeMode: Int): Int

    external fun setCamIRMode(deviceId: String, iCamId: Int, workMode: Int): Int

    external fun setCamStatus(deviceId: String, iCamId: Int, uiCamStatus: Int): Int

    external fun setMicStatus(deviceId: String, iCamId: Int, uiMicStatus: Int): Int

    /**
     * dZoomValue is a Double, while the control type and direction are Ints; the parameter names
     * are spelled as they stand.
     */
    external fun setLenFocalLenth(deviceId: String, iCamId: Int, iCtrlType: Int, iDerection: Int, dZoomValue: Double): Int

    external fun startUpgrade(deviceId: String): Int

    external fun stopUpgrade(deviceId: String): Int

    external fun rebootDevice(deviceId: String): Int

    /**
     * uiStatus is a Boolean here, even though other status setters such as setCamStatus pass an
     * Int.
     */
    external fun setDeviceCameraWDR(deviceId: String, iCamId: Int, uiStatus: Boolean): Int

    external fun setAlarmPolicy(deviceId: String, alarmPolicy: AlarmPolicyBean): Int

    /**
     * An alarm policy is written as a whole AlarmPolicyBean but deleted by the IoT type, IoT id
     * and policy id triple. Timer policies, by contrast, are deleted by timePolicyId alone.
     */
    external fun deleteAlarmPolicy(deviceId: String, ioTType: Int, ioTId: Long, alarmPolicyId: Int): Int

    external fun setTimerPolicy(deviceId: String, timePolicyBean: TimePolicyBean): Int

    external fun deleteTimerPolicy(deviceId: String, timePolicyId: Int): Int

    external fun setTimerBuzzer(deviceId: String, uiOpenFlag: Int): Int

    external fun getWifiList(deviceId: String): Int

    /**
     * Takes only ssId and pwd. setDeviceWiFiEx above also carries bindCode, nativeUser, dstArea
     * and countryCode, giving seven String parameters whose order the compiler cannot check.
     */
    external fun setDeviceWiFi(deviceId: String, ssId: String, pwd: String): Int

    external fun setDefaultLensId(deviceId: String, lensId: Int, autoFlag: Boolean): Int

    external fun getCurrNetInfo(deviceId: String): Int

    external fun setApPassWd(deviceId: String, pucPassWd: String): Int

    external fun setAutoInputFaceFlag(deviceId: String, autoFlag: Boolean): Int

    external fun getTFCardInfo(deviceId: String): Int

    external fun formatDisk(deviceId: String, diskName: String): Int

    external fun getZoneAndTime(deviceId: String): Int

    external fun playSound(deviceId: String, pucSoundName: String): Int

    /**
     * getZoneAndTime takes only deviceId, while the setter takes six mixed String and Int
     * arguments. syncFlag and timeMode are adjacent Ints, so swapping them still compiles.
     */
    external fun setZoneAndTime(
        deviceId: String,
        pucTime: String,
        timeZone: Int,
        syncFlag: Int,
        pucDstArea: String,
        timeMode: Int
    ): Int

    external fun setEnergyModelParam(deviceId: String, energyModelBean: EnergyModelBean): Int

    /**
     * Takes no deviceId. A device is tied to an uploaded file only through
     * noticeDevDownloadSoundFile, which takes the fileId and fileName.
     */
    external fun uploadSoundFile(format: Int, soundFileName: String, soundDesc: String): Int

    external fun noticeDevDownloadSoundFile(deviceId: String, fileId: String, fileName: String): Int

    external fun getPTZStatus(deviceId: String): Int

    external fun ctrlPtzToPresetPoint(deviceId: String, presetId: Int): Int

    /**
     * Preset points are added with a name, a picId and a Double dZ; setPtzPresetPointName renames
     * one by id with a new pucPicId, and deletion needs only the presetId.
     */
    external fun addPtzPresetPointWithZ(deviceId: String, presetId: Int, presetName: String, picId: String, dZ: Double): Int

    external fun setPtzPresetPointName(deviceId: String, uiPresetId: Int, name: String, pucPicId: String): Int

    external fun deletePtzPresetPoint(deviceId: String, presetId: Int): Int

    /**
     * Adding a fence takes a direction and FencePointBean points. A change also needs the
     * regionId, and delFenceCoordinate uses the different FenceInfoBean type.
     */
    external fun addFenceCoordinate(deviceId: String, direction: Int, fencePoints: List<FencePointBean>): Int

    external fun changeFenceCoordinate(deviceId: String, regionId: Int, direction: Int, fencePoints: List<FencePointBean>): Int

    external fun delFenceCoordinate(deviceId: String, fencePoints: List<FenceInfoBean>): Int

    external fun setPTZSelfCheck(deviceId: String): Int

    external fun getCloudEventCalender(deviceId: String, pucFromDay: String): Int

    external fun getCloudEventList(deviceId: String, day: String): Int

    /**
     * Uses the same day plus List<EventBean> shape as deleteCloudEventList; getCloudEventCalender
     * and getCloudEventList take one day string each.
     */
    external fun setCloudEventCustomMsg(deviceId: String, day: String, eventList: List<EventBean>): Int
    external fun setInIoTBuss(deviceId: String, iotType: Int, iotId: Long, ioTBuss: String): Int

    /**
     * Like setInIoTBuss, this call addresses the target by iotType and a Long iotId, then adds a
     * String and an Int value.
     */
    external fun setDeviceOperate(deviceId: String, iotType: Int, iotId: Long, iotString: String, value: Int): Int

    external fun getCloudImageCalendar(deviceId: String, fromDay: String): Int

    external fun getCloudImageList(deviceId: String, day: String): Int

    /**
     * Takes a workType and a modeId as separate Ints, while setEnergyModelParam sends a whole
     * EnergyModelBean.
     */
    external fun setPeerEnergyWorkType(deviceId: String, workType: Int, modeId: Int): Int

    external fun setChannelName(deviceId: String, name: String): Int

    external fun searchNVRSubDevice(deviceId: String, durationSec: Int): Int

    /**
     * Binding takes a list of NvrChannelPairBean, while unbindNVRChannels takes only deviceId, so
     * it cannot unbind a single pair.
     */
    external fun bindNVRChannels(deviceId: String, channelList: List<NvrChannelPairBean>): Int

    external fun unbindNVRChannels(deviceId: String): Int

    external fun setRelayWorkMode(deviceId: String, openFlag: Boolean): Int

    /**
     * len is passed separately from data, and nothing here ties it to data.length, so a mismatched
     * length reaches native code unchanged.
     */
    external fun sendCustomData(deviceId: String, data: String, len: Int): Int

    /**
     * 获取本地的日历
     * @param deviceId String
     * @param iCamID Int
     * @param fromDay String
     * @return Int
     */
    external fun getLocalImageCalendar(deviceId: String, iCamID: Int, fromDay: String): Int

    /**
     * 根据日历, 获取具体事件
     * @param deviceId String
     * @param iCamID Int
     * @param snapType Int
     * @param fromTime String
     * @param pageNum Int
     * @return Int
     */
    external fun getLocalImageList(deviceId: String, iCamID: Int, snapType: Int, fromTime: String, pageNum: Int): Int

    /**
     * 获取本地的日历
     * @param deviceId String
     * @param iCamID Int
     * @param pucFromDay String
     * @return Int
     */
    external fun getLocalRecordCalendar(deviceId: String, iCamID: Int, pucFromDay: String): Int

    /**
     * 根据日历, 获取具体事件
     * @param deviceId String
     * @param iCamID Int
     * @param pucFromTime String
     * @param iPageNum Int
     * @return Int
     */
    external fun getLocalRecordList(deviceId: String, iCamID: Int, pucFromTime: String, iPageNum: Int): Int

    /**
     * 获取本地的日历
     * @param deviceId String
     * @param pucFromDay String
     * @return Int
     */
    external fun getLocalEventCalender(deviceId: String, pucFromDay: String): Int

    /**
     * 根据日历, 获取具体事件
     * @param deviceId String
     * @param pucDay String
     * @return Int
     */
    external fun getLocalEventList(deviceId: String, pucDay: String): Int

    /**
     * Deletion comes in three widths: everything for the device, one day (deleteCloudEventByDay),
     * or chosen events of a day (deleteCloudEventList).
     */
    external fun deleteAllCloudEvent(deviceId: String): Int

    /**
     * 删除当天全部事件
     * @param deviceId String
     * @param day String
     * @return Int
     */
    external fun deleteCloudEventByDay(deviceId: String, day: String): Int

    /**
     * 根据事件, 删除事件
     * @param deviceId String
     * @param day String
     * @param eventList List<EventBean>
     * @return Int
     */
    external fun deleteCloudEventList(deviceId: String, day: String, eventList: List<EventBean>): Int

    /**
     * 获取云端的日历
     * @param deviceId String
     * @param cameraId Int
     * @param pucFromDay String
     * @return Int
     */
    external fun getCloudRecordCalendar(deviceId: String, cameraId: Int, pucFromDay: String): Int

    /**
     * 根据日历, 获取具体事件
     * @param deviceId String
     * @param cameraId Int
     * @param pucDay String
     * @return Int
     */
    external fun getCloudRecordList(deviceId: String, cameraId: Int, pucDay: String): Int

    /**
     * 删除AI录像文件
     * @param deviceId String
     * @param iCmdType Int
     * @param strDay String
     * @param picIdList List<String>
     * @return Int
     */
    external fun deleteAIBum(deviceId: String, iCmdType: Int, strDay: String, picIdList: List<String>): Int

    /**
     * 获取AI录像日历
     * @param deviceId String
     * @param fromDay String
     * @param strEndDay String
     * @param iAlBumType Int
     * @return Int
     */
    external fun getAIBumCanlender(deviceId: String, fromDay: String, strEndDay: String, iAlBumType: Int): Int

    /**
     * 获取AI录像列表
     * @param deviceId String
     * @param fromDate String
     * @param iAIBumType Int
     * @param iSortType Int
     * @param iNeedPicNum Int
     * @param iPageNo Int
     * @param iPicSize Int
     * @return Int
     */
    external fun getAIBumList(deviceId: String, fromDate: String, iAIBumType: Int, iSortType: Int, iNeedPicNum: Int, iPageNo: Int, iPicSize: Int): Int

    /**
     * 获取AI录像图片列表
     * @param deviceId String
     * @param strDay String
     * @param albumType Int
     * @param iSortType Int
     * @param iPageNo Int
     * @param iPageSize Int
     * @return Int
     */
    external fun getAIBumPicList(deviceId: String, strDay: String, albumType: Int, iSortType: Int, iPageNo: Int, iPageSize: Int): Int
}
