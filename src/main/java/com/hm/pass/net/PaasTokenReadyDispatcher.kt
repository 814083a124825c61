/*
 * Keeps listeners that wait for the PaaS token and address. isReady checks the SDK flag and that
 * both values are non-empty. notifyReady calls each listener once and then drops them all, so a
 * listener must register again to hear a later notice.
 */
package com.hm.pass.net

import com.evlevio.smarthome.viewer.callback.IPaasTokenReadyListener
import com.hm.HmSdk
import com.hm.saas.api.IHMUserInfoManager

import java.util.concurrent.CopyOnWriteArraySet

object PaasTokenReadyDispatcher {

    private val listeners = CopyOnWriteArraySet<IPaasTokenReadyListener>()

    fun isReady(): Boolean {
        return HmSdk.passTokenSetSuccess &&
                IHMUserInfoManager.paasToken.isNotEmpty() &&
                IHMUserInfoManager.paasAddress.isNotEmpty()
    }

    fun register(listener: IPaasTokenReadyListener) {
        listeners.add(listener)
    }

    fun unregister(listener: IPaasTokenReadyListener) {
        listeners.remove(listener)
    }

    fun notifyReady() {
        listeners.forEach { it.onPaasTokenReady() }
        listeners.clear()
    }
}
