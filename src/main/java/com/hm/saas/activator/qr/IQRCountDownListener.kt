/*
 * Callback that receives the countdown's remaining seconds on every tick.
 */
package com.hm.saas.activator.qr

interface IQRCountDownListener {
    /**
     * 倒计时 剩余秒数
     */
    fun addDeviceCountDown(remainSecond: Int)

}
