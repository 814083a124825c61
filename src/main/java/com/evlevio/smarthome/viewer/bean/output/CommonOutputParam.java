/*
 * Holds one CtrlType string; the constructor and the setter both store it unchanged, so any value,
 * including null, reaches getCtrlType.
 */
package com.evlevio.smarthome.viewer.bean.output;

/**
 * Param of a plain on/off output, serialized as {"CtrlType":"1"} (on) or {"CtrlType":"0"}.
 */
public class CommonOutputParam {

    private String CtrlType = "0";

    public CommonOutputParam() {
    }

    public CommonOutputParam(String ctrlType) {
        this.CtrlType = ctrlType;
    }

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        this.CtrlType = ctrlType;
    }
}
