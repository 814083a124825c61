/*
 * Holds one camera's abilities and current picture settings, with helpers that turn the stored
 * numbers into yes/no answers or enums, plus cloning and Android Parcel transport. Most ability
 * checks compare a stored integer with 1 or test bit flags. The lens helpers pick the first lens
 * whose focal range is not fixed. clone gives the copy its own stream and lens lists with cloned
 * items. The Parcel constructor and writeToParcel must list the same fields in the same order, and
 * fields outside that list are not carried.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.PTZAbilityEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头实体类
 */
public class CameraBean implements Parcelable,Cloneable{

    /**
     * camid = 0 : 正常多码流
     * camid = 1 : 画中画(pip)
     * camid = 2 : 多窗口智能分析
     */
    private int camid;
    // 码流的数量(每个码流能力集用下面的StreamBean表示)
    private int streamCount;
    // 是否支持设置osd
    private boolean supportSetOSD;
    // 画面翻转能力(0：不支持，1：支持水平翻转， 2：支持垂直翻转，3，支持水平、垂直翻转，4：支持任意角度翻转)
    private int inversionAbility;
    // 镜像能力（0：不支持，1：支持关闭开启， 2：支持左右镜像，3：支持上下镜像， 4：支持4向镜像，5：支持上下左右四对角镜像）
    private int mirrorAbility;
    // 抗频闪能力
    private int antiFlickerAbility;
    // 是否支持WDR
    private boolean supportWDR;
    // 是否支持HDR
    private boolean supportHDR;
    // 是否支持区域遮蔽能力
    private boolean supportPrivacyMaskAbility;
    // 是否支持OSD
    private boolean supportOSD = true;

    // 人体检测
    //检测类型,0:人体检测 1:声音检测
    private int humanRegionAbility;

    // 云台能力
    private int supportptz;

    // 云台模式
    private int ptzMode;

    /**
     * 是否支持云台转三维： 1:不支持， 3:支持(分P和T轴，可单独控制，也可合在一起控制)
     */
    private int support3dpositon;

    // 是不是多细节看图的主副镜头，0为主，n(1,2,3.)为副
    private int combineFlag;

    // 摄像摄像头是否打开
    private boolean cameraOpenFlag = true;

    // 当前频闪
    private int curScanFrequency = 50;

    // 当前画面翻转状态值
    private int curInversionType;

    // 当前镜像状态值
    private int curMirrorType;

    // 当前WDR状态值
    private boolean wdrOpenFlag;

    // 播放模式
    private int playMode;
    // 当前红外工作模式(0：关闭， 1：开启， 2：自动)
    private int curIRWorkMode;

    // 所有码流能力集
    private List<StreamBean> streamerList;

    //镜头列表
    private List<LensBean> lensList;

    //日常用的osd开关
    private boolean commonOsdSwitch;

    //osd位置信息 0 左上 1 左下 2 右上 3 右下
    private int osdPosition;

    //osd开关
    private boolean customOsdSwitch;

    //osd文本
    private String osdName;

    //当前镜头ID
    private int curLensId;
    //最大可接
    private int lensMaxCount;

    // 隐私区域配置prop内容(json)
    private String privacyInf;

    // 变焦变倍能力(0:不支持, 1:电动变焦 2:数字变焦 3:电动变焦+数字变焦)
    private int zoomAbility;

    // 当前倍数 范围[1,x]
    private double curZoom;

    // 校正能力. 0:不支持，1:支持
    private int rectifyAbility;

    /**
     * Leaves the field initialisers in force: supportOSD and cameraOpenFlag start true and
     * curScanFrequency starts at 50, while every other field is zero, false or null.
     */
    public CameraBean() {
    }

    /**
     * Reads 23 values in exactly the order writeToParcel writes them; adding or moving one read
     * without the matching write shifts every value after it. Fields such as mirrorAbility,
     * osdName and privacyInf are not read here, so a bean rebuilt from a parcel holds their
     * initial values.
     */
    protected CameraBean(Parcel in) {
        this.streamCount = in.readInt();
        this.supportSetOSD = in.readByte() != 0;
        this.inversionAbility = in.readInt();
        this.supportWDR = in.readByte() != 0;
        this.supportOSD = in.readByte() != 0;
        this.cameraOpenFlag = in.readByte() != 0;
        this.wdrOpenFlag = in.readByte() != 0;
        this.curInversionType = in.readInt();
        this.curIRWorkMode = in.readInt();
        this.curScanFrequency = in.readInt();
        this.streamerList = in.createTypedArrayList(StreamBean.CREATOR);
        this.curLensId = in.readInt();
        this.lensMaxCount = in.readInt();
        this.humanRegionAbility = in.readInt();
        this.lensList = in.createTypedArrayList(LensBean.CREATOR);
        this.playMode = in.readInt();
        this.curZoom = in.readDouble();
        this.zoomAbility = in.readInt();
        this.rectifyAbility = in.readInt();
        this.camid = in.readInt();
        this.support3dpositon=in.readInt();
        this.supportptz=in.readInt();
        this.ptzMode=in.readInt();
    }

    public boolean isCustomOsdSwitch() {
        return customOsdSwitch;
    }

    public String getOsdName() {
        return osdName;
    }

    public int getOsdPosition() {
        return osdPosition;
    }

    public boolean isCommonOsdSwitch() {
        return commonOsdSwitch;
    }

    public int getAntiFlickerAbility() {
        return antiFlickerAbility;
    }

    /**
     * Only the value 1 counts as support; 0 or any other number returns false.
     */
    public boolean supportAntiFlickerAbility() {
        return antiFlickerAbility  == 1;
    }
    public int getCombineFlag() {
        return combineFlag;
    }

    /**
     * True only when combineFlag is exactly 1, so a combineFlag of 0 and one of 2 both return
     * false.
     */
    public boolean supportCombineFlag() {
        return combineFlag  == 1;
    }
    public int getSupport3dpositon() {
        return support3dpositon;
    }

    public void setSupport3dpositon(int support3dpositon) {
        this.support3dpositon = support3dpositon;
    }
    /**
     * Maps the whole supportptz number to one enum value through valueOfInt, whereas isSupportPtz
     * tests the P, T and Z bits one at a time.
     */
    public PTZAbilityEnum getPtzAbility() {
        return PTZAbilityEnum.valueOfInt(supportptz);
    }

    public int getPtzMode() {
        return ptzMode;
    }

    public boolean isSupportPtz() {
        // Each test masks supportptz with one flag value and checks that the whole flag is
        // present. Any one flag is enough, so a value holding only the T flag still returns true.
        return (supportptz & PTZAbilityEnum.P.intValue()) == PTZAbilityEnum.P.intValue() || (supportptz &  PTZAbilityEnum.T.intValue()) == PTZAbilityEnum.T.intValue() || (supportptz & PTZAbilityEnum.Z.intValue()) == PTZAbilityEnum.Z.intValue();
    }
    public int getCamid() {
        return camid;
    }

    public int getZoomAbility() {
        return zoomAbility;
    }

    public double getCurZoom() {
        return curZoom;
    }

    public int getRectifyAbility() {
        return rectifyAbility;
    }
    /**
     * Only the value 1 means rectification is supported.
     */
    public boolean supportRectifyAbility() {
         return rectifyAbility == 1;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getHumanRegionAbility() {
        return humanRegionAbility;
    }





    public int getStreamCount() {
        return streamCount;
    }

    public boolean isSupportSetOSD() {
        return supportSetOSD;
    }

    public int getCurMirrorType() {
        return curMirrorType;
    }

    public int getMirrorAbility() {
        return mirrorAbility;
    }

    public int getInversionAbility() {
        return inversionAbility;
    }

    public boolean isSupportWDR() {
        return supportWDR;
    }

    public boolean isSupportHDR() {
        return supportHDR;
    }



    public boolean isSupportPrivacyMaskAbility() {
        return supportPrivacyMaskAbility;
    }
    public boolean isSupportOSD() {
        return supportOSD;
    }

    public boolean isCameraOpenFlag() {
        return cameraOpenFlag;
    }

    public int getCurInversionType() {
        return curInversionType;
    }

    public IRModeEnum getCurIRWorkMode() {
        // Converts the stored integer through IRModeEnum.vauleOfInt on each call, while
        // setCurIRWorkMode stores whatever integer it is given.
        return IRModeEnum.vauleOfInt(curIRWorkMode);
    }

    /**
     * 获取变焦镜头，
     * 建议使用getLensBean(boolean)来获取
     */
    public int getZoomLensId() {
        // Returns the id of the first lens, in list order, that isZoomLens accepts. It returns -1
        // when the list is null, empty or holds only fixed lenses.
        if(lensList != null && !lensList.isEmpty()) {
            for(LensBean lensBean:lensList) {
                if(isZoomLens(lensBean)) {
                    return lensBean.getLensId();
                }
            }
        }
        return -1;
    }
    /**
     * 获取变焦镜头
     * @param wide 未使用
     */
    public LensBean getLensBean(boolean wide) {
        // Runs the same search as getZoomLensId but returns the lens itself, or null when none
        // qualifies; the wide argument is never read.
        if(lensList != null && !lensList.isEmpty()) {
            for(LensBean lensBean:lensList) {
                if(isZoomLens(lensBean)) {
                    return lensBean;
                }
            }
        }
        return null;
    }
    public String getPrivacyJson() {
        return privacyInf;
    }

    public boolean isZoomLens(LensBean lensBean) {
        // A lens counts as zoom only when its minimum focal length is strictly below its maximum.
        // For example, 4 and 12 pass, 4 and 4 do not, and a null lens gives false.
        return (lensBean != null && lensBean.getMinfocalLength() < lensBean.getMaxfocalLength());
    }

    /**
     * 检查是否支持超低照度能力
     */
    private boolean supportSuperLow(String deviceId) {
        // True only when the reported SDK version is strictly greater than the constant, so an
        // equal version returns false. The device info is looked up through
        // HMViewerSdk.getInstance().newDeviceConfigInstance() on every call.
        if(HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId).getSdkVersion() > 50659584) {
            return true;
        }
        return false;
    }

    public void setCurIRWorkMode(int curIRWorkMode) {
        this.curIRWorkMode = curIRWorkMode;
    }

    public int getCurScanFrequency() {
        return curScanFrequency;
    }

    public List<StreamBean> getStreamerList() {
        // Creates and stores an empty list on first use, so this never returns null and items
        // added to the result stay in the bean. Until then, toString and writeToParcel, which read
        // the field directly, still see null.
        if(streamerList == null) {
            streamerList = new ArrayList<>();
        }
        return streamerList;
    }

    public void setStreamerList(List<StreamBean> streamerList) {
        this.streamerList = streamerList;
    }

    public int getCurLensId() {
        return curLensId;
    }

    public void setCurLensId(int curLensId) {
        this.curLensId = curLensId;
    }

    public int getLensMaxCount() {
        return lensMaxCount;
    }

    public void setLensMaxCount(int lensMaxCount) {
        this.lensMaxCount = lensMaxCount;
    }

    public List<LensBean> getLensList() {
        return lensList;
    }

    public void setLensList(List<LensBean> lensList) {
        this.lensList = lensList;
    }

    public boolean isWdrOpenFlag() {
        return wdrOpenFlag;
    }

    public void setWdrOpenFlag(boolean wdrOpenFlag) {
        this.wdrOpenFlag = wdrOpenFlag;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the two lists are then rebuilt with cloned elements
        // so the copy's streams and lenses can be changed independently. A list that is null
        // stays null in the copy.
        CameraBean cameraBean = (CameraBean) super.clone();
        // Both replacement lists are built even when a source list is null; the null checks
        // further down decide whether each one is used.
        List<StreamBean> streamers = new ArrayList<>();
        if(streamerList != null) {
            for(StreamBean bean:streamerList) {
                streamers.add((StreamBean) bean.clone());
            }
        }
        List<LensBean> lensBeans = new ArrayList<>();
        if(lensList != null) {
            for(LensBean bean:lensList) {
                lensBeans.add(((LensBean) bean.clone()));
            }
        }
        cameraBean.setStreamerList(streamerList == null ? null : streamers);
        cameraBean.setLensList(lensList == null ? null : lensBeans);
        return cameraBean;
    }

    @Override
    public String toString() {
        return "CameraBean{" +
                "camid=" + camid +
                ", streamCount=" + streamCount +
                ", supportSetOSD=" + supportSetOSD +
                ", inversionAbility=" + inversionAbility +
                ", mirrorAbility=" + mirrorAbility +
                ", antiFlickerAbility=" + antiFlickerAbility +
                ", supportWDR=" + supportWDR +
                ", supportOSD=" + supportOSD +
                ", humanRegionAbility=" + humanRegionAbility +
                ", supportptz=" + supportptz +
                ", ptzMode=" + ptzMode +
                ", support3dpositon=" + support3dpositon +
                ", cameraOpenFlag=" + cameraOpenFlag +
                ", curInversionType=" + curInversionType +
                ", curMirrorType=" + curMirrorType +
                ", curScanFrequency=" + curScanFrequency +
                ", wdrOpenFlag=" + wdrOpenFlag +
                ", playMode=" + playMode +
                ", curIRWorkMode=" + curIRWorkMode +
                ", commonOsdSwitch=" + commonOsdSwitch +
                ", osdPosition=" + osdPosition +
                ", customOsdSwitch=" + customOsdSwitch +
                ", osdName='" + osdName + '\'' +
                ", curLensId=" + curLensId +
                ", lensMaxCount=" + lensMaxCount +
                ", zoomAbility=" + zoomAbility +
                ", curZoom=" + curZoom +
                ", rectifyAbility=" + rectifyAbility +
                ", combineFlag=" + combineFlag +
                ", streamerList=" + streamerList +
                ", lensList=" + lensList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back, field for field; booleans
        // become a 1 or 0 byte.
        dest.writeInt(this.streamCount);
        dest.writeByte(this.supportSetOSD ? (byte) 1 : (byte) 0);
        dest.writeInt(this.inversionAbility);
        dest.writeByte(this.supportWDR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportOSD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cameraOpenFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wdrOpenFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.curInversionType);
        dest.writeInt(this.curIRWorkMode);
        dest.writeInt(this.curScanFrequency);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // null streamerList or lensList stays null after transport.
        dest.writeTypedList(this.streamerList);
        dest.writeInt(this.curLensId);
        dest.writeInt(this.lensMaxCount);
        dest.writeInt(this.humanRegionAbility);
        dest.writeTypedList(this.lensList);
        dest.writeInt(this.playMode);
        // curZoom goes out as a double to match readDouble on the other side; writing it with any
        // other width would misread every field after it.
        dest.writeDouble(this.curZoom);
        dest.writeInt(this.zoomAbility);
        dest.writeInt(this.rectifyAbility);
        dest.writeInt(this.camid);
        dest.writeInt(this.support3dpositon);
        dest.writeInt(this.supportptz);
        dest.writeInt(this.ptzMode);
    }

    /**
     * Android calls createFromParcel to rebuild a CameraBean through the Parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<CameraBean> CREATOR = new Parcelable.Creator<CameraBean>() {
        @Override
        public CameraBean createFromParcel(Parcel source) {
            return new CameraBean(source);
        }

        @Override
        public CameraBean[] newArray(int size) {
            return new CameraBean[size];
        }
    };
}
