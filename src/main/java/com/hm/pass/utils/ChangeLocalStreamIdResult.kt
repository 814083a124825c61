/*
 * Builds a flow that writes a new stream ID into the helper's record settings and emits whether
 * saving them succeeded.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.flow

/**
 * 修改本地录像码流ID，发射设置结果
 */
fun changeLocalStreamIdResult(
    deviceTimeRecordHelper: DeviceTimeRecordHelper,
    aimStreamId: Int
) = flow {
    val recordIotInfoPair = deviceTimeRecordHelper.recordIot
    val recordIot = recordIotInfoPair.first
    val recordBuss = recordIotInfoPair.second
    // If either half of the pair is missing, nothing is changed and false is emitted.
    if (recordBuss == null || recordIot == null) {
        emit(false)
    } else {
        recordBuss.streamID = aimStreamId.toString()
        val result = deviceTimeRecordHelper.setRecordProp(recordBuss)
        emit(result)
    }
}
