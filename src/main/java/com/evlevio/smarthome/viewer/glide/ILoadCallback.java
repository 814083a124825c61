package com.evlevio.smarthome.viewer.glide;

/**
 * Callback a caller attaches to an image model. It takes no part in the model's cache key.
 */
public interface ILoadCallback {
}
