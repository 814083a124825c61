/*
 * Describes one cloud event image request: device id, image name and capture time identify the
 * image, while the pic file id, the load flag and the ILoadCallback ride along. HMCloudImageLoader
 * uses the model as Glide's cache key, so equals and hashCode decide cache hits.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import com.evlevio.smarthome.viewer.glide.ILoadCallback;

public class HMCloudImageModel {

    private String imageTime = "";
    private String deviceId = "";
    private String imageName = "";
    private String  picFileId = "";

    private boolean loadSuccess;
    private ILoadCallback loadCallback;


    /**
     * Equal only when device id, image name and image time all match; pic file id, loadSuccess and
     * the callback are ignored. A null imageName makes two models unequal even when both are null.
     * Example: two models for device "A", name "" and time "t1" with different callbacks are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HMCloudImageModel that = (HMCloudImageModel) o;

        if (deviceId.equals(that.deviceId)) {
            return imageName != null && imageName.equals(that.imageName) && imageTime.equals(that.imageTime);
        }

        return false;
    }

    /**
     * Combines the same three fields, starting from 17 and computing 31 * result + hash for each;
     * a null imageName counts as "", so models that are equal get the same hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + (imageName != null ? imageName : "").hashCode();
        result = 31 * result + imageTime.hashCode();
        return result;
    }

    public String getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(String picFileId) {
        this.picFileId = picFileId;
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

    public String getImageTime() {
        return imageTime;
    }

    public void setImageTime(String imageTime) {
        this.imageTime = imageTime;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public ILoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setLoadCallback(ILoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
