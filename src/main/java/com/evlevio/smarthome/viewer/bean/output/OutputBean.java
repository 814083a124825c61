/*
 * Pairs a target, given by IoTType and IoTId, with its param JSON kept as an unparsed string; this
 * class never reads inside it. Instances travel through a Parcel as an int, a long and a string in
 * that order, which writeToParcel and the Parcel constructor must both keep. Fields are protected,
 * so subclasses can reach them without the accessors.
 */
package com.evlevio.smarthome.viewer.bean.output;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One output (linkage action) of a policy: which IoT acts and its JSON param, e.g.
 * {"CtrlType":"1"} for a lamp or {"CtrlType":"1","StreamID":"0","Duration":"600"} for a record.
 */
public class OutputBean implements Parcelable {

    protected int IoTType;
    protected long IoTId;
    /**
     * Starts as "" but can become null through the three-argument constructor, setParam, or a
     * parcel written with null.
     */
    protected String param = "";

    public OutputBean() {
    }

    public OutputBean(int ioTType, long ioTId, String param) {
        this.IoTType = ioTType;
        this.IoTId = ioTId;
        this.param = param;
    }

    protected OutputBean(Parcel in) {
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.param = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeInt(IoTType);
        dest.writeLong(IoTId);
        dest.writeString(param);
    }

    /**
     * Framework entry point for rebuilding an OutputBean; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<OutputBean> CREATOR = new Parcelable.Creator<OutputBean>() {
        @Override
        public OutputBean createFromParcel(Parcel in) {
            return new OutputBean(in);
        }

        @Override
        public OutputBean[] newArray(int size) {
            return new OutputBean[size];
        }
    };

    public int getIoTType() {
        return IoTType;
    }

    public void setIoTType(int ioTType) {
        this.IoTType = ioTType;
    }

    public long getIoTId() {
        return IoTId;
    }

    public void setIoTId(long ioTId) {
        this.IoTId = ioTId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        // Quotes param, so an empty string shows as ''.
        return "OutputBean{" +
                "IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", param='" + param + '\'' +
                '}';
    }
}
