/*
 * A Glide factory that supplies HMFaceImageLoader for HMFaceImageModel inputs. Registering it with
 * Glide is what routes face models to the SDK download.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Stateless. Each build returns a new loader, and teardown has nothing to release.
 */
public class HMFaceImageModelLoaderFactory implements ModelLoaderFactory<HMFaceImageModel, InputStream> {

    @Override
    public ModelLoader<HMFaceImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new HMFaceImageLoader();
    }

    @Override
    public void teardown() {

    }
}
