/*
 * An index outside the list throws before any element is written.
 */
package com.hm.video.player.renderer

/**
 * Exchanges the elements at the two indices.
 */
fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}
