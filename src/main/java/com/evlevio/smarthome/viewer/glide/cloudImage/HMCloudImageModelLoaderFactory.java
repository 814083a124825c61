/*
 * Factory Glide calls to get the cloud image loader; each build returns a new HMCloudImageLoader
 * that holds no state, and teardown has nothing to release.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

public class HMCloudImageModelLoaderFactory implements ModelLoaderFactory<HMCloudImageModel, ByteBuffer> {

    @Override
    public ModelLoader<HMCloudImageModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
        return new HMCloudImageLoader();
    }

    @Override
    public void teardown() {

    }
}
