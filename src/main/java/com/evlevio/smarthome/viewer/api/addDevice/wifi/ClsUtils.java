/*
 * Reflection helper for a Bluetooth GATT call that the public Android API does not expose.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

/**
 * Calls into hidden Bluetooth framework methods by reflection.
 */
public class ClsUtils {
    private ClsUtils() {
    }

    /**
     * Drops the GATT services Android cached for this device (hidden BluetoothGatt.refresh), so
     * the next connection discovers them afresh. False when the call is not available.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            Object result = refresh.invoke(gatt);
            // Only a returned Boolean true counts, so null or any other result type gives false.
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            // A missing method, an access failure or an exception thrown inside refresh all end
            // here and give false.
            e.printStackTrace();
            return false;
        }
    }
}
