/*
 * Carries one policy event between Android components as a Parcelable and otherwise works as a
 * plain getter and setter holder. writeToParcel and the protected Parcel constructor form a pair
 * that must stay in step: four ints with the boolean as a byte after the first, then the output
 * list last. CREATOR sends every unparceling through that constructor. A bean built with the
 * no-argument constructor starts with every number 0, the switch off and an empty output list.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of an alarm policy: its switch, the time window it is armed in (seconds of the day,
 * one weekFlag bit per weekday) and the outputs it triggers.
 */
public class PolicyEventBean implements Parcelable {

    private int eventId;
    private boolean openFlag;
    private int startTime;
    private int endTime;
    private int weekFlag;
    private List<OutputBean> outputList = new ArrayList<>();

    public PolicyEventBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing either side alone shifts every
     * later field.
     */
    protected PolicyEventBean(Parcel in) {
        this.eventId = in.readInt();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        this.openFlag = in.readByte() != 0;
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.weekFlag = in.readInt();
        // Appends the parceled items to the list the field initialiser has already created,
        // rebuilding them with OutputBean's class loader; Java runs that initialiser before this
        // constructor body.
        in.readList(this.outputList, OutputBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match the Parcel constructor field for field.
        parcel.writeInt(eventId);
        parcel.writeByte((byte) (openFlag ? 1 : 0));
        parcel.writeInt(startTime);
        parcel.writeInt(endTime);
        parcel.writeInt(weekFlag);
        parcel.writeList(outputList);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android's unparceling finds this field by reflection, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<PolicyEventBean> CREATOR = new Parcelable.Creator<PolicyEventBean>() {
        @Override
        public PolicyEventBean createFromParcel(Parcel in) {
            return new PolicyEventBean(in);
        }

        @Override
        public PolicyEventBean[] newArray(int size) {
            return new PolicyEventBean[size];
        }
    };

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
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

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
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
        return "PolicyEventBean{" +
                "eventId=" + eventId +
                ", openFlag=" + openFlag +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", weekFlag=" + weekFlag +
                ", outputList=" + outputList +
                '}';
    }
}
