package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback

/**
 * Album requests for one device. Each request answers through its callback and returns an ITask?
 * that may be null, so check it before keeping it for cancellation. Lists are paged by pageNo and
 * pageSize. Dates are plain strings, so their format is up to the implementation. deleteAlbumList
 * takes both a date and a fileId list, and its own doc says type names the file source.
 */
interface IHMAlbumManager {
    /**
     * 获取AI相册视频列表
     * @param deviceId String
     * @param fromDate String
     * @param albumType Int
     * @param needPicNum Int
     * @param sortType Int
     * @param pageNo Int
     * @param pageSize Int
     * @param callback IGetAlbumVideoListCallback
     * @return ITask?
     */
    fun getAIBumPicList(
        deviceId: String,
        fromDate: String,
        albumType: Int,
        needPicNum: Int,
        sortType: Int,
        pageNo: Int,
        pageSize: Int,
        callback: IGetAlbumVideoListCallback
    ): ITask

    /**
     * 获取相册录像日历
     * @param deviceId String
     * @param startDay String
     * @param endDay String
     * @param albumType Int
     * @param callback ICalendarCallback
     * @return ITask?
     */
    fun getAIBumRecordCalendar(
        deviceId: String,
        startDay: String,
        endDay: String,
        albumType: Int,
        callback: ICalendarCallback
    ): ITask

    /**
     * 根据日期删除相册
     * @param deviceId String
     * @param startDay String
     * @param callback IResultCallback
     * @return ITask?
     */
    fun deleteAlbumByDate(
        deviceId: String,
        startDay: String,
        callback: IResultCallback
    ): ITask

    /**
     * 根据fileId删除相册
     * @param deviceId String
     * @param albumFileList List<String>
     * @param callback IResultCallback
     * @return ITask?
     */
    fun deleteAlbumByFileId(
        deviceId: String,
        albumFileList: MutableList<String>,
        callback: IResultCallback,
    ): ITask

    /**
     * 删除不同来源的相册文件列表
     * @param deviceId String
     * @param type 文件来源
     * @param startDay 根据日期删除的依据
     * @param albumFileList 根据fileId删除的依据
     * @param callback 回调
     * @return ITask
     */
    fun deleteAlbumList(
        deviceId: String,
        type: Int,
        startDay: String,
        albumFileList: MutableList<String>,
        callback: IResultCallback
    ): ITask
    /**
     * 获取AI相册详情图片列表
     * @param deviceId String
     * @param startDay String
     * @param albumType Int
     * @param sortType Int
     * @param pageNo Int
     * @param pageSize Int
     * @param callback IGetAlbumPicListCallback
     * @return ITask?
     */
    fun getAIBumDetailPictureList(
        deviceId: String,
        startDay: String,
        albumType: Int,
        sortType: Int,
        pageNo: Int,
        pageSize: Int,
        callback: IGetAlbumPicListCallback
    ): ITask
}
