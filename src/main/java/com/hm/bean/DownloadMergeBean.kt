/*
 * As a set or map key, two beans with the same camId count as one entry; hashCode returns camId
 * itself so that it agrees with equals.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.bean.config.MediaFileBean

/**
 * Merge group of downloaded videos: all files of one camera go into saveMediaFilePath. Equality is
 * by camId only, so the first file of a camera fixes the group's output path.
 */
class DownloadMergeBean(
    val camId: Int,
    val saveMediaFilePath: MediaFileBean?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadMergeBean) return false
        return camId == other.camId
    }

    override fun hashCode(): Int = camId
}
