/*
 * A Glide model loader for face images. For each HMFaceImageModel it pairs a cache key built from
 * the model with a new HMFaceDataFetcher that performs the download.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class HMFaceImageLoader implements ModelLoader<HMFaceImageModel, InputStream> {
    public HMFaceImageLoader() {
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull HMFaceImageModel faceImageModel, int width, int height, @NonNull Options options) {
        // The cache key is device and face file id, from the model's equals and hashCode.
        return new LoadData<>(new ObjectKey(faceImageModel), new HMFaceDataFetcher(faceImageModel));
    }

    @Override
    public boolean handles(@NonNull HMFaceImageModel faceImageModel) {
        // Accepts every face model; ids that are missing are rejected later by the fetcher's
        // loadData.
        return true;
    }
}
