/*
 * Holds one static native entry point; the private constructor keeps the class from being
 * instantiated.
 */
package com.evlevio.smarthome.viewer.business.impl;

/**
 * JNI surface of the SDK's log file: the native layer appends each line to the log it keeps
 * under the SDK cache path and uploads on request.
 */
public final class NativeClient {
    private NativeClient() {
    }

    public static native void writeLogToFile(String log);
}
