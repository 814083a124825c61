/*
 * Mutable holder for one IoT module that is not Parcelable and is filled and read only through
 * getters and setters. Both type accessor pairs share the single int field, so a value written
 * through one pair is seen by the other. A fresh instance reads as type 0, id 0, both flags false,
 * empty prop and buss strings and an empty algorithm node list, so it can be read without null
 * checks until a setter stores null. toString prints the raw type int, not the enum.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * One IoT module of a device or of the user (type, id, switch, capability and business data).
 * The type is kept as its int value: getIoTType() maps it to AIIoTTypeEnum on each read, while
 * getIotType()/setIotType() read and write the raw int (also used for ModuleTypeEnum values).
 */
public class InnerIoTBean {

    /**
     * Whatever int is stored here, what getIoTType() returns for it is decided by
     * AIIoTTypeEnum.valueOfInt, including for numbers that have no entry.
     */
    private int ioTType;
    private long ioTId;
    private boolean openFlag;
    private boolean supportFlag;
    // 能力集 (json)
    private String prop = "";
    // 业务数据 (json)
    private String buss = "";
    private List<AlgorithmNodeBean> algorithmNodeList = new ArrayList<>();

    public InnerIoTBean() {
    }

    public AIIoTTypeEnum getIoTType() {
        return AIIoTTypeEnum.valueOfInt(ioTType);
    }

    /**
     * Calls intValue() on its argument, so passing null throws NullPointerException and leaves the
     * stored type unchanged.
     */
    public void setIoTType(AIIoTTypeEnum ioTType) {
        this.ioTType = ioTType.intValue();
    }

    public int getIotType() {
        return ioTType;
    }

    /**
     * Stores any int without a check; reading it back through getIoTType() then depends on
     * valueOfInt for that number.
     */
    public void setIotType(int iotType) {
        this.ioTType = iotType;
    }

    public long getIoTId() {
        return ioTId;
    }

    public void setIoTId(long ioTId) {
        this.ioTId = ioTId;
    }

    /**
     * Same value as isOpenFlag(); both names are read by callers.
     */
    public boolean getOpenFlag() {
        return openFlag;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public boolean isSupportFlag() {
        return supportFlag;
    }

    public void setSupportFlag(boolean supportFlag) {
        this.supportFlag = supportFlag;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getBuss() {
        return buss;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    /**
     * Returns the live list, so callers that add nodes to it change this bean directly.
     */
    public List<AlgorithmNodeBean> getAlgorithmNodeList() {
        return algorithmNodeList;
    }

    /**
     * Keeps the given list by reference, so later changes to it by the caller show up here, and
     * passing null makes the getter return null.
     */
    public void setAlgorithmNodeList(List<AlgorithmNodeBean> algorithmNodeList) {
        this.algorithmNodeList = algorithmNodeList;
    }

    @Override
    public String toString() {
        return "InnerIoTBean{" +
                "ioTType=" + ioTType +
                ", ioTId=" + ioTId +
                ", openFlag=" + openFlag +
                ", supportFlag=" + supportFlag +
                ", prop='" + prop + '\'' +
                ", buss='" + buss + '\'' +
                ", algorithmNodeList=" + algorithmNodeList +
                '}';
    }
}
