/*
 * Holds the device id and face file id that Glide passes to the face loader. equals and hashCode
 * compare both ids, so two separate models naming the same file share one cache entry.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

/**
 * Identifies a face image kept in the cloud and also serves as its cache key.
 */
public class HMFaceImageModel {

    private String deviceId = "";
    private String faceFileId = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HMFaceImageModel that = (HMFaceImageModel) o;

        // A null faceFileId makes two models unequal, even when both are null, unless they are the
        // same instance.
        return deviceId.equals(that.deviceId) && faceFileId != null && faceFileId.equals(that.faceFileId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + deviceId.hashCode();
        // A null faceFileId is hashed as the empty string, so hashCode never dereferences null
        // here.
        result = 31 * result + (faceFileId != null ? faceFileId : "").hashCode();
        return result;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFaceFileId() {
        return faceFileId;
    }

    public void setFaceFileId(String faceFileId) {
        this.faceFileId = faceFileId;
    }
}
