/*
 * Two callbacks report the same recording, one coarse and one fine.
 */
package com.hm.utils

/**
 * Progress of an audio recording: progress in whole seconds recorded, time in milliseconds.
 */
interface RecordProgressListener {
    fun onRecordProgress(progress: Int)
    fun onRecordTime(time: Long)
}
