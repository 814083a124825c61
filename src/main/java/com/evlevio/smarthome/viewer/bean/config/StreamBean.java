/*
 * Describes one camera stream and can be parceled and cloned. Parcelling writes three ints and
 * then the three nested beans with writeParcelable, which also records an absent bean as null. The
 * Parcel constructor reads them back in the same order. It replaces a null videoParam with a fresh
 * VideoParamBean, while a null circle or distortion stays null. Cloning starts from Object's
 * field-by-field copy and then gives only the video parameters a copy of their own.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 码流能力集: one stream of a camera. videoParam is never null; videoCircle and videoDistortion
 * are set only for fisheye lenses and stay null otherwise.
 */
public class StreamBean implements Parcelable, Cloneable {

    private int streamId;
    // 支持的分辨率 (CameraResolutionAbility 位值的组合)
    private int resolutionAbility;
    private int capAbility;
    /**
     * A bean from the no-argument constructor starts with its own VideoParamBean, so
     * getVideoParam() returns non-null until a setter stores null.
     */
    private VideoParamBean videoParam = new VideoParamBean();
    private VideoCircleBean videoCircle;
    private VideoDistortionBean videoDistortion;

    public StreamBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a change to either side alone shifts every
     * later field.
     */
    protected StreamBean(Parcel in) {
        this.streamId = in.readInt();
        this.resolutionAbility = in.readInt();
        this.capAbility = in.readInt();
        VideoParamBean param = in.readParcelable(VideoParamBean.class.getClassLoader());
        // A Parcel whose videoParam slot held null still yields a non-null field, so parceled
        // copies keep the class's non-null rule for videoParam.
        this.videoParam = param != null ? param : new VideoParamBean();
        // No fallback here: a lens written without circle or distortion data arrives with null for
        // it, matching what was written.
        this.videoCircle = in.readParcelable(VideoCircleBean.class.getClassLoader());
        this.videoDistortion = in.readParcelable(VideoDistortionBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match the Parcel constructor field for field.
        parcel.writeInt(streamId);
        parcel.writeInt(resolutionAbility);
        parcel.writeInt(capAbility);
        // writeParcelable writes the bean's class name ahead of its data, which is what lets
        // readParcelable rebuild it with the given class loader.
        parcel.writeParcelable(videoParam, flags);
        parcel.writeParcelable(videoCircle, flags);
        parcel.writeParcelable(videoDistortion, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StreamBean> CREATOR = new Parcelable.Creator<StreamBean>() {
        @Override
        public StreamBean createFromParcel(Parcel in) {
            return new StreamBean(in);
        }

        @Override
        public StreamBean[] newArray(int size) {
            return new StreamBean[size];
        }
    };

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public int getResolutionAbility() {
        return resolutionAbility;
    }

    public void setResolutionAbility(int resolutionAbility) {
        this.resolutionAbility = resolutionAbility;
    }

    public int getCapAbility() {
        return capAbility;
    }

    public void setCapAbility(int capAbility) {
        this.capAbility = capAbility;
    }

    public VideoParamBean getVideoParam() {
        return videoParam;
    }

    public void setVideoParam(VideoParamBean videoParam) {
        this.videoParam = videoParam;
    }

    public VideoCircleBean getVideoCircle() {
        return videoCircle;
    }

    public void setVideoCircle(VideoCircleBean videoCircle) {
        this.videoCircle = videoCircle;
    }

    public VideoDistortionBean getVideoDistortion() {
        return videoDistortion;
    }

    public void setVideoDistortion(VideoDistortionBean videoDistortion) {
        this.videoDistortion = videoDistortion;
    }

    /**
     * The copy gets its own videoParam; videoCircle and videoDistortion are shared with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the three ints and all three references, so until the next step both
        // beans point at the same VideoParamBean.
        StreamBean streamBean = (StreamBean) super.clone();
        // A null stored through setVideoParam is skipped, and the copy then keeps null as well.
        if (videoParam != null) {
            // Replaces the shared reference, so changing the copy's video parameters leaves the
            // original's untouched.
            streamBean.setVideoParam((VideoParamBean) videoParam.clone());
        }
        return streamBean;
    }

    @Override
    public String toString() {
        return "StreamBean{" +
                "streamId=" + streamId +
                ", resolutionAbility=" + resolutionAbility +
                ", capAbility=" + capAbility +
                ", videoParam=" + videoParam +
                ", videoCircle=" + videoCircle +
                ", videoDistortion=" + videoDistortion +
                '}';
    }
}
