/*
 * Glide factory for the HMRecordImageModel to InputStream pair. build ignores multiFactory because
 * the loader it returns delegates to no other loader.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Stateless. Each build returns a new loader, and teardown has nothing to release.
 */
public class HMRecordImageModelLoaderFactory implements ModelLoaderFactory<HMRecordImageModel, InputStream> {

    @Override
    public ModelLoader<HMRecordImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new HMRecordImageLoader();
    }

    @Override
    public void teardown() {

    }
}
