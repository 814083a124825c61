/*
 * Thin Java wrapper: each instance builds one TouchHelper bound to itself, and all rendering work
 * goes straight to native methods. The only Java logic converts the joystick enum to its int
 * before the JNI call.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;

import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

/**
 * JNI surface of the native VR renderer that projects fisheye and panoramic frames. All calls
 * but the constructor must run on the GL thread that owns the surface.
 */
public class ZJVRLibrary {
    private final Context context;
    private final TouchHelper touchHelper;

    public ZJVRLibrary(Context context) {
        this.context = context;
        // Built once here, so getTouchHelper always returns the same helper for this library.
        this.touchHelper = new TouchHelper(this);
    }

    public TouchHelper getTouchHelper() {
        return touchHelper;
    }

    /**
     * Creates the native renderer for the given VRMode value.
     */
    public native void VRRenderManager(int vrMode);

    public native void setProjectionMode(int vrMode);

    public native void setSize(int width, int height);

    /**
     * Uploads one I420 frame with the lens parameters; a radius of 0 means no circle crop.
     */
    public native void updateTexture(int width, int height, int planes, float fishEyeAngle,
                                     byte[] yData, byte[] uData, byte[] vData,
                                     float fx, float fy, float fa, float fb, float scale,
                                     int centerX, int centerY, int radius);

    public native void update();

    public native void display();

    public native void destory();

    public native void enableAutoCruise(boolean enable);

    public void handleSimulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        // A null direction throws NullPointerException here, before native code is reached.
        simulatorVirtualJoysticControl(direction.intValue());
    }

    /**
     * Private, so callers must pass the enum through the wrapper above.
     */
    private native void simulatorVirtualJoysticControl(int direction);
}
