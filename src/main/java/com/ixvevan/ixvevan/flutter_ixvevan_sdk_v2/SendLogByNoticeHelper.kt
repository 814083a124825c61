/*
 * Relays server-side requests for device logs to Flutter. The SDK calls onUploadNotice, which
 * collects local logs, uploads them with the given description and, on success, pushes the
 * returned file id to the Dart side as an event. The shared instance registers itself with the SDK
 * when it is created. setEventSink only takes effect after getInstance has created that instance.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.hm.HmSdk
import com.hm.pass.utils.CollectLogManager
import com.hm.saas.callback.IUploadLocalLogNoticeListener
import com.hm.utils.HmLogUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class SendLogByNoticeHelper private constructor() : IUploadLocalLogNoticeListener {

    private val TAG = "SendLogByNoticeHelper"

    init {
        HmSdk.getSdkInstance().registerUploadLogNoticeListener(this);
    }

    private val logManager = CollectLogManager()

    private var binaryMessenger: BinaryMessenger? = null
    private var eventSink: EventChannel.EventSink? = null

    companion object {
        private var instance: SendLogByNoticeHelper? = null

        /**
         * Only the call that creates the instance stores binaryMessenger, so later calls ignore
         * their argument.
         */
        fun getInstance(binaryMessenger: BinaryMessenger? = null): SendLogByNoticeHelper {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SendLogByNoticeHelper()
                        if (binaryMessenger != null) {
                            instance!!.binaryMessenger = binaryMessenger
                        }
                    }
                }
            }
            return instance!!
        }

        /**
         * Does nothing before getInstance has run; passing null stops event delivery.
         */
        fun setEventSink(eventSink: EventChannel.EventSink?) {
            instance?.eventSink = eventSink
        }
    }

    /**
     * The collected log result is passed straight to uploadLogToServer; a failed collection is
     * only logged.
     */
    fun uploadLog(describe: String) {
        logManager.startCollectLog(
            {
                HmSdk.getSdkInstance().newUserInfoManager().uploadLogToServer(
                    it,
                    describe,
                    object : IUploadFileCallback {
                        override fun onError(errorCode: Int) {

                        }

                        override fun onSuccess(fileId: String) {
                            sendData("onNoticeUploadLog", mapOf("fileId" to fileId))
                        }
                    }
                )
            },
            {
                HmLogUtils.i(TAG, "CollectLog fail")
            }
        )
    }

    override fun onUploadNotice(describe: String) {
        HmLogUtils.i(TAG, "onUploadNotice describe:$describe")
        uploadLog(describe)
    }

    /**
     * For example, fileId "abc" becomes {"type": "onNoticeUploadLog", "data": {"fileId": "abc"}};
     * the event is dropped while no sink is set.
     */
    fun sendData(dataType: String, data: Map<String, Any>) {
        val event = mapOf(
            "type" to dataType,
            "data" to data.mapValues { it.value }
        )
        eventSink?.success(event)
    }
}
