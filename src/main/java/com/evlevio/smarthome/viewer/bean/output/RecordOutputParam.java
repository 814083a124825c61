/*
 * Field names match the JSON keys; only Duration has accessors, and they convert between its
 * string and an int.
 */
package com.evlevio.smarthome.viewer.bean.output;

/**
 * Param of a record output, e.g. {"CtrlType":"1","StreamID":"0","Duration":"30"}. CtrlType and
 * StreamID are carried through unchanged when the param is read and written back.
 */
public class RecordOutputParam {

    private String CtrlType = "1";
    private String StreamID = "0";
    private String Duration = "30";

    /**
     * Record length in seconds; a missing or non-numeric value reads as 30.
     */
    public int getDuration() {
        try {
            return Integer.parseInt(Duration);
        } catch (NumberFormatException e) {
            return 30;
        }
    }

    /**
     * Stores the decimal text, e.g. 600 becomes "600", which getDuration reads back as 600.
     */
    public void setDuration(int duration) {
        this.Duration = String.valueOf(duration);
    }
}
