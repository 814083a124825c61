/*
 * Reads text assets and builds app-private storage paths for configuration, cache and video files,
 * and checks whether external storage is mounted. The one-argument getJson and createCacheFile
 * take the context from CustomApplication, so they need the application object to be ready.
 * createCacheFile builds on getCachePath, and getVideoCachePath falls back to getConfigPath.
 */
package com.lorraria.zhilian.util

import android.content.Context
import android.os.Environment
import com.lorraria.zhilian.CustomApplication
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object FileUtils {

    fun getJson(fileName: String): String {
        return getJson(CustomApplication.getApp() as Context, fileName)
    }

    fun getJson(context: Context, fileName: String): String {
        val stringBuilder = StringBuffer()
        var bufferedReader:BufferedReader? =null
        // The asset is opened before the try block, so a missing file throws to the caller; read
        // errors after that are only logged and return whatever characters were read so far.
        val inputStream = context.assets.open(fileName)
        try {
            bufferedReader = BufferedReader(
                InputStreamReader(inputStream, StandardCharsets.UTF_8)
            )
            var c: Int
            while (bufferedReader.read().also { c = it } > -1) stringBuilder.append(c.toChar())
        } catch (e: Exception) {
            e.printStackTrace()
        }  finally {
            //关闭流
            bufferedReader?.close()
        }
        return stringBuilder.toString()
    }

    fun getConfigPath(context: Context): String? {
        return context.filesDir.absolutePath + "/Care"
    }

    fun getCachePath(context: Context, url: String): String? {
        // Points to a folder named app_flutter beside filesDir, in the app data directory, with
        // url appended as a relative path.
        val cachePath = File(context.filesDir.parent, "app_flutter").absolutePath.toString() + "/" + url
        return cachePath
    }

    /**
     * 创建缓存文件夹的路径
     * @param path 缓存路径
     */
    fun createCacheFile(path: String): File {
        val file = File(getCachePath(CustomApplication.getInstance(), path))
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun getVideoCachePath(context: Context): String? {
        // getExternalFilesDir gives null when shared storage is unavailable, and then the Care
        // folder inside filesDir is used instead.
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath
            ?:  getConfigPath(context)
    }

    /**
     * 检查SD卡是否已加载
     */
    fun checkSDCard(): Boolean {
        val state: String = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }



}
