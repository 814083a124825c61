/*
 * Suspending task that hands the stream number to the manager's openStream, always with false as
 * the second argument.
 */
package com.evlevio.smarthome.viewer.ui.gl

internal class OpenStreamTask(private val manager: YPStreamManager, private val stream: Int) {

    suspend operator fun invoke() {
        manager.openStream(stream, false)
    }

}
