/*
 * Manages pan-tilt-zoom presets for a device. Movement, capability checks and renames go straight
 * to the PTZ manager, while this class also keeps a local JPEG snapshot per preset and PresetDao
 * rows that record unfinished sync work. Adding a preset saves the bitmap under the preset id,
 * then uploads it to the cloud (renaming the file to the returned id, sync flag 1), or in AP mode
 * or after a failed upload stores sync flag 2 and goes straight to addPresetToDevice. Deleting
 * removes the device preset, then the local and cloud images, and records a delete flag if the
 * cloud delete fails. checkSyncImage replays the stored rows, and the AP path is only taken after
 * setConnectMode has stored AP.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.api.preset.IAddPresetCallback
import com.evlevio.smarthome.viewer.api.preset.IPresetManager
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel
import com.evlevio.smarthome.viewer.internal.database.dao.PresetDao
import com.hm.HmSdk
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Used through the shared instance below, so its fields are read from PTZ callbacks as well as
 * from callers.
 */
class PresetManager : IPresetManager {
    private val TAG = "PresetManager"
    /**
     * Set by the first checkSyncImage call and never cleared in this class, so later calls on the
     * same instance do nothing.
     */
    private var isCheckSync = false
    /**
     * Stays null until setConnectMode gets a non-null value; while null, adding a preset always
     * tries the cloud upload first.
     */
    private var netWorkTypeEnum: NetWorkTypeEnum? = null

    private val ptzManager: IHMPTZManager
    internal lateinit var context: android.content.Context
    /**
     * Directory for preset snapshots; each image lives at filePath + fileID + ".jpg".
     */
    private val filePath:String

    init {
        ptzManager = HmSdk.getSdkInstance().newPTZManager()
        context = ApplicationProxy.getApplication() as android.content.Context
        filePath = ApplicationProxy.getApplication().getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES)?.path + "/PresetImg/"
    }

    companion object {
        /**
         * Synchronized lazy init, so the PTZ manager and paths are created once, on first access.
         */
        val instance: PresetManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PresetManager() }
    }

    override fun isSupportPreset(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        return ptzManager.isSupportPreset(deviceId)
    }

    override fun isSupportIntelligentCruise(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        return ptzManager.isSupportIntelligentCruise(deviceId)
    }

    /**
     * Combines device config with local sync rows: the device list is sorted by presetId, then any
     * preset matching a pending DAO row has its picId replaced by that row's fileID. The changed
     * PresetBean list is returned directly, and an empty list comes back when the device reports
     * none.
     */
    override fun getPresetList(deviceId: String?): MutableList<PresetBean> {
        if (deviceId.isNullOrEmpty()) return mutableListOf()
        val daoList = PresetDao.getInstance(context).qeuryIsSyncCloud(deviceId)
        val SyncDeviceFileIDDaoList = PresetDao.getInstance(context).
                        qeuryIsSyncDeviceFileFlag(deviceId)
        val info = HMViewerSdk.getInstance().newDeviceConfigInstance().getPtzPresetInfo(deviceId)
        var  presetList = info.presetList
        if (presetList == null || presetList.isEmpty()) {
            return ArrayList()
        }
        if (presetList.size > 1) {
            // Sorts in place, ascending, e.g. ids 4, 1, 3 become 1, 3, 4.
            presetList.sortBy { it.presetId }
        }
        // One model is reused for every preset; contains and indexOf compare it through
        // PresetModel's equals, so each field set below is overwritten per preset before the
        // lookup.
        val model = PresetModel()
        Log.d(TAG,"getPresetList  presetList = $presetList daoList = $daoList")
        presetList.forEach {
            model.name = it.name
            model.presetID = it.presetId
            model.fileID = it.picId
            model.deviceID= deviceId
            model.focalLength = "0.0"
            // Marks only the preset whose id equals the device's watchPresetId as watched.
            model.setWatched(if(it.presetId == info.watchPresetId) 1 else 0)
            model.setWatchPointPollTime(info.watchTime)

            if (it.presetPoint != null) {
                // Focal length becomes the preset point's z as text, e.g. 2.5 gives "2.5"; without
                // a point it stays "0.0".
                model.focalLength = "${it.presetPoint.z}"
            }
            if (daoList.contains(model)) {
                val index = daoList.indexOf(model)
                if (index != -1) {
                    it.picId = daoList.get(index).fileID
                }
            }

            // Runs after the cloud-sync lookup, so when both lists match, the device-file-sync
            // row's fileID wins.
            if (SyncDeviceFileIDDaoList.contains(model)) {
                val index = SyncDeviceFileIDDaoList.indexOf(model)
                if(index != -1) {
                    it.picId = SyncDeviceFileIDDaoList.get(index).fileID
                }
            }
        }
        ZJLog.d(TAG, "end presetList = $presetList daoList = $daoList")
        return presetList
    }

    override fun ctrlPtzToPresetPoint(deviceId: String?, presetId: Int, callback: IResultCallback?) {
        if (deviceId.isNullOrEmpty()) return
        ptzManager.ctrlPtzToPresetPoint(deviceId, presetId, callback)
    }

    /**
     * presetName must be non-null because of the !! below. An IOException from saving the snapshot
     * propagates to the caller before any device or cloud call.
     */
    @Throws(IOException::class)
    override fun addOnePreset(deviceId: String?, presetId: Int, presetName: String?, bitmap: Bitmap?, callback: IAddPresetCallback?) {
        if (deviceId.isNullOrEmpty()) return
        if (bitmap == null) return
        val model = PresetModel()
        model.deviceID = deviceId
        model.name = presetName!!
        model.presetID = presetId
        // Writes the bitmap and sets fileID to the preset id, e.g. preset 3 gives fileID "3" and
        // file "3.jpg".
        savePresetImage(model,bitmap)
        // In AP mode the cloud is skipped: the row is stored with sync flag 2 so checkSyncImage
        // can upload the image later, then the preset is sent to the device.
        netWorkTypeEnum?.let {
            if (it == NetWorkTypeEnum.AP) {
                model.setSyncCloud(2)
                val insert = PresetDao.getInstance(context).insert(model)
                ZJLog.d("PresetManager", "presetDao insert = $insert")
                addPresetToDevice(model, callback)
                return
            }
        }

        addImgToCloud(model, callback)
    }

    /**
     * Same flow as the other overload, but a null or empty name becomes "" and the watch flag and
     * poll time are stored on the model.
     */
    @Throws(IOException::class)
    override fun addOnePreset(deviceId: String?, presetId: Int, presetName: String?, bitmap: Bitmap?, isWatched: Boolean, watchedPollTime: Int, callback: IAddPresetCallback?) {
        if (deviceId.isNullOrEmpty()) return
        if (bitmap == null) return
        val model = PresetModel()
        model.deviceID = deviceId
        model.presetID = presetId
        savePresetImage(model,bitmap)
        if (TextUtils.isEmpty(presetName)) {
            model.name = ""
        } else {
            model.name = presetName!!
        }
        // New presets are always sent to the device with z 0.0.
        model.focalLength = "0.0"
        model.setWatched(if(isWatched) 1 else 0)
        model.setWatchPointPollTime(watchedPollTime)

        netWorkTypeEnum?.let {
            if (it == NetWorkTypeEnum.AP) {
                model.setSyncCloud(2)
                    val insert = PresetDao.getInstance(context).insert(model)
                    ZJLog.d("PresetManager", "presetDao insert = $insert")
                    addPresetToDevice(model, callback)
                return
            }
        }

        addImgToCloud(model, callback)
        ZJLog.d("PresetManager","model = $model")
    }

    override fun updatePreset(deviceId: String?, presetId: Int, presetNewName: String?, picID: String?, callback: IResultCallback?) {
        if (deviceId.isNullOrEmpty()) return
        ptzManager.updatePreset(deviceId, presetId, presetNewName, picID, callback)
    }

    /**
     * The picture id is looked up before deletion through getPresetList, which queries device
     * config; if the preset is not found it is "".
     */
    override fun deletePreset(deviceId: String?, presetId: Int, isWatched: Boolean, callback: IResultCallback?) {
        if(deviceId.isNullOrEmpty()) return
        val fileID = getFileID(deviceId, presetId)
        if(isWatched)
            // Watch-point removal is not awaited, and its result is ignored.
            ptzManager.deletePtzWatchPoint(deviceId,null)
        ptzManager.deletePtzPresetPoint(deviceId,presetId,object:IResultCallback{
            override fun onError(errorCode: Int) {
                ZJLog.d(TAG, "errorCode = $errorCode")
                callback?.onError(errorCode)
            }

            override fun onSuccess() {
                // The local image is removed and the cloud delete is started, but success is
                // reported at once without waiting for the cloud result.
                deleteLocalImage(fileID)
                deleteCloudImage(deviceId,presetId, fileID, false)
                callback?.onSuccess()
            }
        })
    }

    /**
     * On success, drops the DAO row. On failure, only when isCloudSync is false, it stores a
     * delete-cloud flag of 2, updating an existing row or inserting a new one, so checkSyncImage
     * can retry.
     */
    private fun deleteCloudImage(deviceId: String, presetId: Int, picID: String, isCloudSync: Boolean) {
        ptzManager.deletePtzPresetJpg(deviceId, picID, object : IResultCallback {
            override fun onSuccess() {
                PresetDao.getInstance(context).deletePreset(deviceId, presetId)
            }

            override fun onError(errorCode: Int) {
                if (!isCloudSync) {
                    ZJLog.d("removeCloudImg", "errorCode = $errorCode")
                    if (PresetDao.getInstance(context).isPreset(deviceId, presetId)) {
                        PresetDao.getInstance(context).updateDelCloudImagFlag(deviceId,presetId,2)
                    } else {
                        val model = PresetModel()
                        model.setDeleteCloudImagFlag(2)
                        model.deviceID = deviceId
                        model.presetID = presetId
                        val insert = PresetDao.getInstance(context).insert(model)
                        ZJLog.d("PresetManager", "presetDao insert = $insert")
                    }
                }
            }
        })
    }

    /**
     * With a callback this is a user-started add; a null callback marks a retry from
     * checkSyncImage, where an upload error does nothing and the DAO row is left as it was.
     */
    private fun addImgToCloud(model: PresetModel, callback: IAddPresetCallback?) {
        ZJLog.d(TAG,"addImgToCloud model = $model")
        ptzManager.uploadPTZImageToCloud(model.deviceID, getFilePathUrl(model.fileID),object:IUploadFileCallback{
            override fun onError(errorCode: Int) {
                ZJLog.d(TAG, "uploadPTZImageToCloud errorCode = $errorCode")
                if(callback != null) {
                    // Upload failed during a user add: the preset is still created on the device,
                    // with sync flag 2 so the image upload can be retried later.
                    model.setSyncCloud(2)
                    val presetDao = PresetDao.getInstance(context)
                    val insert = presetDao.insert(model)
                    ZJLog.d(TAG, "presetDao insert = $insert")
                    addPresetToDevice(model, callback)
                }
                ZJLog.d(TAG,"addImgToCloud errorCode = $errorCode")
            }

            override fun onSuccess(fileId: String) {
                ZJLog.d(TAG,"addImgToCloud  model = ${model.toString()}")
                // Renames the snapshot from its preset-id name to the cloud id, e.g. "3.jpg"
                // becomes "<fileId>.jpg", so later lookups by picId find it locally.
                val file = File(getFilePathUrl(model.fileID))
                val file1 = File(getFilePathUrl(fileId))
                if(file.exists())
                    file.renameTo(file1)

                model.fileID = fileId
                model.setSyncCloud(1)
                addPresetToDevice(model, callback)
            }
        })
    }

    /**
     * Registers the preset with the device, parsing focalLength and falling back to 0.0 when it is
     * not a number.
     */
    private fun addPresetToDevice(model: PresetModel, callback: IAddPresetCallback?) {
        ptzManager.addPtzPresetPointWithZ(model.deviceID,model.presetID,model.name,model.fileID,model.focalLength.toDoubleOrNull() ?: 0.0,object :IResultCallback{
            override fun onSuccess() {
                ZJLog.d("PresetManagerImpl", "addPresetToDevice  onSuccess model = $model")
                // Flag 2 means the image still needs uploading, so the row is kept or created.
                // Otherwise nothing is pending, and the row is removed.
                if (model.isSyncCloud() == 2) {
                    if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                        PresetDao.getInstance(context).updateSyncCloudFlag(model.deviceID, model.presetID, model.isSyncCloud())
                    } else {
                        val insert = PresetDao.getInstance(context).insert(model)
                        ZJLog.d("PresetManager", "presetDao insert = $insert")
                    }
                } else {
                    PresetDao.getInstance(context).deletePreset(model.deviceID, model.presetID)
                }
                // Builds the PresetBean handed to the caller, creating a point when missing so z
                // can be set.
                val preset = PresetBean()
                preset.picId = model.fileID
                preset.name = model.name
                preset.presetId = model.presetID
                if (preset.presetPoint == null){
                    preset.presetPoint = PresetPointBean()
                }
                preset.presetPoint.z = model.focalLength.toDoubleOrNull() ?: 0.0
                callback?.onSuccess(preset)
            }

            override fun onError(errorCode: Int) {
                ZJLog.d("PresetManagerImpl", "erroCode = $errorCode")
                // A user add failed on the device. If the image was already uploaded (flag 1), the
                // row is marked for cloud deletion. The local snapshot is removed either way and
                // the error is passed on.
                if (callback != null) {
                    if (model.isSyncCloud() == 1) {
                        model.setDeleteCloudImagFlag(2)
                        if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                            PresetDao.getInstance(context).updateDelCloudImagFlag(model.deviceID, model.presetID, model.isDeleteCloudImagFlag())
                        } else {
                            val insert = PresetDao.getInstance(context).insert(model)
                            ZJLog.d("PresetManager", "presetDao insert = $insert")
                        }
                    }
                    deleteLocalImage(model.fileID)
                    callback.onError(errorCode)
                } else if (model.isSyncCloud() == 1) {
                    if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                        PresetDao.getInstance(context).updateSyncDeviceFileFlag(model.deviceID, model.presetID, model.fileID, 2)
                    } else {
                        val insert = PresetDao.getInstance(context).insert(model)
                        ZJLog.d("PresetManager", "presetDao insert = $insert")
                    }
                }
            }
        })
    }

    internal fun deleteLocalImage(fileID: String?) {
        val file = File(getFilePathUrl(fileID))
        ZJLog.d("deleteLocalImage","imagePath = ${file.absolutePath}")
        if (file.exists())
            file.delete()
    }

    /**
     * Saves the bitmap as "<presetId>.jpg" at JPEG quality 10, creating the folder when needed.
     * The stream is closed in finally even if compression throws, and IOExceptions reach the
     * caller.
     */
    @Throws(IOException::class)
    private fun savePresetImage(presetModel: PresetModel, bitmap: Bitmap): PresetModel{
        var presetID =  presetModel.presetID
        var fos: FileOutputStream? = null
        val file = File(filePath)
        ZJLog.d("savePresetImage", "imagPath = $filePath   filePath = ${file.absolutePath}")
        try {
            if (!file.exists())
                file.mkdirs()

            fos = FileOutputStream(File(file,"$presetID.jpg"))
            bitmap.copy(Bitmap.Config.ARGB_8888,true).
                    compress(Bitmap.CompressFormat.JPEG, 10 , fos)
        } finally {
            fos?.close()
        }
        presetModel.fileID = "${presetID}"
        return presetModel
    }

    /**
     * Simple concatenation, e.g. fileID "3" gives filePath + "3.jpg"; a null fileID becomes the
     * text "null".
     */
    private fun getFilePathUrl(fileID: String?): String {
        return filePath + fileID + ".jpg"
    }

    private fun syncFileID(model: PresetModel) {
        ptzManager.addPtzPresetPointWithZ(model.deviceID, model.presetID, model.name,
                model.fileID, model.focalLength.toDouble(), object :IResultCallback {
                    override fun onSuccess() {
                        PresetDao.getInstance(context).deletePreset(model.deviceID, model.presetID)
                    }

                    override fun onError(errorCode: Int) {}
                })
    }

    /**
     * Returns null when input is invalid or a cached file is served; otherwise returns the
     * download task so the caller can control it.
     */
    override fun downloadPresetImage(deviceId: String?, fileID: String?,callback: IImageCloudDataCallback?) : ITask? {
        if (deviceId.isNullOrEmpty() || fileID.isNullOrEmpty()){
            callback?.onError(ErrorEnum.ERR.intValue())
            return null
        }
        val file = File(getFilePathUrl(fileID))
        ZJLog.d(TAG, "file.exists()= ${file.exists()}  filePath = ${file.absolutePath}" +
                "  fileid = $fileID")
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            callback?.onSuccess(file.absolutePath)
            return null
        }
        return  ptzManager.downloadPtzJpg(deviceId, fileID, object : IImageCloudDataCallback {
            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }

            override fun onSuccess(filename:String) {
                callback?.onSuccess(filename)
            }
        })
    }

    /**
     * The DAO watch state is updated only after the device accepts the change. The caller's
     * onSuccess runs only when a context was passed in.
     */
    override fun setWatchedPtz(context: android.content.Context?, deviceId: String?, presetId: Int, watchPollTime: Int, callback: IResultCallback?) {
        if (deviceId.isNullOrEmpty()) {
            callback?.onError(ErrorEnum.ERR.intValue())
            return
        }
        ptzManager.setPtzWatchPoint(deviceId, presetId, watchPollTime, object : IResultCallback {
            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }

            override fun onSuccess() {
                if (context != null && !TextUtils.isEmpty(deviceId)) {
                    PresetDao.getInstance(context).checkWatchedPoint(deviceId, presetId)
                    callback?.onSuccess()
                }
            }
        })
    }

    /**
     * Mirrors setWatchedPtz: the device watch point is cleared first, then the DAO watch flag;
     * success is reported only when a context was given.
     */
    override fun deleteWatchedPtz(context: android.content.Context?, deviceId: String?, presetId: Int, callback: IResultCallback?) {
        if(deviceId.isNullOrEmpty()) {
            callback?.onError(ErrorEnum.ERR.intValue())
            return
        }
        ptzManager.deletePtzWatchPoint(deviceId,object:IResultCallback {
                        override fun onError(errorCode: Int) {
                            callback?.onError(errorCode)
                        }

                        override fun onSuccess() {
                            if (context != null && !TextUtils.isEmpty(deviceId)) {
                                PresetDao.getInstance(context).cancelWatched(deviceId, presetId)
                                callback?.onSuccess()
                            }
                        }
                    })
    }

    /**
     * Returns the picId of the first preset with a matching id, or "" when there is none.
     */
    private fun getFileID(deviceId: String, presetID: Int): String {
        val presetList = getPresetList(deviceId)
        presetList.forEach {
            if (presetID == it.presetId) {
               return it.picId
            }
        }
        return ""
    }

    override fun setConnectMode(netWorkTypeEnum: NetWorkTypeEnum?) {
        // Null is ignored, so once set the mode can be replaced but not cleared.
        if (netWorkTypeEnum == null) return
        this.netWorkTypeEnum = netWorkTypeEnum
    }

    /**
     * Runs at most once per instance: first the pending cloud deletes, then the pending uploads,
     * then the pending device file-id updates. The two later steps query with an empty device id,
     * and each step only starts asynchronous work without waiting for it.
     */
    @Synchronized
    fun checkSyncImage() {
        if(isCheckSync) return
        isCheckSync = true
        val cloudDelete = PresetDao.getInstance(context).qeuryCloudDeletePreset()
        if (!cloudDelete.isNullOrEmpty()){
           cloudDelete.forEach {
               ZJLog.d("PresetManager", "chanckIsSyncImage  cloudDelete $it")
               // Rows with sync flag 2 pass isCloudSync true, so a failed cloud delete leaves
               // their row unchanged instead of rewriting its delete flag.
               deleteCloudImage(it.deviceID, it.presetID, it.fileID,it.isSyncCloud() == 2)
           }
        }
        val isSyncCloudList = PresetDao.getInstance(context).qeuryIsSyncCloud("")
        if (!isSyncCloudList.isNullOrEmpty()) {
            isSyncCloudList.forEach {
                ZJLog.d("PresetManager", "chanckIsSyncImage  addImgToCloud $it")
                // A null callback switches addImgToCloud and addPresetToDevice into their retry
                // paths.
                addImgToCloud(it, null)
            }
        }
        val SyncFileIDList = PresetDao.getInstance(context).qeuryIsSyncDeviceFileFlag("")
        if (!SyncFileIDList.isNullOrEmpty()) {
            SyncFileIDList.forEach {
                ZJLog.d("PresetManager", "chanckIsSyncImage  SyncFileIDList $it")
                syncFileID(it)
            }
        }
    }

}
