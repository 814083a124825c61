/*
 * Request callback whose success passes the cache size as a plain Int.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Size of the SDK's disk cache. The answer carries no error code, so onError is only reached by a
 * failed send or a timeout.
 */
interface ICacheSizeCallback : IBaseCallback {
    fun onGetDiskCacheSize(cacheSize: Int)
}
