/*
 * Glide model loader that maps a cloud image model to a new HMCloudDataFetcher. The model itself,
 * wrapped in an ObjectKey, is the cache key, so its equals and hashCode decide when two requests
 * share a cached image.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

public class HMCloudImageLoader implements ModelLoader<HMCloudImageModel, ByteBuffer> {
    public HMCloudImageLoader() {
    }

    @Nullable
    @Override
    public LoadData<ByteBuffer> buildLoadData(@NonNull HMCloudImageModel cloudImageModel, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(cloudImageModel), new HMCloudDataFetcher(cloudImageModel));
    }

    /**
     * Accepts every model; the width and height passed to buildLoadData are not used.
     */
    @Override
    public boolean handles(@NonNull HMCloudImageModel cloudImageModel) {
        return true;
    }
}
