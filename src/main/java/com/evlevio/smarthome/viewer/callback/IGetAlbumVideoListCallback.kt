/*
 * Request callback whose success method, getAlbumVideoList, takes a nullable AIAlbumVideoBean
 * list.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean

interface IGetAlbumVideoListCallback : IBaseCallback {
    fun getAlbumVideoList(videoList: List<AIAlbumVideoBean>?)
}
