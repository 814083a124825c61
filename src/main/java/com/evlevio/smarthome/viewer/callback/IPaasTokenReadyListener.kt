/*
 * A no-argument push notice with no error path.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The PaaS token and address are set and PaaS requests can be made.
 */
interface IPaasTokenReadyListener {
    fun onPaasTokenReady()
}
