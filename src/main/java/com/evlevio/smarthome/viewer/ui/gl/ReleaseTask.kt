/*
 * Suspending task whose only work is the manager's mediaCodeRelease call.
 */
package com.evlevio.smarthome.viewer.ui.gl

internal class ReleaseTask(private val manager: YPStreamManager) {

    suspend operator fun invoke() {
        manager.mediaCodeRelease()
    }
}
