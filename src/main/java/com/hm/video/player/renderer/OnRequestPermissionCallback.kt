/*
 * Callback asking for write permission, with runnables for granted and denied.
 */
package com.hm.video.player.renderer

/**
 *
 * 功能:请求权限的回调
 *
 */
interface OnRequestPermissionCallback {
    fun requestWritePermission(onSuccess: Runnable, onFailure: Runnable)
}
