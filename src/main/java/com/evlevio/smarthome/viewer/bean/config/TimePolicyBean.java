/*
 * Mutable holder for one timed policy and the outputs it drives; it is not Parcelable and is
 * filled and read through getters and setters. The schedule is spread over weekFlag, startTime,
 * endTime, day and loopType, which are stored as given, with no check between them. Strings start
 * empty and the output list starts as an empty ArrayList, so a new bean reads without nulls until
 * a setter stores one. Both boolean getters read the same field, so either works.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时策略: a timed plan (record, lamp, cruise …) and the outputs it drives. startTime and
 * endTime are seconds of the day, weekFlag has one bit per weekday (127 is every day), loopType 0
 * repeats by week and 2 runs once on day.
 */
public class TimePolicyBean {

    private boolean openFlag;
    private int policyId;
    private String policyName = "";
    /**
     * Bit mask with one bit per weekday; every day sets all seven low bits, 0b1111111 = 127.
     */
    private int weekFlag;
    /**
     * Seconds since midnight, so 08:30 is stored as 8*3600 + 30*60 = 30600.
     */
    private int startTime;
    private int endTime;
    // 仅一次时的日期
    private String day = "";
    /**
     * Defaults to 0, the weekly repeat, so a fresh bean follows weekFlag until loopType is
     * changed.
     */
    private int loopType;
    private List<OutputBean> outputList = new ArrayList<>();

    public TimePolicyBean() {
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    /**
     * Same value as isOpenFlag(); both names are read by callers.
     */
    public boolean getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    /**
     * Returns the live list, so callers can add outputs in place without calling the setter.
     */
    public List<OutputBean> getOutputList() {
        return outputList;
    }

    public void setOutputList(List<OutputBean> outputList) {
        this.outputList = outputList;
    }

    @Override
    public String toString() {
        return "TimePolicyBean{" +
                "openFlag=" + openFlag +
                ", policyId=" + policyId +
                ", policyName='" + policyName + '\'' +
                ", weekFlag=" + weekFlag +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", day='" + day + '\'' +
                ", loopType=" + loopType +
                ", outputList=" + outputList +
                '}';
    }
}
