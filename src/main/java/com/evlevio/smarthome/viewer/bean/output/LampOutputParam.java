/*
 * Same shape as CommonOutputParam without its constructors: one CtrlType string, stored and
 * returned unchanged.
 */
package com.evlevio.smarthome.viewer.bean.output;

/**
 * Param of a lamp output: {"CtrlType":"1"} lights the lamp on the event, "0" leaves it off.
 */
public class LampOutputParam {

    private String CtrlType = "0";

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        this.CtrlType = ctrlType;
    }
}
