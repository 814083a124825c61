/*
 * Field names match the JSON keys, and every value stays a string; conversion happens in the
 * accessors on each call, not when a value is stored.
 */
package com.evlevio.smarthome.viewer.bean.output;

/**
 * Param of a buzzer output, e.g. {"CtrlType":"1","LoopCnt":"3","SoundName":"alarm"}. The device
 * keeps every value as a string; the accessors convert the switch and the loop count.
 */
public class BuzzerOutputParam {

    private String CtrlType = "0";
    private String LoopCnt = "1";
    private String SoundName = "";

    /**
     * Only "1" counts as on.
     */
    public boolean getCtrlType() {
        return "1".equals(CtrlType);
    }

    public void setCtrlType(boolean ctrlType) {
        // Writes only "1" or "0", so any other value from the device is replaced on the first set.
        this.CtrlType = ctrlType ? "1" : "0";
    }

    /**
     * A missing or non-numeric count reads as 1 play.
     */
    public int getLoopCnt() {
        try {
            // parseInt does not trim, so "3" gives 3 but " 3" gives 1.
            return Integer.parseInt(LoopCnt);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Stores the string unchecked; a bad value shows up only as 1 from getLoopCnt.
     */
    public void setLoopCnt(String loopCnt) {
        this.LoopCnt = loopCnt;
    }

    public String getSoundName() {
        // Maps a null from setSoundName to "".
        return SoundName == null ? "" : SoundName;
    }

    public void setSoundName(String soundName) {
        this.SoundName = soundName;
    }
}
