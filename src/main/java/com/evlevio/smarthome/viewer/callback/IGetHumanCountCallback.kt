/*
 * Request callback whose success passes the single Int abortCounting.
 */
package com.evlevio.smarthome.viewer.callback

interface IGetHumanCountCallback : IBaseCallback {
    fun onSuccess(abortCounting: Int)
}
