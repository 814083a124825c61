/*
 * Glide ModelLoader for HMRecordImageModel: each load request gets a LoadData that pairs the model
 * with a new HMRecordDataFetcher, and that fetcher supplies the InputStream.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class HMRecordImageLoader implements ModelLoader<HMRecordImageModel, InputStream> {
    public HMRecordImageLoader() {
    }

    /**
     * The requested width, height and options are ignored. Only the model is passed on to the
     * fetcher.
     */
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull HMRecordImageModel recordImageModel, int width, int height, @NonNull Options options) {
        // The cache key is device and image name, from the model's equals and hashCode.
        return new LoadData<>(new ObjectKey(recordImageModel), new HMRecordDataFetcher(recordImageModel));
    }

    @Override
    public boolean handles(@NonNull HMRecordImageModel recordImageModel) {
        // Every model is accepted, so Glide never tries another loader for this type.
        return true;
    }
}
