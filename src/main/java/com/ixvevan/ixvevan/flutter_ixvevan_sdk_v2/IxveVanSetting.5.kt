package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.hm.pass.utils.DeviceTimeRecordHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges Flutter method calls to the SDK's PTZ manager and record-time-policy helper. Every
 * handler answers its Result exactly once. result.error is used only for a missing deviceId.
 * Everything else goes through result.success as a map of Code, Message and Data: Code 200 means
 * success, and on an SDK failure Code carries the SDK errCode with Message "error". The Dart side
 * must therefore check Code rather than rely on a PlatformException.
 */
class IxveVanSetting : BaseModuleChannel() {
    private var ptzManager: IHMPTZManager? = null

    // 是否支持预置位
    private fun isSupportPreset(call: MethodCall, result: MethodChannel.Result) {
        println("---是否支持预置\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // Both an absent and an empty deviceId are rejected before the SDK is touched. Every
        // handler that takes a deviceId does the same.
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // This answer is synchronous, unlike the callback-based handlers below.
        val isSupportPreset = getPtzManager().isSupportPreset(deviceId);
        result.success(mapOf("Code" to 200,"Message" to "success", "Data" to mapOf("isSupportPreset" to isSupportPreset)))
    }

    // 开启PTZ操作
    private fun startCtrlPtz(call: MethodCall, result: MethodChannel.Result) {
        println("---开启PTZ操作---")
        val deviceId = call.argument<String>("deviceId")
        // Absent numbers fall back to 0 and go to the SDK unchecked; no range is enforced here.
        val ptzMoveType = call.argument<Int>("ptzMoveType") ?: 0
        val step = call.argument<Int>("step") ?: 0
        val speed = call.argument<Int>("speed") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // The reply is sent from StartCtrlPtzCallback when the SDK calls back, not when this
        // method returns.
        getPtzManager().startCtrlPtz(deviceId,PTZCtrlTypeEnum.valueOfInt(ptzMoveType),step,speed,StartCtrlPtzCallback(result))
    }
    /**
     * The callback classes are nested, not inner, so they hold only the Result and no reference to
     * IxveVanSetting.
     */
    private class StartCtrlPtzCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            // An SDK failure is still delivered through success(), with the SDK errCode in place
            // of 200.
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 停止PTZ操作
    private fun stopCtrlPtz(call: MethodCall, result: MethodChannel.Result) {
        println("---停止PTZ操作---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().stopCtrlPtz(deviceId,StopCtrlPtzCallback(result))
    }
    private class StopCtrlPtzCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // ptz图片上传到云
    private fun uploadPTZImageToCloud(call: MethodCall, result: MethodChannel.Result) {
        println("---ptz图片上传到云\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // Only deviceId is validated; an absent fileName is sent as "".
        val fileName = call.argument<String>("fileName") ?: ""
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().uploadPTZImageToCloud(deviceId,fileName, UploadPtzImageCallback(result))

    }
    private class UploadPtzImageCallback(private val result: MethodChannel.Result) : IUploadFileCallback {
        override fun onSuccess(fileId: String?) {
            // fileId may be null and is passed to Dart unchanged.
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to mapOf("fileId" to fileId)))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 添加预置位（先传图再添加）
    private fun addPtzPresetPointWithZ(call: MethodCall, result: MethodChannel.Result) {
        println("---添加预置\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        val name = call.argument<String>("name") ?: ""
        val presetImagePath = call.argument<String>("presetImagePath") ?: ""
        val zoomScale = call.argument<Double>("zoomScale") ?: 0.0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Two steps in order: the image upload must finish first because its fileId is what the
        // preset is stored with. If the upload fails, the reply carries the upload's errCode and
        // the add is never attempted.
        getPtzManager().uploadPTZImageToCloud(deviceId,presetImagePath, object : IUploadFileCallback {
            override fun onSuccess(fileId: String?) {
                println("---添加预置位-图片上传成功-$fileId")
                // Runs inside the upload callback and forwards fileId even if it is null. This
                // anonymous object, unlike the nested callbacks, captures IxveVanSetting to reach
                // getPtzManager().
                getPtzManager().addPtzPresetPointWithZ(deviceId, presetId, name, fileId, zoomScale, AddPtzPresetPointCallback(result))
            }
            override fun onError(errCode: Int) {
                result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
            }
        })
    }
    private class AddPtzPresetPointCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 删除预置位
    private fun deletePtzPresetPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---删除预置\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().deletePtzPresetPoint(deviceId,presetId, DeletePtzPresetPointCallback(result) )
    }
    private class DeletePtzPresetPointCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 下载预置位图片
    private fun downloadPtzJpg(call: MethodCall, result: MethodChannel.Result) {
        println("---下载预置位图\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val cloudFileId = call.argument<String>("cloudFileId") ?: ""
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().downloadPtzJpg(deviceId,cloudFileId, DownloadPtzJpgCallback(result) )
    }
    private class DownloadPtzJpgCallback(private val result: MethodChannel.Result) : IImageCloudDataCallback {
        override fun onSuccess(fileId: String?, imgBytes: ByteArray?) {
            // imgBytes goes over the channel as a byte array, or null when the SDK supplies none.
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to mapOf("fileId" to fileId, "imgBytes" to imgBytes)))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 修改ptz预置位名称
    private fun setPtzPresetPointName(call: MethodCall, result: MethodChannel.Result) {
        println("---修改ptz预置位名\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        val name = call.argument<String>("name") ?: ""
        val pictureId = call.argument<String>("pictureId") ?: ""
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().setPtzPresetPointName(deviceId,presetId,name,pictureId, SetPtzPresetPointNameCallback(result) )
    }
    private class SetPtzPresetPointNameCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 预置位操作 - 移动到预制点
    private fun ctrlPtzToPresetPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---预置位操\ufffd?- 移动到预制点\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().ctrlPtzToPresetPoint(deviceId,presetId, CtrlPtzToPresetPointCallback(result) )
    }
    private class CtrlPtzToPresetPointCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 添加巡航轨迹
    @Suppress("UNCHECKED_CAST")
    private fun addPtzCruise(call: MethodCall, result: MethodChannel.Result) {
        println("---添加巡航轨迹---")
        val deviceId = call.argument<String>("deviceId")
        val cruiseName = call.argument<String>("cruiseName") ?: ""
        val openFlag = call.argument<Boolean>("openFlag")
        val cruiseId = call.argument<Int>("cruiseId") ?: 0
        val cruiseType = call.argument<Int>("cruiseType") ?: 0
        val delayTime = call.argument<Int>("delayTime") ?: 0
        val autoHome = call.argument<Int>("autoHome") ?: 0
        val speed = call.argument<Int>("speed") ?: 0

        //解析 巡航路径点 集合(List<CruisePointBean>)
        val map = (call.arguments as? Map<String, Any>) ?: mapOf()
        val cruisePointList =  map["cruisePointList"] as? List<Map<String, Any>>
        // An absent cruisePointList becomes an empty list, never null. Inside an entry, a missing
        // value or one that is not an Int becomes 0.
        val cruisePoints =cruisePointList?.map { item ->
            CruisePointBean().apply {
                this.presetId = item["presetId"] as? Int ?: 0
                this.dwellTime = item["dwellTime"] as? Int ?: 0
                this.speed = item["speed"] as? Int ?: 0
            }}?:emptyList<CruisePointBean>()
        
        //解析 输出/联动操作 集合(List<OutputBean>)
        val actionList =  map["actionList"] as? List<Map<String, Any>>
        val outputActions =actionList?.map { item ->
            OutputBean().apply {
                // The keys are case-exact: "IOTType" and "IotId", unlike the camelCase keys
                // elsewhere.
                this.ioTType = item["IOTType"] as? Int ?: 0
                this.ioTId = item["IotId"] as? Long ?: 0
                this.param = item["param"] as? String ?: ""
            }}?:emptyList<OutputBean>()
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId is required", null)
            return
        }
        val cruiseBean = CruiseBean().apply {
            // The SDK takes an Int flag; false and absent both map to 0.
            this.openFlag = if (openFlag == true) 1 else 0
            this.cruiseId = cruiseId
            this.name = cruiseName
            this.cruiseType = cruiseType
            this.speed = speed
            this.autohome = autoHome
            this.delayTime = delayTime
            this.cruisePointList = cruisePoints
            this.cruiseActionList = outputActions
        }
        getPtzManager().addPtzCruise(deviceId,cruiseBean, AddPtzCruiseCallback(result) )
    }
    private class AddPtzCruiseCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 删除巡航
    private fun deletePtzCruise(call: MethodCall, result: MethodChannel.Result) {
        println("---删除巡航轨迹---")
        val deviceId = call.argument<String>("deviceId")
        val cruiseId = call.argument<Int>("cruiseId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().deletePtzCruise(deviceId,cruiseId, DeletePtzCruiseCallback(result) )
    }
    private class DeletePtzCruiseCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 巡航轨迹操作 - 移动到巡航轨
    private fun ctrlPtzToCruise(call: MethodCall, result: MethodChannel.Result) {
        println("---巡航轨迹操作 - 移动到巡航轨\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val cruiseId = call.argument<Int>("cruiseId") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().ctrlPtzToCruise(deviceId,cruiseId, CtrlPtzToCruiseCallback(result) )
    }
    private class CtrlPtzToCruiseCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // PTZ自检(矫正)
    private fun setPTZSelfCheck(call: MethodCall, result: MethodChannel.Result) {
        println("---PTZ自检(矫正)---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().setPTZSelfCheck(deviceId, SetPtzSelfCheckCallback(result) )
    }
    private class SetPtzSelfCheckCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 获取PTZ转动状
    private fun getPTZStatus(call: MethodCall, result: MethodChannel.Result) {
        println("---获取PTZ转动状\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().getPTZStatus(deviceId, GetPtzStatusCallback(result) )
    }
    private class GetPtzStatusCallback(private val result: MethodChannel.Result) : IPTZStatusCallback {
        override fun onSuccess(panPos: Int, tiltPos: Int, zoomPos: Int) {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 设置看守
    private fun setWatchPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---设置看守位--")
        val deviceId = call.argument<String>("deviceId")
        val presetId = call.argument<Int>("presetId") ?: 0
        val watchTime = call.argument<Int>("watchTime") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().setPtzWatchPoint(deviceId,presetId,watchTime, SetWatchPointCallback(result) )
    }
    private class SetWatchPointCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 删除看守位
    private fun deleteWatchPoint(call: MethodCall, result: MethodChannel.Result) {
        println("---删除看守位--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getPtzManager().deletePtzWatchPoint(deviceId, DeleteWatchPointCallback(result) )
    }
    private class DeleteWatchPointCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 录像定时策略
    private var recordHelper = DeviceTimeRecordHelper("deviceId", RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY)
    /**
     * recordHelper is shared by all record-policy handlers. changeLocalStreamId,
     * changeToAllDayPolicy, closeAllPolicy and openAllDiyPolicy take no deviceId and act on
     * whichever helper was built here last. Call this first for the intended device; until then
     * they use the helper created with the object.
     */
    private fun initTimePolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---初始化录像定时策\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val type = call.argument<Int>("type") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // type 0 selects the cloud policy; any other value, including negatives, selects the local
        // one. The previous helper is replaced, not updated.
        recordHelper = if (type==0){
            DeviceTimeRecordHelper(deviceId, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
        }else{
            DeviceTimeRecordHelper(deviceId, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
        }
        // initData runs before toMap so that the returned Data comes from the newly built helper
        // after its initialization.
        recordHelper.initData()

        result.success(mapOf("Code" to 200,"Message" to "success", "Data" to recordHelper.toMap()))
    }

    // 修改卡录像的码
    private fun changeLocalStreamId(call: MethodCall, result: MethodChannel.Result) {
        println("---修改卡录像的码流---")
        val streamIndex = call.argument<Int>("streamIndex") ?: 0
        // The stream change applies to the device of the latest initTimePolicy; an absent
        // streamIndex is sent as 0.
        recordHelper.changeLocalStreamId(streamIndex,ChangeLocalStreamIdCallback(result) )

    }
    private class ChangeLocalStreamIdCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 设置全天
    private fun changeToAllDayPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---设置全天---")
        // No argument is read; the target is the device of the latest initTimePolicy.
        recordHelper.changeToAllDayPolicy(ChangeToAllDayPolicyCallback(result) )
    }
    private class ChangeToAllDayPolicyCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 关闭所有策
    private fun closeAllPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---关闭所有策\ufffd?--")
        recordHelper.closeAllPolicy(CloseAllPolicyCallback(result) )
    }
    private class CloseAllPolicyCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

    // 开启所有策
    private fun openAllDiyPolicy(call: MethodCall, result: MethodChannel.Result) {
        println("---开启所有策\ufffd?--")
        recordHelper.openAllDiyPolicy(OpenAllDiyPolicyCallback(result) )
    }
    private class OpenAllDiyPolicyCallback(private val result: MethodChannel.Result) : IResultCallback {
        override fun onSuccess() {
            result.success(mapOf("Message" to "success", "Code" to 200,"Data" to emptyMap<String,Any>()))
        }
        override fun onError(errCode: Int) {
            result.success(mapOf("Message" to "error", "Code" to errCode,"Data" to emptyMap<String,Any>()))
        }
    }

}
