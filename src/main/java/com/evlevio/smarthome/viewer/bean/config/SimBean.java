/*
 * Mutable holder for one SIM slot's number and its two identifier strings, set and read through
 * getters and setters. The strings start empty rather than null, and the accessors keep the
 * fields' lower-case i prefix, as in getiMsi.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * One SIM slot of a 4G device.
 */
public class SimBean {

    private int simSlotId;
    private String iMsi = "";
    private String iCcid = "";

    public SimBean() {
    }

    public int getSimSlotId() {
        return simSlotId;
    }

    public void setSimSlotId(int simSlotId) {
        this.simSlotId = simSlotId;
    }

    public String getiMsi() {
        return iMsi;
    }

    public void setiMsi(String iMsi) {
        this.iMsi = iMsi;
    }

    public String getiCcid() {
        return iCcid;
    }

    public void setiCcid(String iCcid) {
        this.iCcid = iCcid;
    }

    @Override
    public String toString() {
        return "SimBean{" +
                "simSlotId=" + simSlotId +
                ", iMsi='" + iMsi + '\'' +
                ", iCcid='" + iCcid + '\'' +
                '}';
    }
}
