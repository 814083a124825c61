/*
 * Logging helpers that send each message to Logcat when enableLog is set and to a native log file
 * when enableWriteLog is set. The two static flags are independent and default to on and off.
 * Every level method follows the same pattern. writeLogToFile writes to the file no matter what
 * the flags say.
 */
package com.evlevio.smarthome.viewer.api;

import android.util.Log;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;

public class ZJLog {

    private static boolean enableLog = true;
    private static boolean enableWriteLog = false;

    public static void enableLog(boolean flag) {
        ZJLog.enableLog = flag;
    }

    public static void enableWriteLog(boolean flag) {
        ZJLog.enableWriteLog = flag;
    }

    public static void v(String tag, String msg) {
        try {
            if (enableLog) {
                Log.v(tag, msg);
            }
            // The file line is tag, colon and message; for example, tag "Net" and msg "up" become
            // "Net: up".
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + msg);
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            // UnsatisfiedLinkError means the native method behind NativeClient is not linked. The
            // fallback goes to Log.e even when enableLog is false, so link failures still reach
            // Logcat.
            Log.e(tag, "error: " + unsatisfiedLinkError.toString());
        }
    }

    public static void d(String tag, String msg) {
        try {
            if (enableLog) {
                Log.d(tag, msg);
            }
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + msg);
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.e(tag, "error: " + unsatisfiedLinkError.toString());
        }
    }

    public static void i(String tag, String msg) {
        try {
            if (enableLog) {
                Log.i(tag, msg);
            }
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + msg);
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.e(tag, "error: " + unsatisfiedLinkError.toString());
        }
    }

    public static void w(String tag, String msg) {
        try {
            if (enableLog) {
                Log.w(tag, msg);
            }
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + msg);
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.e(tag, "error: " + unsatisfiedLinkError.toString());
        }
    }

    public static void e(String tag, String msg) {
        try {
            if (enableLog) {
                Log.e(tag, msg);
            }
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + msg);
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.e(tag, "error: " + unsatisfiedLinkError.toString());
        }
    }

    /**
     * Checks neither flag, so it writes to the file every time it is called.
     */
    public static void writeLogToFile(String tag, String msg) {
        try {
            NativeClient.writeLogToFile(tag + ": " + msg);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.e(tag, "error: " + unsatisfiedLinkError.toString());
        }
    }

}
