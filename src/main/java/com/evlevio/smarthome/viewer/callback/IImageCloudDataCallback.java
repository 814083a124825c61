/*
 * Request callback: success carries only the local file name, and failures go through the
 * inherited onError.
 */
package com.evlevio.smarthome.viewer.callback;

/**
 * A cloud file (e.g. a preset picture) downloaded to the local file fileName. Declared in Java:
 * its Kotlin implementors take the name as String and as String?.
 */
public interface IImageCloudDataCallback extends IBaseCallback {
    void onSuccess(String fileName);
}
