/*
 * Orders StreamBeans by width times height, largest first: 1920x1080 sorts before 1280x720 because
 * the compareValues arguments are swapped.
 */
package com.hm.video.player.stream

import com.evlevio.smarthome.viewer.bean.config.StreamBean

internal class StreamAreaDescendingComparator : Comparator<StreamBean> {
    override fun compare(first: StreamBean, second: StreamBean): Int {
        return compareValues(
            second.videoParam.videoWidth * second.videoParam.videoHeight,
            first.videoParam.videoWidth * first.videoParam.videoHeight
        )
    }
}
