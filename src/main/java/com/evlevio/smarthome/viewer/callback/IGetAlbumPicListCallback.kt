/*
 * Request callback whose success method, getAlbumPicList, takes a nullable AIAlbumPicBean list.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean

interface IGetAlbumPicListCallback : IBaseCallback {
    fun getAlbumPicList(picList: List<AIAlbumPicBean>?)
}
