/*
 * Helpers for app-specific storage, asset reading, recursive deletion and saving bitmaps. Most
 * paths go through getCachePath, which prefers the app's external files directory of the given
 * type and falls back to the internal files directory plus "/Care" when that is unavailable.
 * getImgPath, saveImageToCache and hasImageFile all use the "Care" type, with
 * ApplicationProxy.getApplication() as the Context. Failures are mostly caught and logged rather
 * than thrown, so callers learn of problems only through return values such as false, null or an
 * empty string.
 */
package com.hm.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

object FileUtils {
    private val TAG = FileUtils::class.simpleName

    /**
     * Copies the bytes of input into a file named splash.jpg inside the output directory,
     * overwriting it in 2048-byte chunks; any exception is logged and swallowed, and both streams
     * are closed in finally.
     */
    fun copyFile(input: File, output: File) {
        val targetFile = File(output, "splash.jpg")
        var inSteam: FileInputStream? = null
        var outSteam: FileOutputStream? = null
        var buffreader: BufferedReader?
        try {
            inSteam = FileInputStream(input)
            outSteam = FileOutputStream(targetFile)
            buffreader = BufferedReader(InputStreamReader(inSteam))
            val b = ByteArray(2048)
            var n: Int
            // read returns -1 at end of stream; the also keeps the count so only the bytes
            // actually read are written.
            while (inSteam.read(b).also { n = it } > -1) {
                outSteam.write(b, 0, n)
            }
        } catch (e: Exception) {
            ZJLog.i("copyFile", "失败$e")
        } finally {
            inSteam?.close()
            outSteam?.close()
        }
    }

    /**
     * Resolves a child named by url under the Care storage directory, or the directory itself when
     * url is null, and creates it with mkdirs, so the returned File is a directory including its
     * last segment.
     */
    fun createFile(context: Context, url: String?): File {
        val audioPath = if (url != null) url else ""
        val userFilePath =
            FileUtils.getCachePath(context, "Care")
        val file = File(userFilePath, audioPath)
        if (!file.exists()) file.mkdirs()
        ZJLog.d("FileUtil", "createFile path exists = " + file.exists())
        return file
    }

    /**
     * 默认的本地目录
     */
    fun getConfigPath(context: Context): String {
        return context.getFilesDir().absolutePath + "/Care"
    }

    /**
     * For url "Care" this gives the app's external files/Care directory; getExternalFilesDir
     * returns null when shared storage is unavailable, and then the internal files directory plus
     * /Care is returned without being created.
     */
    fun getCachePath(context: Context, url: String): String {
        val extFile = context.getExternalFilesDir(url)
        if (extFile != null) {
            return extFile.absolutePath
        }
        return getConfigPath(context)
    }

    /** 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在SD卡]  */
    fun checkSDCard(): Boolean {
        // Only MEDIA_MOUNTED counts; read-only mounts and every other state give false.
        val sdStatus = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == sdStatus
    }

    /**
     * 删除本地文件
     */
    fun deleteFile(fileName: String) {
        // The delete result is only logged, so a missing file or a non-empty directory just logs
        // false.
        try {
            Log.e("FileUtil", "deletefile:" + " result:" + File(fileName).delete())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 读取本地json文件
     */
    fun getLocalFile(context: Context, fileName: String): String? {
        val stringBuilder = java.lang.StringBuilder()
        try {
            val assetManager = context.assets
            BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            ).use { bf ->
                var line: String?
                while (bf.readLine().also {
                        line = it
                    } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: Exception) {
            ZJLog.d(TAG, "error:" + e.message)
        }
        return stringBuilder.toString()
    }

    /**
     * Deletes only the direct children, then the directory: a child that is a non-empty directory
     * stays and the parent's delete then returns false, and since listFiles gives null for a plain
     * file, a plain file or an empty directory returns early and is left in place.
     */
    fun deleteFiles(file: File) {
        try {
            val files = file.listFiles()
            if (files == null || files.size == 0) {
                return
            }
            for (child in files) {
                child.delete()
            }
            file.delete()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recursively deletes a directory tree; an empty directory or a plain file passed at the top
     * level returns early and is not deleted itself.
     */
    fun deleteAllFiles(file: File) {
        try {
            if (!file.exists()) {
                return
            }
            val files = file.listFiles()
            if (files == null || files.size == 0) {
                return
            }
            // This first pass removes plain files and empty directories. Non-empty directories
            // survive it and are removed recursively in the second pass.
            for (child in files) {
                child.delete()
            }
            for (child in files) {
                // Checked after the first pass, so this is true only for directories that survived
                // it.
                if (child.isDirectory) {
                    var tempFile = child
                    tempFile = tempFile.absoluteFile
                    deleteAllFiles(tempFile)
                }
            }
            file.delete()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same two-pass removal as deleteAllFiles, except that a plain-file argument is deleted
     * directly; an empty directory still returns early without being deleted.
     */
    fun deleteDir(file: File) {
        try {
            if (!file.exists()) {
                return
            }
            if (file.isFile) {
                file.delete()
                return
            }
            val files = file.listFiles()
            if (files == null || files.size == 0) {
                return
            }
            for (child in files) {
                child.delete()
            }
            for (child in files) {
                if (child.isDirectory) {
                    var tempFile = child
                    tempFile = tempFile.absoluteFile
                    deleteDir(tempFile)
                    continue
                }
            }
            file.delete()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun getImgPath(fileName: String): String? {
        // Builds the path string only, nothing is created or checked; fileName "a.png" gives the
        // Care directory path plus "/a.png".
        val shareImgPath = getCachePath(ApplicationProxy.getApplication(), "Care")
        val shareImgFile = File(shareImgPath)
        return shareImgFile.absolutePath + "/" + fileName
    }

    fun saveImageToCache(fileName: String, bitmap: Bitmap): Boolean {
        val shareImgPath = getCachePath(ApplicationProxy.getApplication(), "Care")
        var file = File(shareImgPath)
        if (!file.exists()) {
            // mkdir creates only the last level, so false here means the Care directory could not
            // be made.
            if (!file.mkdir()) {
                return false
            }
        }
        file = File(file, fileName)
        if (file.exists() && file.isFile) {
            file.delete()
        }
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            // PNG is lossless, so the quality value 100 is ignored; the returned value is
            // compress's own success flag.
            val result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            result
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            fos?.flush()
            fos?.close()
        }
    }

    /**
     * Has the side effect of creating the Care directory if absent, and is true only for an
     * existing regular file longer than zero bytes, so a zero-byte leftover counts as absent.
     */
    fun hasImageFile(fileName: String): Boolean {
        val shareImgPath = getCachePath(ApplicationProxy.getApplication(), "Care")
        var file = File(shareImgPath)
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false
            }
        }
        file = File(file, fileName)
        return file.exists() && file.isFile && file.length() > 0
    }

    /**
     * Saves the bitmap as JPEG at quality 100 named fileName.jpg in the public Pictures collection
     * and returns its Uri.
     */
    fun saveImageToGallery(bitmap: Bitmap, fileName: String): Uri? {
        val context = ApplicationProxy.getApplication()
        // Android 10+ 使用MediaStore API
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val uri: Uri? =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // A null uri from insert is returned with nothing written; otherwise the returned Uri
            // depends only on insert, not on openOutputStream or compress, and this branch catches
            // nothing, so exceptions reach the caller.
            uri?.let {
                resolver.openOutputStream(it)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
            }
            uri // 直接返回 MediaStore 的 Uri
        } else {
            // Android 9 及以下版本兼容
            try {
                val picturesDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs()
                }
                val file = File(picturesDir, "$fileName.jpg")
                FileOutputStream(file).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
                // A file written by path is not in the media index yet, so this broadcast asks the
                // media scanner to add it so it shows in galleries.
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.data = Uri.fromFile(file)
                context.sendBroadcast(mediaScanIntent)
                Uri.fromFile(file) // 返回文件 Uri
            } catch (e: Exception) {
                ZJLog.d(TAG, "saveImageToGallery error: ${e.message}")
                null
            }
        }
    }

}
