/*
 * Holds typed references to the views of the capture_video_image layout. inflate builds the view
 * tree and hands it to bind, which looks up the one required child image and throws if it is
 * absent. The root ConstraintLayout is exposed twice, through getRoot and through container.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class CaptureVideoImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView captureImage;

  @NonNull
  public final ConstraintLayout container;

  private CaptureVideoImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView captureImage, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.captureImage = captureImage;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptureVideoImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptureVideoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent only supplies layout parameters. A
    // true attachToParent then adds the root explicitly, which needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.capture_video_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptureVideoImageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id set to the missing view's ID.
    // Reaching the return inside the block means every required view was found.
    missingId:
    {
      AppCompatImageView captureImage = ViewBindings.findChildViewById(rootView, R.id.capture_image);
      if (captureImage == null) {
        id = R.id.capture_image;
        break missingId;
      }

      // container is the root itself, so rootView must be a ConstraintLayout or the cast throws
      // ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new CaptureVideoImageBinding((ConstraintLayout) rootView, captureImage, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
