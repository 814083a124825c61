/*
 * Exposes the native media merge as a static method for Java callers: it hands the file list and
 * target file info to NativeMedia, logs the returned code and returns it unchanged.
 */
package com.evlevio.smarthome.viewer.tools

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.MediaFileBean
import com.hm.pass.nativeimpl.NativeMedia

class FileTools {
    companion object{
        @JvmStatic
        fun mergeMediaFile(fileList: List<MediaFileBean>,fileInfo: MediaFileBean):Int{
            val mergeMediaFile = NativeMedia.mergeMediaFile(fileList,fileInfo)
            ZJLog.d("FileTools","mergeMediaFile:${mergeMediaFile}")
            return mergeMediaFile
        }
    }
}
