/*
 * Holds one stream's settings as plain ints and one boolean, so it can be copied by clone and sent
 * through a Parcel field by field. The Parcel constructor and writeToParcel must list the fields
 * in the same order, since a Parcel carries no field names. Only the encoding has a typed view:
 * setEncodeType takes the raw int while getEncodeType returns the enum, so the parcel and toString
 * keep the int.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * 视频参数: size, encoding and rate settings of one video stream. The encoding is kept as its
 * VideoEncTypeEnum int value and mapped on each read; a value with no entry reads as UNKNOWN.
 */
public class VideoParamBean implements Parcelable, Cloneable {

    // 分辨率 (CameraResolutionAbility 的位值)
    private int resolution;
    /**
     * Set independently of resolution; nothing here derives one from the other.
     */
    private int videoWidth;
    private int videoHeight;
    private int encodeType;
    // 是否智能编码
    private boolean smartEncode;
    /**
     * No range check on this or the rate fields; any int, including 0 or a negative value, is
     * stored and parcelled as given.
     */
    private int quality;
    private int bitRate;
    private int frameRate;
    // I帧间隔
    private int frameInterval;
    // 码率控制类型
    private int rateType;

    /**
     * Leaves every field at 0 or false until the setters run.
     */
    public VideoParamBean() {
    }

    /**
     * Called by CREATOR; reading in a different order would shift every later value, e.g. width
     * and height would swap if their reads were swapped.
     */
    protected VideoParamBean(Parcel in) {
        this.resolution = in.readInt();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.encodeType = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.smartEncode = in.readByte() != 0;
        this.quality = in.readInt();
        this.bitRate = in.readInt();
        this.frameRate = in.readInt();
        this.frameInterval = in.readInt();
        this.rateType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match the Parcel constructor field for field.
        parcel.writeInt(resolution);
        parcel.writeInt(videoWidth);
        parcel.writeInt(videoHeight);
        parcel.writeInt(encodeType);
        parcel.writeByte((byte) (smartEncode ? 1 : 0));
        parcel.writeInt(quality);
        parcel.writeInt(bitRate);
        parcel.writeInt(frameRate);
        parcel.writeInt(frameInterval);
        parcel.writeInt(rateType);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, so no CONTENTS_FILE_DESCRIPTOR flag is needed.
        return 0;
    }

    /**
     * Parcelable needs a public static field with exactly this name; the framework calls it to
     * rebuild instances and arrays.
     */
    public static final Parcelable.Creator<VideoParamBean> CREATOR = new Parcelable.Creator<VideoParamBean>() {
        @Override
        public VideoParamBean createFromParcel(Parcel in) {
            return new VideoParamBean(in);
        }

        @Override
        public VideoParamBean[] newArray(int size) {
            // Returns an array of nulls; the framework fills its slots.
            return new VideoParamBean[size];
        }
    };

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public VideoEncTypeEnum getEncodeType() {
        return VideoEncTypeEnum.valueOfInt(encodeType);
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public boolean isSmartEncode() {
        return smartEncode;
    }

    public void setSmartEncode(boolean smartEncode) {
        this.smartEncode = smartEncode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    /**
     * Cloneable is declared on the class, so super.clone() will not throw here, but callers must
     * still catch the declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy is independent.
        return super.clone();
    }

    @Override
    public String toString() {
        // Prints encodeType as its int rather than the enum name.
        return "VideoParamBean{" +
                "resolution=" + resolution +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", encodeType=" + encodeType +
                ", smartEncode=" + smartEncode +
                ", quality=" + quality +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                ", frameInterval=" + frameInterval +
                ", rateType=" + rateType +
                '}';
    }
}
