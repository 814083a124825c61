/*
 * Fetches one cloud event image for Glide. loadData asks the viewer SDK for images matching the
 * model's device id, name and time, then turns the first returned Bitmap into PNG bytes wrapped in
 * a ByteBuffer. The SDK call returns an ITask handle that is kept, so cleanup and cancel can stop
 * the request. Success reaches Glide through onDataReady and errors through onLoadFailed, and the
 * data is reported as remote.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

class HMCloudDataFetcher implements DataFetcher<ByteBuffer> {

    private final String TAG = "HMCloudDataFetcher";
    private HMCloudImageModel cloudImageModel;
    /**
     * Handle of the SDK request started in loadData; it stays null until then, which is why
     * cleanup and cancel test for null.
     */
    private ITask task;

    public HMCloudDataFetcher(HMCloudImageModel imageModel) {
        cloudImageModel = imageModel;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ByteBuffer> callback) {
        final String deviceId = cloudImageModel.getDeviceId();
        final String imageName = cloudImageModel.getImageName();
        final String imageTime = cloudImageModel.getImageTime();
        Log.e(TAG, "ready downloadCloudImage load image deviceId:" + deviceId + ",name:" + imageName + ",imageTime:" + imageTime);

        // Only the first Bitmap in the returned list is used; for devices that ZJUtil.isFishCamera
        // accepts, it is cropped with ZJUtil.cropFishBitmap before encoding.
        task = HMViewerSdk.getInstance().newMessageInstance().getCloudImage(deviceId, imageName, imageTime, new IImageCloudCallback() {
            @Override
            public void onSuccess(String resultDeviceId, List<Bitmap> cloudVideoEntityList) {
                Log.e(TAG, "downloadCloudImage imageSize:" + (cloudVideoEntityList == null ? 0 : cloudVideoEntityList.size()) + "load image deviceId:" + deviceId + ",name:" + imageName + ",imageTime:" + imageTime);
                if (cloudVideoEntityList != null && !cloudVideoEntityList.isEmpty()) {
                    Bitmap picture = cloudVideoEntityList.get(0);
                    if (picture == null) return;
                    if (ZJUtil.isFishCamera(deviceId))
                        picture = ZJUtil.cropFishBitmap(picture);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节数组输出流
                    if (picture != null) {
                        // PNG is lossless, so the quality value 100 does not change the output.
                        picture.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    }
                    callback.onDataReady(ByteBuffer.wrap(baos.toByteArray()));
                } else {
                    callback.onLoadFailed(new Exception("load image list empty"));
                }
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "downloadCloudImage errorCode:" + errorCode + "load image deviceId:" + deviceId + ",name:" + imageName + ",imageTime:" + imageTime);
                // The failure report sits in try/catch so that an exception thrown from Glide's
                // callback does not reach the SDK caller; every error code is reported to Glide
                // with the same message.
                try {
                    callback.onLoadFailed(new Exception("load image timeout"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Glide calls cleanup once the load has finished or failed; cancelling the task here also
     * stops an SDK request that is still running.
     */
    @Override
    public void cleanup() {
        if (task != null)
            task.cancelRequest();
    }

    @Override
    public void cancel() {
        ZJLog.i(TAG, "cancelDownload1------------ cancel ---------------");
        if (task != null)
            task.cancelRequest();
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    /**
     * REMOTE tells Glide the bytes were fetched from outside the device.
     */
    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
