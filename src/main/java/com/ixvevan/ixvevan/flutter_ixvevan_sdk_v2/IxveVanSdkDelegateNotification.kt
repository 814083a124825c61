/*
 * Forwards device, server, event and upgrade callbacks from HmSdk to Flutter over an EventChannel.
 * Each SDK listener turns its callback arguments into a map of plain values and passes it, with a
 * method name, to sendData. sendData wraps these into {"method", "params"} and emits that on the
 * current sink. The sink is set in onListen and cleared in onCancel, and onCancel also unregisters
 * all ten listeners. Registration happens only when registerNoticeListener is called, and sendData
 * drops any event that arrives while no sink is set.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IEventCountListener
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum
import com.hm.HmSdk
import com.hm.saas.callback.IGroupItemChangedListener
import com.hm.saas.callback.ISaasDeviceStatusListener
import com.hm.saas.callback.IServerStatusListener
import com.hm.saas.constant.GroupConfigType
import com.hm.saas.constant.ServerStatusEnum
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

class IxveVanSdkDelegateNotification(private val binaryMessenger: BinaryMessenger) :
    StreamHandler {
    /**
     * Null until the Dart side subscribes and again after it cancels; sendData checks it, so
     * callbacks in those windows are silently lost.
     */
    private var eventSink: EventSink? = null
    /**
     * The channel name must match the EventChannel name used on the Dart side, or no stream ever
     * connects.
     */
    private val eventChannel =
        EventChannel(binaryMessenger, "flutter_ixvevan_sdk_delegate_notification")

    /**
     * Only the stream handler is attached here; the SDK listeners stay unregistered until
     * registerNoticeListener runs.
     */
    init {
        eventChannel.setStreamHandler(this)
    }

    /**
     * The same sink is also handed to SendLogByNoticeHelper, so it shares this stream with the
     * helper.
     */
    override fun onListen(`object`: Any?, sink: EventSink?) {
        eventSink = sink
        SendLogByNoticeHelper.setEventSink(eventSink)
        println("--监听器已设置--")
    }

    /**
     * The sink is cleared before unregistering, so a callback racing with cancel is dropped rather
     * than sent. A later onListen does not re-register the listeners; registerNoticeListener has
     * to be called again.
     */
    override fun onCancel(arguments: Any?) {
        eventSink = null
        HmSdk.sdkInstance.unregisterDeviceCfgUpdateListener(deviceCfgUpdateListener)
        HmSdk.sdkInstance.unregisterPaasTokenInvalidNoticeListener(paasTokenInvalidNoticeListener)
        HmSdk.sdkInstance.unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
        HmSdk.sdkInstance.unregisterGroupItemChangedListener(groupItemChangedListener)
        HmSdk.sdkInstance.unregisterSaasDeviceStatusListener(saasDeviceStatusListener)
        HmSdk.sdkInstance.unregisterServerStatusListener(serverStatusListener)
        HmSdk.sdkInstance.unregisterNVRSubDevStatusChangedListener(nVRSubDevStatusChangedListener)
        HmSdk.sdkInstance.unregisterEventCountChangedListener(eventCountChangedListener)
        HmSdk.sdkInstance.unregisterEventNoticeListener(eventNoticeListener)
        HmSdk.sdkInstance.unregisterUpgradeStatusListener(upgradeStatusListener)
    }

    private val groupItemChangedListener: IGroupItemChangedListener =
        object : IGroupItemChangedListener {
            // The group config type is sent under the key "devCfgItem" as groupItem.type.
            override fun onGroupItemChanged(groupId: String, groupItem: GroupConfigType) {
                println("--groupItemChangedListener-监听变化了----")
                sendData("IGroupItemChangedListener", mapOf("groupId" to groupId, "devCfgItem" to groupItem.type))
            }
        }

    private val deviceP2PStatusListener: IDeviceP2PStatusListener = object : IDeviceP2PStatusListener {
        // A null deviceId is passed through as null; flag goes out as "p2pFlag".
        override fun onP2PStatus(deviceId: String?, flag: Boolean, errCode: Int) {
            println("--deviceP2PStatusListener-监听变化了----")
            sendData(
                "onDeviceP2PStatus",
                mapOf(
                    "deviceId" to deviceId,
                    "p2pFlag" to flag,
                    "errCode" to errCode
                )
            )
        }
    }

    private val deviceCfgUpdateListener: IDeviceCfgUpdateListener =
        object : IDeviceCfgUpdateListener {
            // A null config item is sent as 0, the same value as any item whose intValue is 0.
            override fun onDeviceConfigUpdate(deviceId: String?, deviceCfgItem: DeviceCfgItemEnum?) {
                println("--deviceCfgUpdateListener-监听变化了----")
                sendData("onDeviceCfgChange", mapOf("deviceId" to deviceId, "devCfgItem" to (deviceCfgItem?.intValue()?:0)))
            }
        }

    private val nVRSubDevStatusChangedListener: INVRSubDevStatusChangedListener =
        object : INVRSubDevStatusChangedListener {
            // The channel codec cannot carry the enum, so the status goes out as its intValue.
            override fun onNVRSubDevStatusChanged(deviceID: String, iChannelID: Int, status: SubDeviceStatusEnum) {
                println("--nVRSubDevStatusChangedListener-监听变化了----")
                sendData("nVRSubDevStatusChanged", mapOf("deviceId" to deviceID, "iChannelID" to iChannelID, "status" to status.intValue()))
            }

        }

    private val eventCountChangedListener: IEventCountListener =
        object : IEventCountListener {
            // The day string and count are forwarded as received, with no parsing.
            override fun onEventCountChanged(deviceId: String?, count: Int, day: String?) {
                println("--eventCountChangedListener-监听变化了----")
                sendData("onNewEventNoticeCount", mapOf("deviceId" to deviceId, "count" to count, "day" to day))
            }

        }

    private val eventNoticeListener: IEventNoticeListener =
        object : IEventNoticeListener {
            // EventBean is flattened into nested maps and lists because the channel codec only
            // carries standard types. If eventBean is null, every scalar field and faceInfoList
            // become null, but audioAlarmEvent is still a map.
            override fun onNewEventNotify(deviceId: String?, eventBean: EventBean?) {
                println("--eventNoticeListener-监听变化了----")
                val faceArr = eventBean?.faceInfoList

                val audioAlarmEventBean = eventBean?.audioAlarmEvent
                // This map is always built, so with no audio alarm Dart receives five null values
                // rather than a null map.
                val audioMap = mapOf(
                    "voiceFileId" to audioAlarmEventBean?.voiceFileId,
                    "keyWord" to audioAlarmEventBean?.keyWord,
                    "areaName" to audioAlarmEventBean?.areaName,
                    "owner" to audioAlarmEventBean?.owner,
                    "type" to audioAlarmEventBean?.type
                )
                val params = mutableMapOf<String, Any?>()
                params["eventType"] = eventBean?.eventType
                params["eventId"] = eventBean?.eventId
                params["IoTType"] = eventBean?.ioTType
                params["IoTId"] = eventBean?.ioTId
                // createTime is exposed to Dart under the name "startTime".
                params["startTime"] = eventBean?.createTime
                params["endTime"] = eventBean?.endTime
                params["cloudEid"] = eventBean?.cloudEid
                params["localEid"] = eventBean?.localEid
                params["deviceId"] = eventBean?.deviceId
                params["picFileID"] = eventBean?.picFileID
                params["customType"] = eventBean?.customType
                params["pushFlag"] = eventBean?.pushFlag
                params["duration"] = eventBean?.duration
                params["showFlag"] = eventBean?.showFlag
                params["customMsg"] = eventBean?.customMsg
                params["deviceName"] = eventBean?.deviceName
                params["otherInfo"] = eventBean?.otherInfo
                // A missing face list stays null, while a missing identifyList inside a face
                // becomes an empty list. For example, a face with no identifyList gives
                // "identifyList": [].
                params["faceInfoList"] = faceArr?.map {
                    mapOf(
                        "faceFileID" to it.faceFileID,
                        "pointX" to it.pointX ,
                        "pointY" to it.pointY,
                        "width" to it.width,
                        "height" to it.height,
                        "faceLabelId" to it.faceLabelId,
                        "labelName" to it.labelName,
                        "AIGroupId" to it.aiGroupId,
                        "picIndex" to it.picIndex,
                        "correctFlag" to it.correctFlag,
                        "identifyList" to (it.identifyList?.map {
                            mapOf(
                                "confidence" to it.confidence,
                                "nameList" to it.nameList?.map {
                                    // "name" comes from aiName and "probability" from languageid;
                                    // a null entry in the list yields a map of two nulls.
                                    mapOf(
                                        "name" to it?.aiName,
                                        "probability" to it?.languageid
                                    )
                                }
                            )
                        } ?: emptyList<Any>())
                    )
                }
                params["audioAlarmEvent"] = audioMap
                sendData(
                    "onNewEventNotice",
                    mapOf(
                        "deviceId" to deviceId,
                        "eventBean" to params
                    )
                )
            }

        }

    private val saasDeviceStatusListener: ISaasDeviceStatusListener =
        object : ISaasDeviceStatusListener {
            // The status goes out as the enum's intValue under the method name
            // "onRegistDeviceOnlineStatus".
            override fun onSaasDeviceStatusChanged(deviceId: String, deviceStatus: DeviceStatusEnum) {
                println("--saasDeviceStatusListener-监听变化了----")
                sendData("onRegistDeviceOnlineStatus", mapOf("deviceId" to deviceId, "status" to deviceStatus.intValue()))
            }
        }

    private val serverStatusListener: IServerStatusListener = object : IServerStatusListener {
        // A null server status is sent as 0; errorCode is forwarded unchanged.
        override fun onServerStatusChange(serverStatus: ServerStatusEnum?, errorCode: Int) {
            println("--serverStatusListener-监听变化了---$errorCode-")
            sendData("onSaasLinkStatus", mapOf("status" to (serverStatus?.intValue() ?: 0), "errCode" to (errorCode)))
        }

    }
    private val paasTokenInvalidNoticeListener: IPaasTokenInvalidNoticeListener =
        object : IPaasTokenInvalidNoticeListener {
            // Only the error code is forwarded, under the key "code".
            override fun onPaasTokenInvalidNotice(errorCode: Int) {
                println("--paasTokenInvalidNoticeListener-监听变化了----")
                sendData("onPaastokenInvalidation", mapOf("code" to errorCode))
            }
        }

    private val upgradeStatusListener: IUpgradeProgressListener =
        object: IUpgradeProgressListener {
            // The status enum is sent as its intValue, and percentage is forwarded without range
            // checks.
            override fun onUpgrateProgress(deviceId: String, updateStatus: UpdateStatusEnum, percentage: Int) {
                println("--onUpdateVersionDevice-监听变化了----")
                sendData("onUpdateVersionDevice", mapOf("deviceId" to deviceId, "status" to updateStatus.intValue(), "percentage" to percentage))
            }


        }


    /**
     * The caller's map is copied into a new mutable map and nested under "params". For example,
     * sendData("onPaastokenInvalidation", mapOf("code" to 5)) emits {"method":
     * "onPaastokenInvalidation", "params": {"code": 5}}. No thread switch happens here, so success
     * runs on whatever thread delivered the SDK callback.
     */
    fun sendData(method: String, data: Map<String, Any?>) {
        val params = mutableMapOf<String, Any?>()
        data.forEach { k, v ->
            params[k] = v
        }
        val paramsDict = mutableMapOf<String, Any?>()
        paramsDict["method"] = method
        paramsDict["params"] = params

        // With no subscriber the safe call skips emission, and nothing is queued for later.
        eventSink?.success(paramsDict)
    }

    /**
     * This must run for any SDK event to reach Flutter; it registers the same ten listener
     * instances that onCancel removes.
     */
    fun registerNoticeListener() {
        println("注册通知")
        HmSdk.sdkInstance.registerDeviceCfgUpdateListener(deviceCfgUpdateListener)
        HmSdk.sdkInstance.registerPaasTokenInvalidNoticeListener(paasTokenInvalidNoticeListener)
        HmSdk.sdkInstance.registerDeviceP2PStatusListener(deviceP2PStatusListener)
        HmSdk.sdkInstance.registerGroupItemChangedListener(groupItemChangedListener)
        HmSdk.sdkInstance.registerSaasDeviceStatusListener(saasDeviceStatusListener)
        HmSdk.sdkInstance.registerServerStatusListener(serverStatusListener)
        HmSdk.sdkInstance.registerNVRSubDevStatusChangedListener(nVRSubDevStatusChangedListener)
        HmSdk.sdkInstance.registerEventCountChangedListener(eventCountChangedListener)
        HmSdk.sdkInstance.registerEventNoticeListener(eventNoticeListener)
        HmSdk.sdkInstance.registerUpgradeStatusListener(upgradeStatusListener)
        // The helper is obtained with this messenger, and the returned instance is not kept.
        SendLogByNoticeHelper.getInstance(binaryMessenger)
    }
}
