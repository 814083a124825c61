/*
 * Mutable holder in which every field has a default (0, false, "" or DeviceTypeEnum.CAMERA) and a
 * plain getter and setter with no checks. A bean made with the no-arg constructor and never filled
 * therefore still reads as a camera with empty strings. Values are kept exactly as given, and
 * toString lists every field.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;

/**
 * Basic information of a device as the native layer reports it (NativeDevice.getDeviceInfo).
 * Boolean flags use get… getters, so Kotlin reads them as e.g. supportCloudFlag.
 */
public class DeviceBean {

    // 设备系统类型
    private int osType = 0;
    // 设备类型
    private DeviceTypeEnum deviceType = DeviceTypeEnum.CAMERA;
    // 设备语言
    private int language = 0;
    // 设备端 SDK 版本, 如 0x3020001
    private int sdkVersion = 0;
    // 最大会话数
    private int maxSessionCount = 0;
    // 是否支持云存储
    private boolean supportCloudFlag = false;
    // 是否自动同步时间
    private boolean autoSyncGmFlag = false;
    // 时间模式
    private int timeMode = 0;
    // 通道号
    private int chanId = 0;
    // 时区带夏令时信息的缩写
    private String dstArea = "";
    // 夏令时
    private int dst = 0;
    // 固件版本
    private String deviceVersion = "";
    /**
     * Starts empty and changes only through setCompanyId; nothing here ties it to the company id
     * passed to the SDK's init.
     */
    private String companyId = "";
    private String appId = "";
    private String license = "";
    private String thirdSn = "";
    /**
     * The getter returns whatever the last setter stored, so a null passed to setDeviceId comes
     * back as null despite the "" default.
     */
    private String deviceId = "";
    // 设备型号
    private String deviceModel = "";
    private String orderId = "";
    /**
     * configMd5 and hardConfigMd5 are stored as given; nothing in this class computes or compares
     * them.
     */
    private String configMd5 = "";
    private String hardConfigMd5 = "";
    // 人形框开关
    private boolean humanFrameSwitch = false;

    /**
     * Leaves every field at its declared default.
     */
    public DeviceBean() {
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    /**
     * Returns CAMERA until setDeviceType changes it.
     */
    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    /**
     * No null check, so the field can become null and toString then prints deviceType=null.
     */
    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Kept as one raw int; nothing here splits it into version parts.
     */
    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Any int is accepted, including 0 or a negative value, because no range is enforced.
     */
    public int getMaxSessionCount() {
        return maxSessionCount;
    }

    public void setMaxSessionCount(int maxSessionCount) {
        this.maxSessionCount = maxSessionCount;
    }

    public boolean getSupportCloudFlag() {
        return supportCloudFlag;
    }

    public void setSupportCloudFlag(boolean supportCloudFlag) {
        this.supportCloudFlag = supportCloudFlag;
    }

    public boolean getAutoSyncGmFlag() {
        return autoSyncGmFlag;
    }

    public void setAutoSyncGmFlag(boolean autoSyncGmFlag) {
        this.autoSyncGmFlag = autoSyncGmFlag;
    }

    public int getTimeMode() {
        return timeMode;
    }

    /**
     * Raw int; this class gives its values no meaning.
     */
    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    public int getChanId() {
        return chanId;
    }

    public void setChanId(int chanId) {
        this.chanId = chanId;
    }

    public String getDstArea() {
        return dstArea;
    }

    /**
     * Kept as the text given and not parsed into a time zone.
     */
    public void setDstArea(String dstArea) {
        this.dstArea = dstArea;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getThirdSn() {
        return thirdSn;
    }

    public void setThirdSn(String thirdSn) {
        this.thirdSn = thirdSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getConfigMd5() {
        return configMd5;
    }

    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }

    public String getHardConfigMd5() {
        return hardConfigMd5;
    }

    public void setHardConfigMd5(String hardConfigMd5) {
        this.hardConfigMd5 = hardConfigMd5;
    }

    public boolean getHumanFrameSwitch() {
        return humanFrameSwitch;
    }

    public void setHumanFrameSwitch(boolean humanFrameSwitch) {
        this.humanFrameSwitch = humanFrameSwitch;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes so an empty value shows as '' instead of vanishing,
        // while numbers, flags and the enum are printed bare.
        return "DeviceBean{" +
                "osType=" + osType +
                ", deviceType=" + deviceType +
                ", language=" + language +
                ", sdkVersion=" + sdkVersion +
                ", maxSessionCount=" + maxSessionCount +
                ", supportCloudFlag=" + supportCloudFlag +
                ", autoSyncGmFlag=" + autoSyncGmFlag +
                ", timeMode=" + timeMode +
                ", chanId=" + chanId +
                ", dstArea='" + dstArea + '\'' +
                ", dst=" + dst +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", companyId='" + companyId + '\'' +
                ", appId='" + appId + '\'' +
                ", license='" + license + '\'' +
                ", thirdSn='" + thirdSn + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", orderId='" + orderId + '\'' +
                ", configMd5='" + configMd5 + '\'' +
                ", hardConfigMd5='" + hardConfigMd5 + '\'' +
                ", humanFrameSwitch=" + humanFrameSwitch +
                '}';
    }
}
