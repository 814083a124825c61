/*
 * A Glide model loader for preset images. Each request gets a key built from the model and a new
 * HMPresetDataFetcher that performs the load.
 */
package com.evlevio.smarthome.viewer.glide.preset

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/**
 * ModelLoader for preset images. The data class's equals makes device and file id the cache key.
 */
class HMPresetImageLoader : ModelLoader<HMPresetImageModel, InputStream> {

    override fun buildLoadData(
        model: HMPresetImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(ObjectKey(model), HMPresetDataFetcher(model))
    }

    override fun handles(model: HMPresetImageModel): Boolean {
        // Accepts every preset model without inspecting it.
        return true
    }
}
