/*
 * Binds the three_d_position_view layout, whose root bind casts to RelativeLayout, to one
 * ImageView and four plain Views. Each inflate overload inflates the layout and forwards to bind.
 * bind resolves the five IDs in order and throws NullPointerException naming the first one absent.
 * SingleGlSurfaceBinding resolves the same five IDs, also next to a RelativeLayout field, so the
 * threeD fields of both bindings refer to views with matching IDs in whichever tree each binding
 * was given.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class ThreeDPositionViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four line fields are typed as plain View, so a caller that needs a subclass method must
   * cast. Only the center view is resolved as ImageView, so its lookup fails with
   * ClassCastException inside bind if another view class sits under that ID.
   */
  @NonNull
  public final View threeDBottomLine;

  @NonNull
  public final ImageView threeDCenterIv;

  @NonNull
  public final View threeDLeftLine;

  @NonNull
  public final View threeDRightLine;

  @NonNull
  public final View threeDTopLine;

  private ThreeDPositionViewBinding(@NonNull RelativeLayout rootView,
      @NonNull View threeDBottomLine, @NonNull ImageView threeDCenterIv,
      @NonNull View threeDLeftLine, @NonNull View threeDRightLine, @NonNull View threeDTopLine) {
    this.rootView = rootView;
    this.threeDBottomLine = threeDBottomLine;
    this.threeDCenterIv = threeDCenterIv;
    this.threeDLeftLine = threeDLeftLine;
    this.threeDRightLine = threeDRightLine;
    this.threeDTopLine = threeDTopLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams at
   * this point.
   */
  @NonNull
  public static ThreeDPositionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeDPositionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; if attachToParent is true, addView attaches the view afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.three_d_position_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeDPositionViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run bottom, center, left, right, top, and that order decides which ID the exception
    // names when several are missing. For example, with both threeDLeftLine and threeDTopLine
    // absent, threeDLeftLine is reported.
    missingId: {
      id = R.id.threeDBottomLine;
      View threeDBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDBottomLine == null) {
        break missingId;
      }

      id = R.id.threeDCenterIv;
      ImageView threeDCenterIv = ViewBindings.findChildViewById(rootView, id);
      if (threeDCenterIv == null) {
        break missingId;
      }

      id = R.id.threeDLeftLine;
      View threeDLeftLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDLeftLine == null) {
        break missingId;
      }

      id = R.id.threeDRightLine;
      View threeDRightLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDRightLine == null) {
        break missingId;
      }

      id = R.id.threeDTopLine;
      View threeDTopLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDTopLine == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, so a root of another class throws ClassCastException
      // only after all five children were found.
      return new ThreeDPositionViewBinding((RelativeLayout) rootView, threeDBottomLine,
          threeDCenterIv, threeDLeftLine, threeDRightLine, threeDTopLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
