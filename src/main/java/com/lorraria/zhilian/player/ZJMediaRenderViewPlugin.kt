/*
 * Hosts a native camera video view inside a Flutter screen and links it to a method channel whose
 * name includes the view id. Construction reads deviceId and videoScreenMode from the creation
 * params, builds the player view, registers the channel, then starts playback through initStream,
 * which registers media callbacks and calls startVideo. Calls from Dart arrive in onMethodCall and
 * go to the render view or to SDK singletons for pan-tilt, alarm and camera config. Native events
 * go back to Dart on the same channel: first frame, channel created, video rate, volume and layout
 * height. dispose detaches the handler and height callback, stops and destroys the view, and asks
 * a shared controller channel to unregister this viewId.
 */
package com.lorraria.zhilian.player

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.View

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener
import com.evlevio.smarthome.viewer.callback.TalkVolumeCallback
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import com.lorraria.zhilian.util.FileUtils
import com.lorraria.zhilian.util.HmTimeUtils
import com.lorraria.zhilian.util.saveBitmapToLocal
import com.hm.HmSdk
import com.hm.utils.HmLogUtils
import com.hm.video.player.renderer.MSScreenMode
import com.hm.video.player.renderer.OnCaptureBitmapListCallback

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import java.io.File

/**
 * 视频播放视图插件
 * PlatformView插件，用于在Flutter中显示原生视频播放视图
 */
class ZJMediaRenderViewPlugin(
    private val context: Context,
    private val viewId: Int,
    private val creationParams: Map<String, Any?>?,
    private val messenger: BinaryMessenger
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Starts as a 16:9 height taken from the screen width, using integer division: a 1080 px wide
     * screen gives 1080*9/16 = 607. notifyLayoutHeightChanged later replaces it, and only with
     * positive heights.
     */
    var videoPortHeight: Int = (context.resources.displayMetrics.widthPixels * 9) / 16
    /**
     * Fixed at construction, and an empty string when the param is missing or is not a String.
     * Pan-tilt, alarm, talk, capture and IR queries all use this value, even after Dart calls
     * initStream with another id.
     */
    val deviceId: String
    private val renderView: XhMSPlayerView
    private val methodChannel: MethodChannel

    init {
        println("HMMediaRenderViewPlugin: 创建视图，viewId=$viewId")
        
        // 从创建参数中获取设备ID
        deviceId = creationParams?.get("deviceId") as? String ?: ""
        println("HMMediaRenderViewPlugin: 从Flutter获取deviceId=$deviceId")
        
        // 初始化 XhMSPlayerView
        renderView = XhMSPlayerView(context, mDeviceId = deviceId)
        // A missing or non-Int value becomes 0, which maps to SINGLE_SCREEN. It is stored before
        // the stream starts, so the first applyCurrentScreenMode run after the first frame already
        // uses it.
        val initialMode = (creationParams?.get("videoScreenMode") as? Int) ?: 0
        renderView.setPreferredPortraitScreenMode(mapVideoScreenMode(initialMode))
        // Layout heights from the view are passed to notifyLayoutHeightChanged, which drops
        // non-positive values before telling Dart.
        renderView.onLayoutHeightChanged = { heightPx ->
            notifyLayoutHeightChanged(heightPx)
        }
        
        println("HMMediaRenderViewPlugin: 创建HMMediaRenderView成功$deviceId")
        
        // 设置方法通道
        methodChannel = MethodChannel(messenger, "com.weijie.vgvision_viewer/zj_media_render_view_$viewId")
        // The channel must exist before initStream runs, because the stream callbacks and
        // startVideo report events through methodChannel.
        methodChannel.setMethodCallHandler(this)
        println("HMMediaRenderViewPlugin: 设置方法通道处理器")
        
        // 初始化流
        initStream(deviceId)

        // The raw rate is divided by 1024 and sent to Dart as a string under videoRate, so a rate
        // of 204800 is reported as 200. The formatted kb/s text is used only in the log.
        renderView.setVideoRateListener { videoRate ->
            val videoRateKb = videoRate / 1024
            val videoRateStr = String.format("%skb/s", videoRateKb.toString())
            HmLogUtils.d("HMMediaRenderViewPlugin: videoRate $videoRateStr")
            methodChannel.invokeMethod("onVideoRateChange", mapOf("videoRate" to videoRateKb.toString()))
        }
    }

    override fun getView(): View {
        println("HMMediaRenderViewPlugin: 获取视图")
        return renderView
    }

    /**
     * The handler is cleared first so that no Dart call reaches the view after it is destroyed.
     * The height callback is nulled so that late layout passes do not invoke the channel.
     */
    override fun dispose() {
        // 移除方法调用监听器
        methodChannel.setMethodCallHandler(null)
        renderView.onLayoutHeightChanged = null
        
        // 停止流和释放资源
        renderView.stopStream()
        renderView.destroy()
        println("onMediaStatus dispose: 释放资源")
        // 清理插件注册信息
        val registryChannel = MethodChannel(messenger, "com.weijie.vgvision_viewer/zj_media_render_view_controller")
        registryChannel.invokeMethod("unregisterPlugin", mapOf("viewId" to viewId))
        
    }
    
    /**
     * 清理资源
     */
    fun cleanupResources() {
        // Stops and destroys the view as dispose does, but keeps the channel handler, the height
        // callback and the controller registration in place.
        println("HMMediaRenderViewPlugin: 清理资源")
        renderView.stopStream()
        renderView.destroy()
    }

    /**
     * Most branches reply at once. startLocalRecord, deviceAlarm and captureVideoImage reply later
     * from SDK callbacks, and orientationChanged hands the result to OrientationLayoutHelper.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        println("HMMediaRenderViewPlugin: 收到方法调用 ${call.method}")
        
        when (call.method) {
            "initStream" -> {
                // This local shadows the deviceId property, so the stream is re-initialised for
                // the passed id while the property keeps the construction value.
                val deviceId = call.argument<String>("deviceId")
                if (deviceId != null) {
                    println("HMMediaRenderViewPlugin: 初始化流，deviceId=$deviceId")
                    initStream(deviceId)
                    result.success(null)
                } else {
                    println("HMMediaRenderViewPlugin: 初始化流失败，deviceId为空")
                    result.error("INVALID_ARGUMENT", "设备ID不能为空", null)
                }
            }
            "setSoftZoomScale" -> {
                // Dart doubles arrive as Double and are narrowed to Float. A missing scale means
                // 1.0 and a missing index means 0.
                val scale = (call.argument<Double>("scale") ?: 1.0).toFloat()
                val index = call.argument<Int>("index") ?: 0
                renderView.setSoftZoomScale(scale, index)
                result.success(null)
            }
            "simulatorVirtualJoysticControl" -> {
                // The direction is decoded as 0 = stop, 2 = down, 3 = left, 4 = right, and any
                // other non-zero value, 1 included, = up. The reply is sent without waiting for
                // the SDK, whose errors are only logged.
                val type = call.argument<Int>("direction") ?: 0
                if (type == 0) {
                    // 停止云台控制
                    HMViewerSdk.getInstance().newPTZInstance().stopCtrlPtz(deviceId, object : IResultCallback {
                        override fun onSuccess() {
                            println("HMMediaRenderViewPlugin: stopCtrlPtz，onSuccess")
                        }

                        override fun onError(errcode: Int) {
                            println("HMMediaRenderViewPlugin: stopCtrlPtz$errcode")
                        }
                    })
                } else {
                    // 开始云台控制
                    val ptzCtrlType =
                        when (type) {
                            2 -> {
                                PTZCtrlTypeEnum.DOWN
                            }

                            3 -> {
                                PTZCtrlTypeEnum.LEFT
                            }

                            4 -> {
                                PTZCtrlTypeEnum.RIGHT
                            }

                            else -> {
                                PTZCtrlTypeEnum.UP
                            }
                        }

                    HMViewerSdk.getInstance().newPTZInstance().startCtrlPtz(
                        deviceId, ptzCtrlType, 90, 7, object : IResultCallback {
                            override fun onSuccess() {
                                println("HMMediaRenderViewPlugin: startCtrlPtz，onSuccess")
                            }

                            override fun onError(errorCode: Int) {
                                println("HMMediaRenderViewPlugin: startCtrlPtz，$errorCode")
                            }
                        },
                    )
                }

                result.success(null)
            }
            "getStreamIndex" -> {
                // Always reported to Dart as not implemented.
                result.notImplemented()
            }

            "startRealTimeStream" -> {
                // streamIndex is read and logged, while startVideo passes 1 to
                // startRealTimeStream.
                val stream = call.argument<Int>("streamIndex") ?: 0
                println("HMMediaRenderViewPlugin: 开始实时流，streamIndex=$stream")
                startVideo()
                result.success(null)
            }

            "stopStream" -> {
                renderView.stopStream()
                result.success(null)
            }

            "arculation" -> {
                // A missing streamIndex switches to stream 0.
                val streamIndex = call.argument<Int>("streamIndex") ?: 0
                renderView.switchStream(streamIndex)
                println("HMMediaRenderViewPlugin: arculation，原生切换分辨率$streamIndex")
                result.success(null)
            }

            "activateVoice" -> {
                renderView.activateVoice(ApplicationProxy.getApplication())
                result.success(null)
            }

            "startLocalRecord" -> {
                // The recording goes to album/<date>/<date-time>.mp4 under the cache directory
                // given by FileUtils.createCacheFile.
                val fileName = HmTimeUtils.getCurrentDateTimeString()
                val currentDate = HmTimeUtils.timestampToDate()
                val savePath =
                    FileUtils.createCacheFile("album/$currentDate").getAbsolutePath() +
                        "/" +
                        fileName +
                        ".mp4"

                // A Flutter reply may only be submitted once. This flag keeps a second start or
                // failure callback from replying again, so Dart gets either the path or null.
                var didReplyRecordStart = false
                fun replyRecordStart(value: Any?) {
                    if (didReplyRecordStart) return
                    didReplyRecordStart = true
                    result.success(value)
                }

                // The start callback answers with the file path, and the failure callback answers
                // with null.
                renderView.startLocalRecord(
                    savePath,
                    { _, _ ->
                        println("HMMediaRenderViewPlugin: 录像开始，录像路径=$savePath")
                        replyRecordStart(savePath)
                    },
                    {
                        println("HMMediaRenderViewPlugin: 录像失败")
                        replyRecordStart(null)
                    },
                )
            }

            "stopLocalRecord" -> {
                // The reply is sent right after stopping and carries no path. Dart already got the
                // path from startLocalRecord.
                renderView.stopLocalRecord()
                println("HMMediaRenderViewPlugin: 录像完成，录像路径")
                result.success(null)
            }

            // MARK: 根据数组类型生成对应的screenMode
            // 0: 单屏 1:双屏  2:纵向  3:三头八脸

            "setVideoScreenMode" -> {
                // mode is mapped by mapVideoScreenMode. A positive height caps the scroll height,
                // while a missing, zero or negative height clears the cap.
                val mode = call.argument<Int>("mode") ?: 0
                val maxHeight: Int? = call.argument<Int?>("height")
                applyVideoScreenMode(mode, maxHeight)
                result.success(null)
            }

            "orientationChanged" -> {
                // Orientation defaults to portrait, and the viewport sizes may be null. The result
                // is passed on to OrientationLayoutHelper, so this branch does not reply itself.
                val orientation = call.argument<Int>("orientation") ?: ORIENTATION_PORTRAIT
                val viewportWidth = call.argument<Int>("viewportWidth")
                val viewportHeight = call.argument<Int>("viewportHeight")
                OrientationLayoutHelper.applyOrientation(
                    context = context,
                    renderView = renderView,
                    orientationArg = orientation,
                    viewportWidth = viewportWidth,
                    viewportHeight = viewportHeight,
                    result = result
                )
            }

            "stopTalk" -> {
                renderView.stopTalk()
                result.success(null)
                println("HMMediaRenderViewPlugin: stopTalk")
            }
            
            "startMute" -> {
                renderView.startMute()
                result.success(null)
            }

            "startTalk" -> {
                // The audio encoding ability is read only for the log line. Voice is activated
                // before talking starts.
                val manager = HMViewerSdk.getInstance().newDeviceConfigInstance()
                val audioEncAbility = manager.getDeviceAudioConfig(deviceId).audioEncAbility
                HmLogUtils.d("HMMediaRenderViewPlugin: startTalk audioEncAbility=$audioEncAbility")
                renderView.activateVoice(ApplicationProxy.getApplication())
                renderView.startTalk()
                result.success(null)
            }
            
            "stopMute" -> {
                // Voice is activated before unmuting, as in startTalk.
                renderView.activateVoice(ApplicationProxy.getApplication())
                renderView.stopMute()
                result.success(null)
            }
            
            "deviceAlarm" -> {
                // 设备警告
                val alarmBool = call.argument<Boolean>("alarmBool") ?: false
                // Both outcomes use result.success: 200 on success and the SDK error code on
                // failure, so Dart tells them apart by value.
                HmSdk.getSdkInstance().newIoTInstance().setOneKeyAlarmStatus(
                    deviceId, alarmBool, object : IResultCallback {
                        override fun onSuccess() {
                            println("HMMediaRenderViewPlugin: alarmBool：$alarmBool")
                            result.success(200)
                        }

                        override fun onError(errorCode: Int) {
                            println("HMMediaRenderViewPlugin: alarmBool：$errorCode")
                            result.success(errorCode)
                        }
                    },
                )
            }
            
            "captureVideoImage" -> {
                // A video frame is named last_frame_<deviceId>_<millis>. Otherwise the name is the
                // current date-time string.
                val isVideo = call.argument<Boolean>("isVideo") ?: false
                val fileName: String =
                    if (isVideo) {
                        "last_frame_${deviceId}_${System.currentTimeMillis()}"
                    } else {
                        HmTimeUtils.getCurrentDateTimeString()
                    }

                val currentDate = HmTimeUtils.timestampToDate()
                // Video frames go under the app's data dir in app_flutter. Snapshots go to
                // album/<date> in the cache, with their own date-time file name.
                val appCacheDir = context.applicationInfo.dataDir + "/app_flutter"
                val filePath: String =
                    if (isVideo) {
                        "${appCacheDir}/$fileName.jpg"
                    } else {
                        FileUtils.createCacheFile("album/$currentDate").getAbsolutePath() +
                                "/" +
                                HmTimeUtils.getCurrentDateTimeString() +
                                ".jpg"
                    }

                // The parent folder is created first, so the later save has a directory to write
                // into.
                val parentDir = File(filePath).parentFile
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs()
                }

                // The capture callback could fire more than once, and this guard keeps the single
                // Flutter reply rule.
                var didReplyCapture = false
                fun replyCapture(value: Any?) {
                    if (didReplyCapture) return
                    didReplyCapture = true
                    result.success(value)
                }

                renderView.captureVideoImages(
                    object : OnCaptureBitmapListCallback {
                        override fun onCaptureBitmaps(listBitmap: SparseArray<Bitmap>) {
                            // An empty bitmap array answers null. Otherwise get(0) looks up key 0
                            // of the SparseArray, not the first position.
                            if (listBitmap.size() == 0) {
                                replyCapture(null)
                                return
                            }

                            val savePath = saveBitmapToLocal(filePath, "$fileName.jpg", listBitmap.get(0))
                            HmLogUtils.d("_snapAndroidImage result $savePath")
                            // An empty saved path is reported as null, so Dart only ever receives
                            // a non-empty path or null.
                            replyCapture(if (savePath.length > 0) savePath else null)
                        }
                    },
                )
            }
            
            "applyLandscapeTileMode" -> {
                // A missing tile flag means false.
                val tile = call.argument<Boolean>("tile") ?: false
                renderView.applyLandscapeTileMode(tile)
                result.success(null)
            }

            "curIRWorkMode" -> {
                // 红外工作模式
                val cameraBean = HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
                // A null camera info or a null IR mode makes the reply null instead of an int.
                val curIRFlag = cameraBean?.curIRWorkMode
                result.success(curIRFlag?.intValue())
                print("HMMediaRenderViewPlugin curIRWorkMode:" + curIRFlag?.intValue())
            }

            else -> {
                // Any method name not matched above is reported as not implemented.
                result.notImplemented()
            }
        }
    }
    
    /**
     * 初始化视频流
     * @param deviceId 设备ID
     */
    private fun initStream(deviceId: String) {
        println("HMMediaRenderViewPlugin: 开始初始化流，deviceId=$deviceId")
        
        try {
            // Exceptions here are caught and logged, so a failed start does not break
            // construction. If initStream throws, startVideo is skipped.
            renderView.initStream(
                deviceId,
                object : IHMMediaCallback {
                override fun onFirstVideoFrameShow() {
                    // 回调，首次视频帧显示
                    HmLogUtils.d("初始化sdk initStream onFirstVideoFraeShow:Android ")
                    // On the first frame, voice is activated and the screen mode is posted to the
                    // view's message queue, so it runs after the current layout pass. Dart is then
                    // told the video is showing.
                    renderView.activateVoice(ApplicationProxy.getApplication())
                    renderView.post { renderView.applyCurrentScreenMode() }
                    methodChannel.invokeMethod("onFirstVideoFrameShow", null)
                }

                override fun onMediaStatus(
                    streamId: Int,
                    status: HMMediaStatus,
                ) {
                    // Status changes are only logged; the status value is not forwarded to Dart.
                    HmLogUtils.d("初始化sdk onPlayState onPlayState:$streamId  - ")
                }

                    override fun onStreamChannelCreated() {
                        HmLogUtils.d("HMMediaRenderViewPlugin 初始化sdk initStream onStreamChannelCreated:Android ")
                        // The current screen mode is re-applied when the channel is created as
                        // well, so the layout is right before the first frame arrives.
                        renderView.post { renderView.applyCurrentScreenMode() }
                        methodChannel.invokeMethod("onStreamChannelCreated", null)
                    }
                },
            )

            // Runs after the callbacks are registered, so first-frame and channel events have a
            // listener.
            startVideo()
            
            println("HMMediaRenderViewPlugin: 初始化流完成")
        } catch (e: Exception) {
            println("HMMediaRenderViewPlugin: 初始化流异常: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun startVideo() {
        // Always requests stream 1. Volume progress from the talk callback is sent to Dart as
        // onVolumeChange with an int progress.
        renderView.startRealTimeStream(1, object : TalkVolumeCallback {
            override fun onProgressChange(progress: Int) {
                methodChannel.invokeMethod("onVolumeChange", mapOf("progress" to progress))
            }
        }, object : OnCreateStreamListener {
            override fun onCreateStream(stream: Int) {
                HmLogUtils.d("ZJMediaRenderViewPlugin: onCreateStream streamId=$stream")
            }
        })
    }

    /**
     * The mode is stored as the preferred portrait mode, and the scroll cap is set or cleared. The
     * actual re-layout is posted so it runs on the view's thread after pending layout.
     */
    private fun applyVideoScreenMode(mode: Int, maxHeight: Int? = null) {
        val screenMode = mapVideoScreenMode(mode)
        renderView.setPreferredPortraitScreenMode(screenMode)
        if (maxHeight != null && maxHeight > 0) {
            renderView.setMaxHeightForScroll(maxHeight)
        } else {
            renderView.clearScrollMaxHeight()
        }
        renderView.post { renderView.applyCurrentScreenMode() }
    }

    /**
     * Only 1, 2 and 3 have their own modes. 0, negative values and anything above 3 all give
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

    private fun notifyLayoutHeightChanged(heightPx: Int) {
        // Zero or negative heights are ignored, so videoPortHeight and Dart keep the last valid
        // height.
        if (heightPx <= 0) return
        videoPortHeight = heightPx
        methodChannel.invokeMethod("onPlayerHeightChanged", mapOf("height" to heightPx))
    }
}
