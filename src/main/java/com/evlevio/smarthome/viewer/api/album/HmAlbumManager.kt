/*
 * Album requests for a device are forwarded to the native command layer. Each method creates a
 * BaseTask and passes it a lambda that runs one NativeCmd album call, together with the caller's
 * callback, then returns the task to the caller. The list, detail and calendar queries each map to
 * their own native command. All three delete methods go through NativeCmd.deleteAIBum and differ
 * only in the type code, day and file list they pass.
 */
package com.evlevio.smarthome.viewer.api.album

import com.evlevio.smarthome.viewer.api.IHMAlbumManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.nativeimpl.NativeCmd

class HmAlbumManager : IHMAlbumManager {
    /**
     * The native call takes sortType before needPicNum, so the argument order below differs from
     * this method's parameter order.
     */
    override fun getAIBumPicList(deviceId: String, fromDate: String, albumType: Int, needPicNum: Int, sortType: Int, pageNo: Int, pageSize: Int, callback: IGetAlbumVideoListCallback): ITask {
        val task = BaseTask()
        // The lambda is handed to startRequest and not called here, so the native query runs
        // whenever BaseTask invokes it and its outcome goes to the callback.
        task.startRequest({
            NativeCmd.getAIBumList(
                deviceId,
                fromDate,
                albumType,
                sortType,
                needPicNum,
                pageNo,
                pageSize
            )
        }, callback)
        return task
    }

    /**
     * Unlike getAIBumPicList, this query takes no needPicNum and passes sortType straight after
     * albumType.
     */
    override fun getAIBumDetailPictureList(deviceId: String, startDay: String, albumType: Int, sortType: Int, pageNo: Int, pageSize: Int, callback: IGetAlbumPicListCallback): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.getAIBumPicList(deviceId, startDay, albumType, sortType, pageNo, pageSize)
        }, callback)
        return task
    }

    /**
     * The requested range is given by a start day and an end day, and results are delivered
     * through an ICalendarCallback.
     */
    override fun getAIBumRecordCalendar(deviceId: String, startDay: String, endDay: String, albumType: Int, callback: ICalendarCallback): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.getAIBumCanlender(
                deviceId,
                startDay,
                endDay,
                albumType
            )
        }, callback)
        return task
    }

    /**
     * The caller's type code is passed through unchanged here, while the two methods below fix it
     * at 2 or 0.
     */
    override fun deleteAlbumList(deviceId: String, type: Int, startDay: String, albumFileList: MutableList<String>, callback: IResultCallback): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.deleteAIBum(
                deviceId,
                type,
                startDay,
                albumFileList
            )
        }, callback)
        return task
    }

    /**
     * The day alone selects what is deleted, so an empty file list goes with type 2.
     */
    override fun deleteAlbumByDate(deviceId: String, startDay: String, callback: IResultCallback): ITask {
        val task = BaseTask()
        task.startRequest({
            // type 2: delete by day
            NativeCmd.deleteAIBum(
                deviceId,
                2,
                startDay,
                emptyList()
            )
        }, callback)
        return task
    }

    /**
     * Type 0 is used with the caller's file ids, and no day is given.
     */
    override fun deleteAlbumByFileId(deviceId: String, albumFileList: MutableList<String>, callback: IResultCallback): ITask {
        val task = BaseTask()
        task.startRequest({
            // type 0: delete by file id
            NativeCmd.deleteAIBum(
                deviceId,
                0,
                "",
                albumFileList
            )
        }, callback)
        return task
    }

}
