/*
 * Holds the app's playback, resampling, lighting, alarm, encoder and screen-split settings, mapped
 * from JSON keys through Gson's SerializedName, and carries them through an Android Parcel.
 * writeToParcel and the Parcel constructor walk the same fourteen fields in the same order, with
 * the optional screen-split bean preceded by a presence marker. Callers can read the video flag as
 * a Boolean and get a split layout even when none was set.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @className: AppSettingBean
 * @description: APP 设置项
 */
data class AppSettingBean(
    /**
     * 视屏缩放
     */
    @SerializedName("VideoResample")
    var jvideoReSampleFlag: Int = 0,
    /**
     * 图片缩放
     */
    @SerializedName("JpgResample")
    var jpgReSampleFlag: Int = 0,
    /**
     * 视屏缩放高度
     */
    @SerializedName("ResampleHight")
    var resampleHeight: Int = 0,
    /**
     * 视屏缩放宽度
     */
    @SerializedName("ResampleWidth")
    var resamplewidth: Int = 0,
    /**
     * 灯光控制
     */
    @SerializedName("LampFlag")
    var lampFlag: Int = 0,
    /**
     * 灯光常亮最大时间
     */
    @SerializedName("LightMaxTime")
    var lightMaxTime: Int = 0,
    /**
     * 灯光模式
     */
    @SerializedName("LightLevelMode")
    var lightLevelMode: Int = 0,
    /**
     * 点击报警
     */
    @SerializedName("ClickAlarm")
    var ClickAlarmFlag: Int = 0,
    /**
     * 当前播放的码流
     */
    @SerializedName("PriorStreamID")
    var priorStreamID: Int = 1,
    /**
     * 分屏样式配置
     */
    @SerializedName("ScreenSplit")
    var screenSplit: ScreenSplitBean? = null,
    /**
     * 编码格式选择
     */
    @SerializedName("EncoderID")
    var encoderID: Int = 0,
    /**
     * 自动模式开关
     */
    @SerializedName("AutoMode")
    var autoMode: Int = 0,
    @SerializedName("PlayRestrictionFlag")
    var playRestrictionFlag: Int = 0,
    @SerializedName("PlayLenth")
    var playLenth: Int = 0,
) : Parcelable {
    /**
     * Values are positional: the tenth read is the marker int, and a ScreenSplitBean is read from
     * the following data only when that marker is nonzero; a 0 marker yields null and reading
     * continues with encoderID.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else ScreenSplitBean.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(jvideoReSampleFlag)
        parcel.writeInt(jpgReSampleFlag)
        parcel.writeInt(resampleHeight)
        parcel.writeInt(resamplewidth)
        parcel.writeInt(lampFlag)
        parcel.writeInt(lightMaxTime)
        parcel.writeInt(lightLevelMode)
        parcel.writeInt(ClickAlarmFlag)
        parcel.writeInt(priorStreamID)
        // A 0 or 1 marker is written before the split so that the reader knows whether bean data
        // follows; without it the reader could not tell null from a present split.
        if (screenSplit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            screenSplit?.apply {
                this.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(encoderID)
        parcel.writeInt(autoMode)
        parcel.writeInt(playRestrictionFlag)
        parcel.writeInt(playLenth)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a stored value of 1 enables video resampling; 0 or any other value gives false.
     */
    val videoReSampleFlag: Boolean get() = jvideoReSampleFlag == 1

    /**
     * Returns a new default ScreenSplitBean when none is set, without storing it, so each call on
     * a null field gives a separate instance.
     */
    fun getScreenSplitOrDefault(): ScreenSplitBean {
        return screenSplit ?: ScreenSplitBean()
    }

    companion object CREATOR : Parcelable.Creator<AppSettingBean> {
        override fun createFromParcel(parcel: Parcel): AppSettingBean {
            return AppSettingBean(parcel)
        }

        override fun newArray(size: Int): Array<AppSettingBean?> {
            return arrayOfNulls(size)
        }
    }
}
