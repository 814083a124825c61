/*
 * Extension helpers that read camera setup from the viewer SDK's CameraBean and device config,
 * save snapshots as JPEG files, run repeating coroutine tasks and format durations. Lens and
 * stream checks look only at the first entry of lensList or streamerList. A null or empty list
 * counts as a plain camera with no zoom and no JPEG stream. Saved images either go through
 * MediaStore and the media scanner so gallery apps list them, or go into the FileUtils cache
 * folder without being indexed.
 */
package com.lorraria.zhilian.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.provider.MediaStore
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.lorraria.zhilian.CustomApplication
import com.hm.utils.HmLogUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

var TAG: String = "VideoExt"

/**
 * Values returned by getZoomMode.
 */
const val NONE_ZOOM_MODE = 0
const val DOUBLE_LENS_MODE = 1
const val PHYSICAL_ZOOM_MODE = 2

fun CameraBean.isFishCamera(): Boolean {
    var clte = CamLensTypeEnum.NORMAL
    lensList?.let { list ->
        if (list.isNotEmpty()) {
            // Only the first lens decides; with no lens the type stays NORMAL and the result is
            // false.
            clte = CamLensTypeEnum.valueOfInt(list[0].lensType.toInt())
        }
    }
    val isFish =
        (clte == CamLensTypeEnum.LENS_360 ||
                clte == CamLensTypeEnum.LENS_720 ||
                clte == CamLensTypeEnum.NO_CROP360)
    return isFish
}

fun String.hasMultipleCamera(): Boolean {

    // A blank device id skips both SDK lookups.
    if (this.isEmpty()) return false

    val count = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(this)

    val controlType = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraControlType(this)

    return count > 1 && controlType.type == 0
}

fun CameraBean.isJpegEncType(): Boolean {
    streamerList?.let {
        if (it.isNotEmpty()) {
            it[0]?.let { streamBean ->
                var encType = streamBean.videoParam.encodeType
                if (encType == VideoEncTypeEnum.JPEG) {
                    return true
                }
            }
        }
    }
    return false
}

/*
判断单焦双焦或变焦
 */
fun CameraBean.getZoomMode(): Int {
    var mode = NONE_ZOOM_MODE
    lensList?.let {
        if (it.isNotEmpty()) {
            // Two or more lenses count as dual lens even if one of them can zoom. A single lens
            // zooms when its focal range is not a point: min 4 and max 12 gives
            // PHYSICAL_ZOOM_MODE, while equal values give NONE_ZOOM_MODE.
            if (it.size > 1) {
                mode = DOUBLE_LENS_MODE//双焦
            } else {
                if (it[0].minfocalLength < it[0].maxfocalLength) {
                    mode = PHYSICAL_ZOOM_MODE//光学变焦
                }
            }
        }
    }
    return mode
}

fun getStreamIndex(index: Int): VideoStreamIndex {
    // Index 0 picks FHD; every other value, negatives included, maps to HD.
    if (0 == index) return VideoStreamIndex.FHD
    return VideoStreamIndex.HD
}

/**
 * 协程开启一个定时器
 * @param repeatMillis 重复时间间隔
 * @param action 定时器执行的动作
 */
fun CoroutineScope.startTimer(repeatMillis: Long, action: () -> Unit):Deferred<Unit>{
    return async {
        // A non-positive interval runs the action once and completes. Otherwise the action runs at
        // once and again after each delay until the Deferred or its scope is cancelled, which
        // delay notices.
        if (repeatMillis <= 0){
            action.invoke()
        } else {
            while (isActive) { // 只有激活状态才执行
                action.invoke() // 执行任务
                delay(repeatMillis)
            }
        }
    }
}

fun Int.secondToHMS(): String {
    val seconds = this % 60
    val minutes = this / 60 % 60
    val hour = this / 3600
    val hourZero = if (hour < 10) "0" else ""
    val minuteZero = if (minutes < 10) "0" else ""
    val secondZero = if (seconds < 10) "0" else ""
    // Hours are not capped, so 3725 gives 01:02:05 and 360000 gives 100:00:00.
    return "$hourZero$hour:$minuteZero$minutes:$secondZero$seconds"
}

/**
 * Writes the bitmap to filePath itself; fileName is only the title given to MediaStore. The path
 * is returned unchanged even when writing fails, and a null bitmap leaves an empty file.
 */
fun saveBitmapToLocal(filePath: String, fileName: String, bitmap: Bitmap?): String {
    val file = File(filePath)
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(file)
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos) // 将内容赋值到fos

        // 保存成功后
        MediaStore.Images.Media.insertImage(
            CustomApplication.getInstance().contentResolver,
            file.absolutePath,
            fileName,
            null
        )
        // 刷新相册
        MediaScannerConnection.scanFile(
            CustomApplication.getInstance(),
            arrayOf(file.absolutePath),
            null,
            MediaScannerConnection.OnScanCompletedListener { path, uri ->
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                // When the scan finishes, the scanned URI is broadcast again so gallery apps
                // refresh.
                intent.data = uri
                CustomApplication.getInstance().sendBroadcast(intent)
            })
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // 关闭流
    try {
        fos?.flush()
        fos?.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return filePath
}

fun saveBitmapToLocalNoMedia(path: String, fileName: String, bitmap: Bitmap): Boolean {

    var fos: FileOutputStream? = null
    try {
        // The directory comes from createCacheFile, which creates the folder under app_flutter if
        // needed, and fileName is joined to it.
        val file = File(FileUtils.createCacheFile(path)?.absolutePath + "/" + fileName)
        fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) // 将内容赋值到fos
        HmLogUtils.d("saveBitmapToLocalNoMedia path" + path)
    } catch (e: Exception) {
        e.printStackTrace()
        try {
            fos?.flush()
            fos?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The stream is closed here as well because returning false skips the close below.
        return false
    }
    // 关闭流
    try {
        fos?.flush()
        fos?.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return true
}

fun Context.pauseMusic(){
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Requesting transient focus with no listener asks other players to pause; nothing here gives
    // the focus back.
    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
}

fun jumpToPhotoAlbum(context: Context) {
    val intent = Intent()
    intent.action = Intent.ACTION_MAIN
    // Opens the default gallery app through its launcher category.
    intent.addCategory(Intent.CATEGORY_APP_GALLERY)
    context.startActivity(intent)
}
