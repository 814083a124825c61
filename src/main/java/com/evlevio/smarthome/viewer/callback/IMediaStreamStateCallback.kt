/*
 * Overloads onError with stream arguments beside the inherited onError(Int), so implementors must
 * provide both; the Int-only one carries no stream id.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.VODTypeEnum

/**
 * Every state change of an open stream handle. The task stays registered, so both methods may be
 * called many times for the same streamId; vodType is the new state.
 */
interface IMediaStreamStateCallback : IBaseCallback {
    fun onSuccess(streamID: Int, vodType: VODTypeEnum, errorCode: Int)
    fun onError(streamID: Int, vodType: VODTypeEnum, errorCode: Int)
}
