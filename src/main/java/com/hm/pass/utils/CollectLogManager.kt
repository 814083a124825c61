/*
 * Builds one zip of app, config, Saas and, where supported, device logs for a customer-service
 * report, then offers it to a share or email chooser. startCollectLog wakes a supporting device
 * and asks the SDK to pull its logs into deviceLogPath. Whether that pull succeeds or fails, it
 * goes on to startZipLog, which zips on an IO coroutine and reports destZipPath on the main
 * thread. startSystemShareOrEmail expects that zip to exist. release cancels the wake helper, the
 * zip job and any pending collect request.
 */
package com.hm.pass.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.core.content.FileProvider
import androidx.core.util.Consumer

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.util.DeviceLowPowerAwakeHelper
import com.hm.HmSdk

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants

/**客服互动 日志收集处理类*/
@SuppressLint("StaticFieldLeak")
class CollectLogManager(private val application: Application = ApplicationProxy.getApplication(),
                        private val deviceId: String = "",
                        private val zipPwd: String=DEFAULT_ZIP_PWD) {

    companion object {
        /**
         * Used when no password is passed. An empty password turns encryption off in startZipLog.
         */
        const val DEFAULT_ZIP_PWD = "!qwert12345"
        val TAG = CollectLogManager::class.java.simpleName
    }

    val logPath: String
    val configPath: String
    val deviceLogPath: String
    val appLogPath:String
    val saasPath:String
    val destZipPath: String


    /**
     * Read once, when the object is built, for the given deviceId, and later checked by
     * isSupportDeviceLog.
     */
    private val deviceInfo= HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
    private val logModule=HMViewerSdk.getInstance().newDeviceConfigInstance().getLogConfigInfo(deviceId)
    /**
     * Kept so that a second start or release can cancel a collect request still in flight.
     */
    private var collectLogFileTask: ITask? = null

    private var zipJob: Job? = null

    private val deviceLowPowerAwakeHelper = DeviceLowPowerAwakeHelper(deviceId)

    /**
     * Example: with filesDir /f and deviceId d1, the paths are /f/Care/log/d1 for device logs,
     * /f/Care/config/d1 for config and /f/Care/log.zip for the zip. Device logs sit inside
     * appLogPath, so zipping that folder picks them up.
     */
    init {
        logPath = application.filesDir.absolutePath+"/Care"
        configPath = "$logPath/config/$deviceId"
        deviceLogPath = if (deviceId.isNotEmpty()) "$logPath/log/$deviceId" else "$logPath/log"
        appLogPath="$logPath/log"
        saasPath="$logPath/Saas"
        destZipPath = "$appLogPath.zip"
    }

    // 16843014 is the minimum device SDK version that supports log collection
    val isSupportDeviceLog: Boolean
        get() = deviceId.isNotEmpty() && deviceInfo.sdkVersion >= 16843014
                && logModule.isSupportLogCollect

    fun startCollectLog(onSuccess: Consumer<String>, onError: Runnable) {
        if (isSupportDeviceLog) {
            val file = File(deviceLogPath)
            // The folder is created before the SDK is told to write device logs into it.
            if (!file.exists()) {
                file.mkdirs()
            }
            collectLogFileTask?.cancelRequest()
            deviceLowPowerAwakeHelper.awakeDevice(true, object : IResultCallback {
                // If waking fails, no zip is built and only onError runs.
                override fun onError(errorCode: Int) {
                    onError.run()
                }

                override fun onSuccess() {
                    collectLogFileTask = HmSdk.sdkInstance.newDeviceOperationInstance().collectLogFile(
                            deviceId, file.absolutePath, object : IResultCallback {
                        override fun onSuccess() {
                            startZipLog(onSuccess, onError)
                        }

                        override fun onError(errorCode: Int) {
                            // A failed device pull still zips, so app logs are sent even without
                            // device logs.
                            startZipLog(onSuccess, onError)
                        }
                    })
                }
            })
        } else {
            startZipLog(onSuccess, onError)
        }
    }


    /**
     * Sends an ACTION_SEND intent with the email, text and zip stream. FileProvider needs a
     * provider declared under packageName + ".fileprovider" whose paths cover destZipPath, or
     * getUriForFile throws.
     */
    fun startSystemShareOrEmail(context: Context, requestCode: Int, feedBackEmail:String,
                                content: String, tip: String) {
        val ss = arrayOf(feedBackEmail)
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_TEXT, content)
        intent.putExtra(Intent.EXTRA_EMAIL, ss)
        val file = File(destZipPath)
        val fileUri = FileProvider.getUriForFile(
                context, ApplicationProxy.getApplication().packageName + ".fileprovider", file)
        context.grantUriPermission(context.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        intent.type = "application/x-zip-compressed"
        val intent6 = Intent.createChooser(intent, tip)
        intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Only an Activity can use startActivityForResult, which delivers requestCode back. Other
        // contexts use startActivity, and the NEW_TASK flag allows that outside an Activity.
        if (context is Activity) {
            context.startActivityForResult(intent6, requestCode)
            return
        }
        context.startActivity(intent6)
    }

    private fun startZipLog(onSuccess: Consumer<String>, onError: Runnable) {
        zipJob=CoroutineScope(Dispatchers.IO).launch {
            try {
                val file = File(appLogPath)
                val file1 = File(destZipPath)
                // zip4j adds entries to an archive that already exists, so the old zip is removed
                // first to avoid stale files.
                if (file1.exists()){
                    file1.delete()
                }
                val zipParameters = ZipParameters()
                zipParameters.compressionMethod = Zip4jConstants.COMP_DEFLATE
                zipParameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
                if (!TextUtils.isEmpty(zipPwd)) {
                    zipParameters.isEncryptFiles = true
                    zipParameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
                    zipParameters.password = zipPwd.toCharArray()
                }
                val zipFile = net.lingala.zip4j.core.ZipFile(destZipPath)
                // addFolder walks subfolders, so per-device log folders are included.
                if (file.isDirectory) {
                    zipFile.addFolder(file, zipParameters)
                } else {
                    zipFile.addFile(file, zipParameters)
                }
                val configFile=File(configPath)
                if (configFile.exists()&&configFile.isDirectory) {
                    zipFile.addFolder(configPath, zipParameters)
                }
                val saasFile=File(saasPath)
                if (saasFile.exists()&&saasFile.isDirectory) {
                    zipFile.addFolder(saasPath, zipParameters)
                }
                // Callbacks are posted to the main thread. As child coroutines of zipJob, they are
                // cancelled along with it.
                launch(Dispatchers.Main) {
                    onSuccess.accept(destZipPath)
                }
            } catch (e: Exception) {
                launch(Dispatchers.Main) {
                    onError.run()
                }
            }
        }
    }

    fun release() {
        deviceLowPowerAwakeHelper.release()
        zipJob?.cancel()
        collectLogFileTask?.cancelRequest()
    }
}
