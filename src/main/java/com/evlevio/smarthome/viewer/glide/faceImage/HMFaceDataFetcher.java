/*
 * Fetches a face image for Glide. loadData first checks the model, then starts an SDK cloud image
 * request; once the SDK reports the saved file, it opens the file and hands the stream to Glide.
 * The request handle and the open stream are kept in fields, so cancel can stop the download and
 * cleanup can close the file afterwards. A failure at any step ends in onLoadFailed.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Downloads a face image by its cloud file id through the viewer SDK and streams the local file it
 * is saved to.
 */
class HMFaceDataFetcher implements DataFetcher<InputStream> {

    private final String TAG = "HMFaceDataFetcher";
    private final HMFaceImageModel faceImageModel;
    /**
     * The handle of the running request. It stays null when the model check fails, so cancel then
     * does nothing.
     */
    private ITask task;
    /**
     * Set in the success callback and closed by cleanup once Glide has finished with it.
     */
    private InputStream stream;

    public HMFaceDataFetcher(HMFaceImageModel imageModel) {
        faceImageModel = imageModel;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        final String deviceId = faceImageModel.getDeviceId();
        final String faceFileId = faceImageModel.getFaceFileId();
        // Null or empty ids fail at once, without starting any request.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(faceFileId)) {
            callback.onLoadFailed(new IllegalArgumentException("deviceId or faceFileId is NULL"));
            return;
        }
        // A face image is a cloud file with no event time of its own.
        task = HMViewerSdk.getInstance().newMessageInstance().getCloudImage(deviceId, faceFileId, "", new IImageCloudDataCallback() {
            @Override
            public void onSuccess(String fileName) {
                try {
                    // Opening can fail if the file is missing or unreadable. That exception is
                    // turned into a load failure instead of escaping the SDK callback.
                    stream = new FileInputStream(fileName);
                    callback.onDataReady(stream);
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "downloadFaceImage errorCode:" + errorCode + " deviceId:" + deviceId + ",faceFileId:" + faceFileId);
                callback.onLoadFailed(new Exception("downloadFaceImage failure error:" + errorCode));
            }
        });
    }

    @Override
    public void cleanup() {
        // Null when the download failed or never finished, so there is nothing to close.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void cancel() {
        if (task != null)
            task.cancelRequest();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, which its automatic disk cache
        // strategy takes into account when deciding what to store.
        return DataSource.REMOTE;
    }
}
