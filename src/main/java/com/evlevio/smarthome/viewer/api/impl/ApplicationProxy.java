/*
 * Static holder for the host Application; WifiUtils and WifiAutoConnectManager read their context
 * through it.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.app.Application;

/**
 * Holds the host application for the SDK; set once by the app before the SDK is used.
 */
public final class ApplicationProxy {
    /**
     * Public, so it can be set directly as well as through setApplication; it is null until one of
     * the two is done.
     */
    public static Application application;

    private ApplicationProxy() {
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
