/*
 * Carries five values for a device: whether AI face support is present, a picture limit and
 * current picture count, an automatic face-input flag and a list of DeployFaceLabelBean items. It
 * moves them across Android Parcels. writeToParcel, readFromParcel and the Parcel constructor
 * share one fixed field order, so a change to one of them must be made to all three.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AIInfoBean implements Parcelable {

    private boolean supportAIFace;
    private int AIPicMaxNum;
    private int curPicNum;
    private boolean autoInputFaceFlag;
    private List<DeployFaceLabelBean> deployFaceLabelList;

    public boolean isSupportAIFace() {
        return supportAIFace;
    }

    public void setSupportAIFace(boolean supportAIFace) {
        this.supportAIFace = supportAIFace;
    }

    public int getAIPicMaxNum() {
        return AIPicMaxNum;
    }

    public void setAIPicMaxNum(int AIPicMaxNum) {
        this.AIPicMaxNum = AIPicMaxNum;
    }

    public int getCurPicNum() {
        return curPicNum;
    }

    public void setCurPicNum(int curPicNum) {
        this.curPicNum = curPicNum;
    }

    public boolean isAutoInputFaceFlag() {
        return autoInputFaceFlag;
    }

    public void setAutoInputFaceFlag(boolean autoInputFaceFlag) {
        this.autoInputFaceFlag = autoInputFaceFlag;
    }

    public List<DeployFaceLabelBean> getDeployFaceLabelList() {
        return deployFaceLabelList;
    }

    public void setDeployFaceLabelList(List<DeployFaceLabelBean> deployFaceLabelList) {
        this.deployFaceLabelList = deployFaceLabelList;
    }

    @Override
    public String toString() {
        return "AIInfoBean{" +
                "supportAIFace=" + supportAIFace +
                ", AIPicMaxNum=" + AIPicMaxNum +
                ", curPicNum=" + curPicNum +
                ", autoInputFaceFlag=" + autoInputFaceFlag +
                ", deployFaceLabelList=" + deployFaceLabelList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans travel as a single byte, 1 or 0, and are read back as true for any non-zero
        // byte.
        out.writeByte(this.supportAIFace ? (byte) 1 : (byte) 0);
        out.writeInt(this.AIPicMaxNum);
        out.writeInt(this.curPicNum);
        out.writeByte(this.autoInputFaceFlag ? (byte) 1 : (byte) 0);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // null list comes back null rather than empty.
        out.writeTypedList(this.deployFaceLabelList);
    }

    /**
     * Refills an existing instance rather than building a new one. It must read exactly what
     * writeToParcel wrote, in the same order, or every later field is taken from the wrong
     * position.
     */
    public void readFromParcel(Parcel in) {
        this.supportAIFace = in.readByte() != 0;
        this.AIPicMaxNum = in.readInt();
        this.curPicNum = in.readInt();
        this.autoInputFaceFlag = in.readByte() != 0;
        this.deployFaceLabelList = in.createTypedArrayList(DeployFaceLabelBean.CREATOR);
    }

    public AIInfoBean() {
    }

    protected AIInfoBean(Parcel in) {
        this.supportAIFace = in.readByte() != 0;
        this.AIPicMaxNum = in.readInt();
        this.curPicNum = in.readInt();
        this.autoInputFaceFlag = in.readByte() != 0;
        this.deployFaceLabelList = in.createTypedArrayList(DeployFaceLabelBean.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild an AIInfoBean from what writeToParcel wrote, and
     * newArray when it needs a typed array of them.
     */
    public static final Parcelable.Creator<AIInfoBean> CREATOR = new Parcelable.Creator<AIInfoBean>() {
        @Override
        public AIInfoBean createFromParcel(Parcel source) {
            return new AIInfoBean(source);
        }

        @Override
        public AIInfoBean[] newArray(int size) {
            return new AIInfoBean[size];
        }
    };
}
