package unnamed

import com.evlevio.smarthome.viewer.callback.IBaseCallback

/**
 * PTZ状态
 */
interface IPTZStatusCallback: IBaseCallback {
    /**
     * PTZ状态
     */
    fun onSuccess(peerId:String,ptzStatus:Int)


}
