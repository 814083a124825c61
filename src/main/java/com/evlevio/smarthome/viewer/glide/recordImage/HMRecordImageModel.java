/*
 * Bean holding the device id and image name of one event image, plus an ILoadCallback that is
 * stored and returned but takes no part in identity. The loader's cache key depends on equals and
 * hashCode here.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import com.evlevio.smarthome.viewer.glide.ILoadCallback;

/**
 * Identifies an event image stored on the device's memory card and also serves as its cache key.
 */
public class HMRecordImageModel {

    /**
     * Both fields start empty rather than null, so equals and hashCode work on an unset model, and
     * two unset models are equal.
     */
    private String deviceId = "";
    private String imageName = "";

    private ILoadCallback loadCallback;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HMRecordImageModel that = (HMRecordImageModel) o;

        // Equality compares deviceId and imageName only; loadCallback is ignored.
        return deviceId.equals(that.deviceId) && imageName != null && imageName.equals(that.imageName);
    }

    @Override
    public int hashCode() {
        // A null imageName hashes like an empty one. For deviceId "a" the result is 31 * (31 * 17
        // + 97) + 0 = 19344.
        int result = 17;
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + (imageName != null ? imageName : "").hashCode();
        return result;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public ILoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setLoadCallback(ILoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
