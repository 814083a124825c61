package com.evlevio.smarthome.viewer.bean.config

/**
 * Description of an opened stream, filled in by the native layer: video and audio parameters,
 * the fisheye circle, and the distortion parameters (null when the lens has none).
 */
data class StreamDescBean(
    var videoParam: VideoParamBean = VideoParamBean(),
    var audioParam: AudioParamBean = AudioParamBean(),
    var videoCircle: VideoCircleBean = VideoCircleBean(),
    var videoDistortion: VideoDistortionBean? = null,
    var angle: Int = 0, // rotation of the picture in degrees
)
