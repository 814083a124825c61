/*
 * Mutable holder for a device's current network state, filled through setters and read through
 * getters. Only the network type is interpreted: the setter takes an int, but getNetType()
 * searches NetWorkTypeEnum on every call and returns an entry. The address, SSID, SIM, mask and
 * gateway strings start empty rather than null. Signal type and strength are passed through
 * exactly as stored.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;

/**
 * 设备当前网络信息. The network type is kept as its int value and mapped to NetWorkTypeEnum on
 * each read; a value with no entry reads as NONET.
 */
public class NetworkBean {

    /**
     * Defaults to 0, so a bean whose setter was never called reads as whichever NetWorkTypeEnum
     * entry has the int value 0, or as NONET if none does.
     */
    private int netType;
    // 信号类型
    private int signalType;
    // 信号强度
    private int signalStrength;
    private String ipAddress = "";
    private String macAddress = "";
    private String wifiSSID = "";
    private String simCard = "";
    private String netMask = "";
    private String gateWay = "";

    public NetworkBean() {
    }

    public NetWorkTypeEnum getNetType() {
        // Linear scan over a fresh values() array on each call; the first entry in declaration
        // order whose int matches is returned.
        for (NetWorkTypeEnum type : NetWorkTypeEnum.values()) {
            if (type.intValue() == netType) {
                return type;
            }
        }
        // An int with no entry falls back to NONET instead of null, so callers can switch on the
        // result without a null check.
        return NetWorkTypeEnum.NONET;
    }

    /**
     * No range check: any int is kept, and toString prints it raw even when getNetType() reports
     * NONET for it.
     */
    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getSignalType() {
        return signalType;
    }

    public void setSignalType(int signalType) {
        this.signalType = signalType;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    @Override
    public String toString() {
        return "NetworkBean{" +
                "netType=" + netType +
                ", signalType=" + signalType +
                ", signalStrength=" + signalStrength +
                ", ipAddress='" + ipAddress + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", wifiSSID='" + wifiSSID + '\'' +
                ", simCard='" + simCard + '\'' +
                ", netMask='" + netMask + '\'' +
                ", gateWay='" + gateWay + '\'' +
                '}';
    }
}
