/*
 * Holds the split-screen setting both as a Gson-mapped JSON item and as a Parcelable. Gson fills
 * the fields through their SerializedName keys, while code reads and writes them through
 * isOpen/setOpen and the halfPercent accessors, so a boolean view sits over the int that the JSON
 * stores. The Parcel constructor and writeToParcel copy the two fields in the same order.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分屏样式配置 (the "ScreenSplit" item of the app settings JSON). openFlag is 1 when the picture is
 * split; halfPercent is the share of the picture given to one half.
 */
public class ScreenSplitBean implements Parcelable {

    /**
     * Kept as an int because the JSON key carries a number; setOpen only stores 1 or 0, but Gson
     * stores whatever number the JSON holds.
     */
    @SerializedName("OpenFlag")
    private int openFlag;
    /**
     * Gson uses the no-argument constructor when one exists, so 0.5 stays in place whenever the
     * JSON has no HalfPercent key.
     */
    @SerializedName("HalfPercent")
    private float halfPercent = 0.5f;

    public ScreenSplitBean() {
    }

    /**
     * Reads the int and then the float, the order writeToParcel writes them.
     */
    protected ScreenSplitBean(Parcel in) {
        this.openFlag = in.readInt();
        this.halfPercent = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match the Parcel constructor.
        parcel.writeInt(openFlag);
        parcel.writeFloat(halfPercent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ScreenSplitBean> CREATOR = new Parcelable.Creator<ScreenSplitBean>() {
        @Override
        public ScreenSplitBean createFromParcel(Parcel in) {
            return new ScreenSplitBean(in);
        }

        @Override
        public ScreenSplitBean[] newArray(int size) {
            return new ScreenSplitBean[size];
        }
    };

    /**
     * Only a stored value of exactly 1 returns true.
     */
    public boolean isOpen() {
        return openFlag == 1;
    }

    public void setOpen(boolean open) {
        // Writes 1 or 0, so a later isOpen() returns the same boolean and the JSON gets the
        // numeric form.
        this.openFlag = open ? 1 : 0;
    }

    public float getHalfPercent() {
        return halfPercent;
    }

    public void setHalfPercent(float halfPercent) {
        this.halfPercent = halfPercent;
    }

    @Override
    public String toString() {
        return "ScreenSplitBean{" +
                "openFlag=" + openFlag +
                ", halfPercent=" + halfPercent +
                '}';
    }
}
