/*
 * Mutable holder whose two lists differ on null: eventIdList passes null through, while
 * serviceList creates a list on first read.
 */
package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The algorithm events and services a device offers.
 */
public class AlgorithmInfoBean {

    private List<EventInfBean> eventIdList;
    private List<AlgorithmServiceBean> serviceList;

    public AlgorithmInfoBean() {
    }

    /**
     * May return null when the device gave no event list.
     */
    public List<EventInfBean> getEventIdList() {
        return eventIdList;
    }

    public void setEventIdList(List<EventInfBean> eventIdList) {
        this.eventIdList = eventIdList;
    }

    /**
     * Never returns null: a missing list is replaced by a stored empty one.
     */
    public List<AlgorithmServiceBean> getServiceList() {
        // The created list is stored, so later adds through the returned list stay in the bean.
        if (serviceList == null) {
            serviceList = new ArrayList<>();
        }
        return serviceList;
    }

    public void setServiceList(List<AlgorithmServiceBean> serviceList) {
        this.serviceList = serviceList;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a serviceList that was never read still prints as null
        // here.
        return "AlgorithmInfoBean{" +
                "eventIdList=" + eventIdList +
                ", serviceList=" + serviceList +
                '}';
    }
}
