/*
 * Pairs each stream quality with its numeric index: FHD is 0, HD is 1.
 */
package com.lorraria.zhilian.util

enum class VideoStreamIndex(val index: Int) {
    HD(1), /* 高清 */
    FHD(0)
}
