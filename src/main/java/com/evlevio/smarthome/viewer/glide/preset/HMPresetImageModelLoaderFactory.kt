/*
 * Gives Glide a loader for preset image models: each build call returns a new HMPresetImageLoader
 * and ignores multiFactory, and teardown frees nothing.
 */
package com.evlevio.smarthome.viewer.glide.preset

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/**
 * ModelLoaderFactory 继承并实现build方法
 *
 */
class HMPresetImageModelLoaderFactory : ModelLoaderFactory<HMPresetImageModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<HMPresetImageModel, InputStream> {
        return HMPresetImageLoader()
    }

    override fun teardown() {
    }
}
