/*
 * The result of an image load with two outcomes: the loaded Drawable on success, nothing on
 * failure.
 */
package com.evlevio.smarthome.viewer.glide;

import android.graphics.drawable.Drawable;

/**
 * Result of a GlideImageManager request that reports back to its caller.
 */
public interface IGlideImageLoadCallback {
    void onSuccess(Drawable resource);

    void onFailed();
}
