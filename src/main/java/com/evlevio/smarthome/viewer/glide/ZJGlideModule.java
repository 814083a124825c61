/*
 * Registers custom model loaders with Glide, so that each image-model class GlideImageManager
 * loads is turned into raw data Glide can decode. Record, face and preset models yield an
 * InputStream, while cloud models yield a ByteBuffer. As a LibraryGlideModule marked @GlideModule,
 * it is found by Glide's annotation processing and is not called directly.
 */
package com.evlevio.smarthome.viewer.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModelLoaderFactory;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModelLoaderFactory;
import com.evlevio.smarthome.viewer.glide.preset.HMPresetImageModel;
import com.evlevio.smarthome.viewer.glide.preset.HMPresetImageModelLoaderFactory;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModelLoaderFactory;

import java.io.InputStream;
import java.nio.ByteBuffer;

@GlideModule
public class ZJGlideModule extends LibraryGlideModule {

    /**
     * prepend puts each loader ahead of any existing loader for the same model and data types, so
     * Glide tries these first.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(HMRecordImageModel.class, InputStream.class, new HMRecordImageModelLoaderFactory());
        registry.prepend(HMCloudImageModel.class, ByteBuffer.class, new HMCloudImageModelLoaderFactory());
        registry.prepend(HMFaceImageModel.class, InputStream.class, new HMFaceImageModelLoaderFactory());
        registry.prepend(HMPresetImageModel.class, InputStream.class, new HMPresetImageModelLoaderFactory());
    }
}
