/*
 * Builds Glide requests that load device images into ImageViews, all through one shared instance.
 * Each request method wraps a device id with a record name, a cloud time, a face file id or a
 * preset file id in a model object and hands it to Glide.with(...).load(...), where the loaders
 * registered by ZJGlideModule fetch the bytes. Most methods return early when the Activity is
 * destroyed, because Glide refuses to start loads for one. Results reach callers in one of two
 * ways: an ILoadCallback stored on the model, or an IGlideImageLoadCallback wired to a
 * RequestListener or a custom target.
 */
package com.evlevio.smarthome.viewer.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel;
import com.evlevio.smarthome.viewer.glide.preset.HMPresetImageModel;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel;

public class GlideImageManager {
    /**
     * Created lazily by getInstance; the class holds no other state, so one instance serves every
     * caller.
     */
    private static GlideImageManager instance;

    /**
     * The outer null test skips the lock once the instance exists, and the inner test stops two
     * threads that both saw null from each building one; the lock object is Glide.class.
     */
    public static GlideImageManager getInstance() {
        if (instance == null) {
            synchronized (Glide.class) {
                if (instance == null) {
                    instance = new GlideImageManager();
                }
            }
        }
        return instance;
    }

    private GlideImageManager() {
    }

    /**
     * Loads a recorded-event image with a placeholder and full disk caching. The context is cast
     * to Activity with no type check, so callers must pass an Activity; a destroyed Activity ends
     * the call before Glide is touched.
     */
    public void requestRecordEventImage(Context context, String deviceId,
        String imageName, ImageView imageView, @DrawableRes int placeholderResId) {
        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMRecordImageModel glideImageModel = new HMRecordImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setImageName(imageName);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId);
        // Cache mode and placeholder are set straight on the builder; into(imageView) makes Glide
        // cancel any earlier request on the same view.
        Glide.with(context)
            .load(glideImageModel)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            .into(imageView);
    }

    /**
     * Same load as above, except the ILoadCallback travels on the model object given to Glide, and
     * the options are bundled into one RequestOptions that is applied in a single step.
     */
    public void requestRecordEventImage(Context context, String deviceId,
            String imageName, ImageView imageView, @DrawableRes int placeholderResId,
            ILoadCallback loadCallback) {

        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMRecordImageModel glideImageModel = new HMRecordImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setImageName(imageName);
        glideImageModel.setLoadCallback(loadCallback);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId);
        Glide.with(context)
            .load(glideImageModel)
            .apply(requestOptions)
            .into(imageView);
    }

    /**
     * Cloud event image chosen by capture time; the image name and pic file id are set to empty
     * strings. The Activity check runs only when the context is an Activity, so an application
     * context is accepted too.
     */
    public void requestCloudEventImage(Context context, String deviceId,
            String imageTime, ImageView imageView, @DrawableRes int placeholderResId) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        HMCloudImageModel glideImageModel = new HMCloudImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setImageName("");
        glideImageModel.setImageTime(imageTime);
        glideImageModel.setPicFileId("");
        Glide.with(context)
            .load(glideImageModel)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            .into(imageView);
    }

    /**
     * Glide.with(view) ties the request to the lifecycle of whatever hosts the view. A null view
     * returns without loading, and the pic file id keeps the model's default empty string.
     */
    public void requestCloudEventImage(View view, String deviceId,
        String imageTime, ImageView imageView, @DrawableRes int placeholderResId) {
        if (view == null) {
            return;
        }
        HMCloudImageModel glideImageModel = new HMCloudImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setImageName("");
        glideImageModel.setImageTime(imageTime);
        Glide.with(view)
            .load(glideImageModel)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            .into(imageView);
    }

    /**
     * Reports the outcome through a RequestListener; imageLoadCallback is called with no null
     * check, so it must not be null.
     */
    public void requestCloudEventImage(Context context, String deviceId,
        String imageTime, ImageView imageView, @DrawableRes int placeholderResId,
        IGlideImageLoadCallback imageLoadCallback) {

        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMCloudImageModel glideImageModel = new HMCloudImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setImageName("");
        glideImageModel.setImageTime(imageTime);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId);
        Glide.with(context)
            .load(glideImageModel)
            .apply(requestOptions)
            .addListener(new RequestListener<Drawable>() {
                // Returning false lets Glide go on with its normal failure handling for the view
                // after the callback has run.
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                    imageLoadCallback.onFailed();
                    return false;
                }
                // Returning false lets Glide still set the drawable into imageView; the callback
                // gets the same drawable.
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                    Target<Drawable> target, DataSource dataSource,
                                    boolean isFirstResource) {
                    imageLoadCallback.onSuccess(resource);
                    return false;
                }
            })
            .into(imageView);
    }

    /**
     * Cloud variant that carries an ILoadCallback on the model; HMCloudImageModel.equals does not
     * compare the callback, so it leaves the cache key unchanged.
     */
    public void requestCloudEventImage(Context context, String deviceId,
            String imageTime, ImageView imageView, @DrawableRes int placeholderResId,
            ILoadCallback loadCallback) {
        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMCloudImageModel glideImageModel = new HMCloudImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setImageName("");
        glideImageModel.setImageTime(imageTime);
        glideImageModel.setLoadCallback(loadCallback);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId);
        Glide.with(context)
            .load(glideImageModel)
            .apply(requestOptions)
            .into(imageView);
    }


    /**
     * Face image by face file id; fitCenter scales the image to fit inside the view and keeps its
     * aspect ratio.
     */
    public void requestCloudFaceImage(Context context, String deviceId,
            String faceFileId, ImageView imageView, @DrawableRes int placeholderResId) {
        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMFaceImageModel glideImageModel = new HMFaceImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setFaceFileId(faceFileId);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            //设置显示效果
            .fitCenter();
        Glide.with(context)
            .load(glideImageModel)
            .apply(requestOptions)
            .into(imageView);
    }

    /**
     * Same face request, but CircleCrop crops the image to a circle in place of the fitCenter
     * scaling.
     */
    public void requestCloudFaceImageCircle(Context context, String deviceId,
            String faceFileId, ImageView imageView, @DrawableRes int placeholderResId) {
        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMFaceImageModel glideImageModel = new HMFaceImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setFaceFileId(faceFileId);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            .transform(new CircleCrop());
        Glide.with(context)
            .load(glideImageModel)
            .apply(requestOptions)
            .into(imageView);
    }

    /**
     * Options passed in are applied as given; placeholderResId is used only when requestOptions is
     * null, to build the default fitCenter options.
     */
    public void requestCloudFaceImage(Context context, String deviceId,
            String faceFileId, ImageView imageView, RequestOptions requestOptions, @DrawableRes int placeholderResId) {
        if (((Activity) context).isDestroyed()) {
            return;
        }
        HMFaceImageModel glideImageModel = new HMFaceImageModel();
        glideImageModel.setDeviceId(deviceId);
        glideImageModel.setFaceFileId(faceFileId);
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderResId)
                    //设置显示效果
                    .fitCenter();
        }
        Glide.with(context)
                .load(glideImageModel)
                .apply(requestOptions)
                .into(imageView);
    }

    public void requestPresetImage(Context context, String deviceId,
            String presetPicFileId, ImageView imageView, @DrawableRes int placeholderResId) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        HMPresetImageModel glideImageModel = new HMPresetImageModel(deviceId, presetPicFileId);
        Glide.with(context)
            .load(glideImageModel)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            .into(imageView);
    }

    /**
     * Sends the preset image to a CustomTarget instead of straight into the view, so the target
     * sets the drawable itself and then notifies the optional callback; a null callback is
     * skipped.
     */
    public void requestPresetImageWithCorner(Context context, String deviceId,
            String presetPicFileId, ImageView imageView, @DrawableRes int placeholderResId,
            IGlideImageLoadCallback imageLoadCallback) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        HMPresetImageModel glideImageModel = new HMPresetImageModel(deviceId, presetPicFileId);
        Glide.with(context)
            .load(glideImageModel)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResId)
            .into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    if (imageLoadCallback != null) {
                        imageLoadCallback.onSuccess(resource);
                    }
                }

                // Left empty, so when Glide clears this request the view keeps the drawable it
                // last showed.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The placeholder resource is set here by hand, because this target draws
                    // neither the placeholder nor the errorDrawable that Glide supplies.
                    imageView.setImageResource(placeholderResId);
                    if (imageLoadCallback != null) {
                        imageLoadCallback.onFailed();
                    }
                }
            });
    }

    /**
     * Loads a plain URL string. A null or empty url does nothing and leaves the view as it was. A
     * failed load shows the default_live_mask mipmap, and a placeholder is added only when one is
     * given.
     */
    public void loadImageUrl(Context context, String url, ImageView imageView, Drawable defaultPlaceHolder) {
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder requestBuilder = Glide.with(imageView)
                    .load(url)
                    .error(R.mipmap.default_live_mask);
            if (defaultPlaceHolder != null) {
                requestBuilder.placeholder(defaultPlaceHolder);
            }
            requestBuilder.into(imageView);
        }
    }
}
