/*
 * Mutable holder for the type, id and status of one hub module, read and written only through
 * getters and setters. Unlike InnerIoTBean it offers no enum accessor: the type stays a bare int,
 * and every field starts at 0.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * Status of one IoT module in the device's hub. ioTType is the AIIoTTypeEnum int value.
 */
public class IoTStatusBean {

    private int ioTType;
    private long ioTId;
    private int status;

    public IoTStatusBean() {
    }

    public int getIoTType() {
        return ioTType;
    }

    public void setIoTType(int ioTType) {
        this.ioTType = ioTType;
    }

    public long getIoTId() {
        return ioTId;
    }

    public void setIoTId(long ioTId) {
        this.ioTId = ioTId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "IoTStatusBean{" +
                "ioTType=" + ioTType +
                ", ioTId=" + ioTId +
                ", status=" + status +
                '}';
    }
}
