/*
 * Unlike the other listeners here, it does not extend IBaseListener.
 */
package com.hm.saas.callback

/**
 * Seconds left before adding a device gives up; called once a second.
 */
interface ICountdownListener {
    fun onCountDown(remainSecond: Int)
}
