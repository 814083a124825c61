/*
 * Hosts a native video player as a Flutter platform view and connects it to Dart through one
 * method channel per view. The constructor reads deviceId and videoScreenMode from the creation
 * params, builds the player, and applies the portrait screen mode. It then opens the channel and,
 * if deviceId is non-empty, starts the live stream right away. onMethodCall turns Dart calls into
 * player operations. Player callbacks (stream created, first frame, media status, playback
 * timestamps) are sent back to Dart over the same channel. Teardown runs once, whether Flutter
 * calls dispose or Dart sends "dispose", because disposeAll sets the disposed flag under a lock.
 */
package com.lorraria.zhilian.player

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.View

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener
import com.evlevio.smarthome.viewer.callback.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.utils.HmLogUtils
import com.hm.video.player.renderer.MSScreenMode

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * creationParams may be null. controllerHandler is told to unregister this viewId when teardown
 * finishes.
 */
class GLPlayerViewPlugin(
    private val context: Context,
    private val viewId: Int,
    creationParams: Map<String, Any?>?,
    messenger: BinaryMessenger,
    private val controllerHandler: GLPlayerViewControllerHandler
) : PlatformView, MethodChannel.MethodCallHandler {

    private val TAG = "GLPlayerViewPlugin"
    val screenWidth = context.resources.displayMetrics.widthPixels
    val screenHeight = context.resources.displayMetrics.heightPixels
    /**
     * Multiplying before dividing keeps precision with integer math. For a width of 1080,
     * 1080*9/16 = 607 (607.5 truncated), whereas 1080/16*9 would give 603.
     */
    var videoPortHeight: Int = screenWidth*9/16

    /**
     * Holds "" when the param is absent or is not a String. An empty value means no stream is
     * started automatically.
     */
    private val deviceId: String
    /** Flutter 传入的竖屏画面模式：0 单屏 1 双屏 2 竖排 3 三角 */
    private var preferredVideoScreenMode: Int = 0

    private val playerView: XhMSPlayerView
    private val methodChannel: MethodChannel
    /**
     * Volatile because onMethodCall reads this flag outside the lock. The flag is written inside
     * the synchronized disposeAll.
     */
    @Volatile
    private var disposed = false

    override fun getView(): View {
        return playerView
    }

    override fun dispose() {
        Log.i(TAG, "释放资源")
        disposeAll()
    }

    /**
     * The lock plus the check-then-set of disposed make this run at most once, and later calls
     * return at once. The channel handler is cleared first so no Dart call reaches the player
     * during teardown. stopStream and destroy each have their own try, so a failure in the first
     * still lets destroy and unregisterPlugin run.
     */
    @Synchronized
    fun disposeAll() {
        if (disposed) return
        disposed = true
        methodChannel.setMethodCallHandler(null)
        try {
            playerView.stopStream()
        } catch (e: Exception) {
            Log.e(TAG, "stopStream on dispose: " + e.message)
        }
        try {
            playerView.destroy()
        } catch (e: Exception) {
            Log.e(TAG, "destroy on dispose: " + e.message)
        }
        controllerHandler.unregisterPlugin(viewId)
    }

    /**
     * The order matters. deviceId and the mode are read before playerView is built, and playerView
     * must exist before applyVideoScreenMode. methodChannel must be assigned before initStream,
     * because the stream callbacks call invokeMethod on it.
     */
    init {
        Log.i(TAG, "创建视图, viewId=$viewId")
        // 获取 deviceId 参数
        deviceId = if (creationParams != null) {
            // The as? cast yields null for a non-String value, such as a number, so such a value
            // falls back to "".
            creationParams?.get("deviceId") as? String ?: ""
        } else  {
            ""
        }
        preferredVideoScreenMode = readVideoScreenMode(creationParams)
        Log.i(TAG, "从Flutter获取 deviceId=$deviceId videoScreenMode=$preferredVideoScreenMode")
        playerView = XhMSPlayerView(context, mDeviceId = deviceId)
        applyVideoScreenMode(preferredVideoScreenMode)
        Log.i(TAG, "创建GLPlayerView成功, deviceId=$deviceId")

        // The channel name includes viewId, so each view instance has its own channel. The Dart
        // side must build the same name.
        methodChannel = MethodChannel(
            messenger,
            "com.weijie.vgvision_viewer/gl_player_view_$viewId"
        )
        methodChannel.setMethodCallHandler(this)
        Log.i(TAG, "设置方法通道处理器")

        // 立即初始化视频流（不等待 attach）
        if (deviceId.isNotEmpty()) {
            Log.i(TAG, "初始化流, deviceId=$deviceId")
            initStream(deviceId)
        }
    }

    private fun initStream(deviceId: String) {
        initStreamStart(deviceId)
    }

    /**
     * Both the automatic start in init and the "initStream" call go through here. An exception
     * thrown synchronously by playerView.initStream is only logged, so Dart gets no error report
     * for it.
     */
    private fun initStreamStart(deviceId: String){
        try {
            Log.i(TAG, "---开始初始化---")
            playerView.initStream(deviceId, object : IHMMediaCallback {
                override fun onStreamChannelCreated() {
                    Log.i(TAG, "流通道创建成功")
                    // The mode is re-applied through post, so it runs later from the view's
                    // message queue rather than inside the callback.
                    playerView.post { playerView.applyCurrentScreenMode() }
                    methodChannel.invokeMethod("onStreamCreated", null)
                }

                override fun onFirstVideoFrameShow() {
                    Log.i(TAG, "第一帧视频显示")
                    playerView.post { playerView.applyCurrentScreenMode() }
                    methodChannel.invokeMethod("onFirstFrameShow", null)
                }

                override fun onMediaStatus(streamId: Int, status: HMMediaStatus) {
                    Log.i(TAG, "媒体状态: streamId=$streamId, status=$status")
                    // The status goes to Dart as its enum ordinal, so the Dart mapping depends on
                    // the declaration order of HMMediaStatus. streamId is sent as a string.
                    methodChannel.invokeMethod(
                        "onMediaStatus",
                        mapOf(
                            "streamId" to streamId.toString(),
                            "status" to status.ordinal
                        )
                    )
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "初始化视频流出错: ${e.message}")
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(TAG, "收到方法调用: ${call.method}")
        // Dispatches on the method name, and unknown names get notImplemented. Most player calls
        // are wrapped so that an exception becomes result.error with a branch-specific code.
        // Branches without a try do not catch exceptions.
        when (call.method) {
            "initStream" -> {
                // Uses the argument's deviceId. The deviceId field keeps the value it got at
                // construction.
                val deviceId = call.argument<String>("deviceId")
                if (deviceId != null) {
                    Log.i(TAG, "初始化流, deviceId=$deviceId")
                    this.initStream(deviceId)
                    result.success(null)
                } else {
                    Log.e(TAG, "初始化流失败, deviceId为空")
                    result.error("INVALID_ARGUMENT", "设备ID不能为空", null)
                }
            }
            "startMute" -> {
                // After disposal, this branch and "stopStream" reply success without touching the
                // player, so a late Dart call does not fail.
                if (disposed) {
                    result.success(null)
                    return
                }
                try {
                    playerView.startMute()
                    result.success(null)
                    HmLogUtils.d(TAG, "GlPlayMute startMute")
                } catch (e: Exception) {
                    Log.e(TAG, "开始静音失败: ${e.message}")
                    result.error("START_MUTE_ERROR", "开始静音失败: ${e.message}", null)
                }
            }
            "stopMute" -> {
                try {
                    // Voice is activated with the application context before unmuting.
                    playerView.activateVoice(ApplicationProxy.getApplication())
                    playerView.stopMute()
                    result.success(null)
                    HmLogUtils.d(TAG, "GlPlayMute stopMute")
                } catch (e: Exception) {
                    Log.e(TAG, "停止静音失败: ${e.message}")
                    result.error("STOP_MUTE_ERROR", "停止静音失败: ${e.message}", null)
                }
            }
            "startTalk" -> {
                try {
                    playerView.startTalk()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "开始对讲失败: ${e.message}")
                    result.error("START_TALK_ERROR", "开始对讲失败: ${e.message}", null)
                }
            }
            "stopTalk" -> {
                try {
                    playerView.stopTalk()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "停止对讲失败: ${e.message}")
                    result.error("STOP_TALK_ERROR", "停止对讲失败: ${e.message}", null)
                }
            }
            "startStreamPlayScale", "setPlaybackSpeed" -> {
                try {
                    // Both method names share this branch. scale defaults to 1, and only scale ==
                    // 1 passes true to startStreamPlayScale; 0 or 2, for example, pass false.
                    // timeLineSpeed defaults to 1.0.
                    val scale = call.argument<Int>("scale") ?: 1
                    val timeLineSpeed = call.argument<Double>("timeLineSpeed") ?: 1.0
                    Log.i(TAG, "设置播放速度, scale=$scale, timeLineSpeed=$timeLineSpeed")
                    playerView.startStreamPlayScale(scale == 1, timeLineSpeed)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "设置播放速度失败: ${e.message}")
                    result.error("SET_PLAY_SCALE_ERROR", "设置播放速度失败: ${e.message}", null)
                }
            }
            "startCloudStream" -> {
                // If an argument is missing, toString() on null produces the text "null", and that
                // text is what gets passed on.
                var startTime = call.argument<String>("startTime")
                var endTime = call.argument<String>("endTime")
                HmLogUtils.d(TAG + " startCloudStream startTime first " + startTime)
                startCloudTime(startTime.toString(),endTime.toString())
                result.success(null)
            }
            "startLocalRecordStream" -> {
                var startTime = call.argument<String>("startTime")
                var endTime = call.argument<String>("endTime")
                HmLogUtils.d(TAG + " startRecordStream startTime " + startTime + " endTime " + endTime)
                startLocalRecordStream(startTime.toString(),endTime.toString())
                result.success(null)
            }
            "seekCloudLeft" -> {
            }
            "seekCloudRight" -> {
            }
            "seekLocalLeft" -> {
            }
            "seekLocalRight" -> {
            }
            "pauseRecordStream" -> {
                // The reply is success once pauseRecordStream returns. The resume branch below
                // works the same way.
                playerView.pauseRecordStream()
                HmLogUtils.d(TAG + " GlPlay pauseRecordStream ")
                result.success(null)
            }
            "resumeRecordStream" -> {
                playerView.resumeRecordStream()
                HmLogUtils.d(TAG + " GlPlay resumeRecordStream ")
                result.success(null)
            }
            "stopStream" -> {
                if (disposed) {
                    result.success(null)
                    return
                }
                try {
                    playerView.stopStream()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "停止流失败: ${e.message}")
                    result.error("STOP_STREAM_ERROR", "停止流失败: ${e.message}", null)
                }
            }
            "activateVoice" -> {
                try {
                    playerView.activateVoice(ApplicationProxy.getApplication())
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "激活音频失败: ${e.message}")
                    result.error("ACTIVATE_VOICE_ERROR", "激活音频失败: ${e.message}", null)
                }
            }
            "switchStream" -> {
                try {
                    val streamIndex = call.argument<Int>("streamIndex") ?: 1
                    Log.i(TAG, "切换码流, streamIndex=$streamIndex")
                    playerView.switchStream(streamIndex)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "切换码流失败: ${e.message}")
                    result.error("SWITCH_STREAM_ERROR", "切换码流失败: ${e.message}", null)
                }
            }
            "setVideoScreenMode" -> {
                // mode defaults to 0. height is optional and becomes maxHeight, where a null value
                // clears the scroll height cap.
                val mode = call.argument<Int>("mode") ?: 0
                val height = call.argument<Int>("height")
                preferredVideoScreenMode = mode
                applyVideoScreenMode(mode, height)
                result.success(null)
            }
            "orientationChanged" -> {
                // orientation defaults to portrait, and the viewport sizes may be null. result is
                // passed to the helper, so this branch does not reply itself.
                val orientation = call.argument<Int>("orientation") ?: Configuration.ORIENTATION_PORTRAIT
                val viewportWidth = call.argument<Int>("viewportWidth")
                val viewportHeight = call.argument<Int>("viewportHeight")
                OrientationLayoutHelper.applyOrientation(
                    context,
                    playerView,
                    orientation,
                    viewportWidth,
                    viewportHeight,
                    result,
                )
            }
            "applyLandscapeTileMode" -> {
                // tile defaults to false when the argument is absent.
                val tile = call.argument<Boolean>("tile") ?: false
                playerView.applyLandscapeTileMode(tile)
                result.success(null)
            }
            "dispose" -> {
                // Repeated "dispose" calls are no-ops inside disposeAll, but each one still
                // replies success.
                disposeAll()
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Each playback timestamp is forwarded as "timeStampChanged", and the map key uses that same
     * name. The created stream id is only logged.
     */
    private fun startCloudTime(startTime:String,endTime:String){
        HmLogUtils.d("$TAG startCloudStream startTime $startTime")
        playerView.startCloudStream(startTime,endTime,object : TimeStampChangedCallback{
            override fun onTimeStampChanged(timestamp: Long) {
                methodChannel.invokeMethod(
                    "timeStampChanged",
                    mapOf(
                        "timeStampChanged" to timestamp
                    )
                )
            }
        },object : OnCreateStreamListener{
            override fun onCreateStream(streamId: Int) {
                HmLogUtils.d("$TAG startCloudStream onCreateStream $streamId")
            }
        })
    }

    /**
     * Mirrors startCloudTime but calls startRecordStream, sending timestamps under the same method
     * and key. Unlike startCloudTime, it is public.
     */
    fun startLocalRecordStream(startTime:String,endTime:String){
        HmLogUtils.d("$TAG startLocalRecordStream startLocalRecordStream startTime${startTime} endTime ${endTime}")
        playerView.startRecordStream(startTime,endTime,object : TimeStampChangedCallback{
            override fun onTimeStampChanged(timestamp: Long) {
                methodChannel.invokeMethod(
                    "timeStampChanged",
                    mapOf(
                        "timeStampChanged" to timestamp
                    )
                )
            }
        },object : OnCreateStreamListener{
            override fun onCreateStream(streamId: Int) {
                HmLogUtils.d("$TAG startLocalRecordStream onCreateStream $streamId")
            }
        })
    }

    /**
     * Returns 0 when params or the key is missing. An Int is returned as is. Any other Number is
     * converted with toInt, so 2.7 becomes 2. Strings and other types give 0.
     */
    private fun readVideoScreenMode(params: Map<String, Any?>?): Int {
        val v = params?.get("videoScreenMode") ?: return 0
        return when (v) {
            is Int -> v
            is Number -> v.toInt()
            else -> 0
        }
    }

    /**
     * Always sets the preferred portrait mode. A positive maxHeight forces a portrait layout at
     * the view's width, falling back to the screen width while the view is unmeasured (width 0),
     * and caps the scroll height. Null, 0 or a negative value clears the cap. The final post
     * re-applies the mode after pending layout.
     */
    private fun applyVideoScreenMode(mode: Int, maxHeight: Int? = null) {
        val screenMode = mapVideoScreenMode(mode)
        playerView.setPreferredPortraitScreenMode(screenMode)
        if (maxHeight != null && maxHeight > 0) {
            val width = playerView.width.takeIf { it > 0 }
                ?: ZJUtil.getScreenWidth(ApplicationProxy.getApplication())
            playerView.orientationChanged(Configuration.ORIENTATION_PORTRAIT, width, maxHeight)
            playerView.setMaxHeightForScroll(maxHeight)
        } else {
            playerView.clearScrollMaxHeight()
        }
        playerView.post { playerView.applyCurrentScreenMode() }
        Log.i(TAG, "applyVideoScreenMode mode=$mode screenMode=$screenMode height=$maxHeight")
    }

    /**
     * Only 1, 2 and 3 pick a special mode. 0 and every other value, such as 7 or -1, give
     * SINGLE_SCREEN.
     */
    private fun mapVideoScreenMode(mode: Int): MSScreenMode {
        return when (mode) {
            1 -> MSScreenMode.DOUBLE_SCREEN
            2 -> MSScreenMode.VERTICAL_SORT
            3 -> MSScreenMode.TRIANGULAR
            else -> MSScreenMode.SINGLE_SCREEN
        }
    }

    /**
     * Only 1 maps to true. Any other value, including 2 or -1, gives false.
     */
    fun intToBoolean(value : Int) : Boolean{
        return value == 1
    }
}
