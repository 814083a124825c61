/*
 * Static helper that reads the active network from ConnectivityManager; the private constructor
 * stops anyone creating an instance.
 */
package com.evlevio.smarthome.viewer.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    private NetUtil() {
    }

    /**
     * The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the active network, or -1
     * when there is none or it cannot be read.
     */
    public static int getNetType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not yet connected also gives -1, so a non-negative result
        // always means data can flow now.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
