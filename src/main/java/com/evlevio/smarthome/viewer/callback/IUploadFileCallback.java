/*
 * Request callback: the cloud-given id comes in onSuccess, and failures come through the inherited
 * onError code.
 */
package com.evlevio.smarthome.viewer.callback;

/**
 * A file uploaded to the cloud; fileId is the id the cloud gave it. Declared in Java: its Kotlin
 * implementors take the id as String and as String?.
 */
public interface IUploadFileCallback extends IBaseCallback {
    void onSuccess(String fileId);
}
