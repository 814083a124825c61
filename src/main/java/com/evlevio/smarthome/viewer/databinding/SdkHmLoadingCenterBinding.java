/*
 * Inflates or wraps sdk_hm_loading_center and exposes its single ProgressBar; bind resolves that
 * one id and throws, naming it, if it is absent.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class SdkHmLoadingCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar hmLoadingProgress;

  /**
   * Private: instances come only from bind, which guarantees that hmLoadingProgress is non-null.
   */
  private SdkHmLoadingCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar hmLoadingProgress) {
    this.rootView = rootView;
    this.hmLoadingProgress = hmLoadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdkHmLoadingCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdkHmLoadingCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the inflated root, not parent, so bind receives the
    // layout's own root view.
    View root = inflater.inflate(R.layout.sdk_hm_loading_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdkHmLoadingCenterBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // With one lookup, the break can only carry R.id.hm_loading_progress, so the error message
    // always names that id.
    missingId: {
      id = R.id.hm_loading_progress;
      ProgressBar hmLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (hmLoadingProgress == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout; otherwise ClassCastException follows the
      // successful lookup.
      return new SdkHmLoadingCenterBinding((ConstraintLayout) rootView, hmLoadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
