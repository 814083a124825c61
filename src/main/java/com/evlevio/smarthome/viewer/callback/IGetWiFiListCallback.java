/*
 * Request callback: the WiFiBean list comes in onSuccess, and a failed request goes to the
 * inherited onError.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;

import java.util.List;

/**
 * Wi-Fi networks a device can see. Declared in Java: its Kotlin implementors take the list with
 * different nullability.
 */
public interface IGetWiFiListCallback extends IBaseCallback {
    void onSuccess(List<WiFiBean> wifiList);
}
