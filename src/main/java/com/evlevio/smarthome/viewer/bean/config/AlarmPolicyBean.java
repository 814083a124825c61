/*
 * Describes one alarm policy: an enabled flag, the IoT type and id it belongs to, its id and name,
 * a JSON property string and a list of policy events. All of these are carried across Android
 * Parcels. Identity rests on the policy id alone, which both equals and hashCode use, so beans
 * with the same id collapse into one entry in sets and maps. getPropObj parses the property text
 * into a class chosen by the caller, and copy overwrites every field from another bean.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.List;
import java.util.Objects;

public class AlarmPolicyBean implements Parcelable,Cloneable{

    protected boolean openFlag;
    protected int IoTType;
    protected long IoTId;
    protected int policyId;
    protected String policyName ="";
    protected String prop = "";
    protected List<PolicyEventBean> policyEventList;

    public AlarmPolicyBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a boolean travels as a byte,
     * where any non-zero value means true.
     */
    protected AlarmPolicyBean(Parcel in) {
        this.openFlag = in.readByte() != 0;
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.policyId = in.readInt();
        // Strings read here replace the empty defaults, so a name or prop that was null when
        // written comes back null.
        this.policyName = in.readString();
        this.prop = in.readString();
        this.policyEventList = in.createTypedArrayList(PolicyEventBean.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (openFlag ? 1 : 0));
        parcel.writeInt(IoTType);
        parcel.writeLong(IoTId);
        parcel.writeInt(this.policyId);
        parcel.writeString(this.policyName);
        parcel.writeString(this.prop);
        parcel.writeTypedList(this.policyEventList);
    }

    public static final Parcelable.Creator<AlarmPolicyBean> CREATOR = new Parcelable.Creator<AlarmPolicyBean>() {
        @Override
        public AlarmPolicyBean createFromParcel(Parcel in) {
            return new AlarmPolicyBean(in);
        }

        @Override
        public AlarmPolicyBean[] newArray(int size) {
            return new AlarmPolicyBean[size];
        }
    };

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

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

    public String getProp() {
        return prop;
    }

    /**
     * Parses prop with JsonSerializer on every call, so edits to the returned object never reach
     * prop unless new JSON is passed to setProp.
     */
    public <T> T getPropObj(Class<T> clazz) {
        return JsonSerializer.deSerialize(prop,clazz);
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public List<PolicyEventBean> getPolicyEventList() {
        return policyEventList;
    }

    public void setPolicyEventList(List<PolicyEventBean> policyEventList) {
        this.policyEventList = policyEventList;
    }
    /**
     * Scans the events in order and returns true at the first matching event id; a null or empty
     * list gives false.
     */
    public boolean isContainEventId(int id) {
        if(policyEventList != null) {
            for(PolicyEventBean eventBean:this.policyEventList) {
                if(eventBean.getEventId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "AlarmPolicyBean{" +
                "openFlag=" + openFlag +
                ", IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", policyId=" + policyId +
                ", policyName='" + policyName + '\'' +
                ", prop='" + prop + '\'' +
                ", policyEventList=" + policyEventList +
                '}';
    }
    /**
     * Fields are assigned directly, so both beans then share the same policyEventList instance,
     * and a change to its items shows in both.
     */
    public void copy(AlarmPolicyBean bean) {
        this.openFlag = bean.openFlag;
        this.IoTType = bean.IoTType;
        this.IoTId = bean.IoTId;
        this.policyId = bean.policyId;
        this.policyName = bean.policyName;
        this.prop = bean.prop;
        this.policyEventList = bean.policyEventList;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmPolicyBean)) return false;
        AlarmPolicyBean that = (AlarmPolicyBean) o;
        // Only policyId is compared: two beans with policyId 5 are equal even when their names,
        // flags or events differ.
        return policyId == that.policyId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(policyId);
    }
}
