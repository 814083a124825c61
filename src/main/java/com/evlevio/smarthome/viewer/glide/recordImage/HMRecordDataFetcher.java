/*
 * Fetches a card event image for Glide. loadData asks the SDK for the named image, then opens the
 * file the SDK reports and passes the stream to Glide. The request handle and the stream live in
 * fields, so cancel can stop the download and cleanup can close the file once Glide is done.
 * Errors from the SDK and errors from opening the file both end in onLoadFailed.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Downloads an event image from the device's memory card through the viewer SDK and streams the
 * local file it is saved to.
 */
class HMRecordDataFetcher implements DataFetcher<InputStream> {

    private final String TAG = "HMRecordDataFetcher";
    private final HMRecordImageModel recordImageModel;
    /**
     * Null until loadData runs, so a cancel that comes earlier does nothing.
     */
    private ITask task;
    private InputStream stream;

    public HMRecordDataFetcher(HMRecordImageModel imageModel) {
        recordImageModel = imageModel;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        final String deviceId = recordImageModel.getDeviceId();
        final String imageName = recordImageModel.getImageName();
        // Unlike the face fetcher, this one does not check the ids first; the SDK request starts
        // with whatever the model holds.
        task = HMViewerSdk.getInstance().newMessageInstance().getLocalImage(deviceId, imageName, new IImageLocalCallback() {
            @Override
            public void onSuccess(String fileName) {
                try {
                    // A missing or unreadable file becomes a load failure instead of an exception
                    // thrown inside the SDK callback.
                    stream = new FileInputStream(fileName);
                    callback.onDataReady(stream);
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "downloadLocalImage errorCode:" + errorCode + " deviceId:" + deviceId + ",name:" + imageName);
                callback.onLoadFailed(new Exception("downloadLocalImage failure error:" + errorCode));
            }
        });
    }

    @Override
    public void cleanup() {
        // Null when the load failed or never finished, so there is nothing to close.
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
        return DataSource.REMOTE;
    }
}
