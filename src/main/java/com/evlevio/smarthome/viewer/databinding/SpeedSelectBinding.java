/*
 * Binds the speed_select layout to typed references for twenty-four child views plus its
 * ConstraintLayout root. Each inflate overload creates the tree and delegates to bind. bind
 * resolves each ID in a fixed sequence and calls the private constructor only after the last
 * lookup succeeds. Each child field is final and typed by its lookup's target type, so a view of
 * the wrong class under an ID raises ClassCastException inside bind rather than later at use.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class SpeedSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout, separate from rootView. bind finds it by ID among the root's
   * descendants, so it is never the root itself.
   */
  @NonNull
  public final ConstraintLayout backgroundView;

  @NonNull
  public final View cancelView;

  @NonNull
  public final ImageView imageView5;

  /**
   * The six mark ImageViews and the six speed Views below are independent fields. Nothing in this
   * class links a mark to a speed entry, so any pairing is up to the code that uses the binding.
   */
  @NonNull
  public final ImageView mark16xIv;

  @NonNull
  public final ImageView mark2xIv;

  @NonNull
  public final ImageView mark4xIv;

  @NonNull
  public final ImageView mark8xIv;

  @NonNull
  public final ImageView markCommonIv;

  @NonNull
  public final ImageView markSmartIv;

  @NonNull
  public final View speed16x;

  @NonNull
  public final View speed2x;

  @NonNull
  public final View speed4x;

  @NonNull
  public final View speed8x;

  @NonNull
  public final View speedCommon;

  @NonNull
  public final View speedSmart;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView16x;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8x;

  @NonNull
  public final View titleView;

  /**
   * Private, so instances come only from bind, which has checked every argument for null. Many
   * adjacent parameters share a type (six ImageViews, eight TextViews), so a swap against the
   * argument list in bind would still compile and silently bind the wrong views; keep both lists
   * in the same order.
   */
  private SpeedSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout backgroundView, @NonNull View cancelView,
      @NonNull ImageView imageView5, @NonNull ImageView mark16xIv, @NonNull ImageView mark2xIv,
      @NonNull ImageView mark4xIv, @NonNull ImageView mark8xIv, @NonNull ImageView markCommonIv,
      @NonNull ImageView markSmartIv, @NonNull View speed16x, @NonNull View speed2x,
      @NonNull View speed4x, @NonNull View speed8x, @NonNull View speedCommon,
      @NonNull View speedSmart, @NonNull TextView textView, @NonNull TextView textView16x,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView8x,
      @NonNull View titleView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.cancelView = cancelView;
    this.imageView5 = imageView5;
    this.mark16xIv = mark16xIv;
    this.mark2xIv = mark2xIv;
    this.mark4xIv = mark4xIv;
    this.mark8xIv = mark8xIv;
    this.markCommonIv = markCommonIv;
    this.markSmartIv = markSmartIv;
    this.speed16x = speed16x;
    this.speed2x = speed2x;
    this.speed4x = speed4x;
    this.speed8x = speed8x;
    this.speedCommon = speedCommon;
    this.speedSmart = speedSmart;
    this.textView = textView;
    this.textView16x = textView16x;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView8x = textView8x;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes stay without LayoutParams until the
   * view is placed in a container.
   */
  @NonNull
  public static SpeedSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attach is always false at inflation; attaching happens through addView, which throws
   * NullPointerException if attachToParent is true and parent is null.
   */
  @NonNull
  public static SpeedSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.speed_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is rewritten before each of the twenty-four searches, so at any break it holds the ID
    // whose view was null. For example, if speed_4x and title_view are both absent, bind stops at
    // speed_4x, the twelfth lookup, and title_view is never searched.
    missingId: {
      id = R.id.background_view;
      ConstraintLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.cancel_view;
      View cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.mark_16x_iv;
      ImageView mark16xIv = ViewBindings.findChildViewById(rootView, id);
      if (mark16xIv == null) {
        break missingId;
      }

      id = R.id.mark_2x_iv;
      ImageView mark2xIv = ViewBindings.findChildViewById(rootView, id);
      if (mark2xIv == null) {
        break missingId;
      }

      id = R.id.mark_4x_iv;
      ImageView mark4xIv = ViewBindings.findChildViewById(rootView, id);
      if (mark4xIv == null) {
        break missingId;
      }

      id = R.id.mark_8x_iv;
      ImageView mark8xIv = ViewBindings.findChildViewById(rootView, id);
      if (mark8xIv == null) {
        break missingId;
      }

      id = R.id.mark_common_iv;
      ImageView markCommonIv = ViewBindings.findChildViewById(rootView, id);
      if (markCommonIv == null) {
        break missingId;
      }

      id = R.id.mark_smart_iv;
      ImageView markSmartIv = ViewBindings.findChildViewById(rootView, id);
      if (markSmartIv == null) {
        break missingId;
      }

      id = R.id.speed_16x;
      View speed16x = ViewBindings.findChildViewById(rootView, id);
      if (speed16x == null) {
        break missingId;
      }

      id = R.id.speed_2x;
      View speed2x = ViewBindings.findChildViewById(rootView, id);
      if (speed2x == null) {
        break missingId;
      }

      id = R.id.speed_4x;
      View speed4x = ViewBindings.findChildViewById(rootView, id);
      if (speed4x == null) {
        break missingId;
      }

      id = R.id.speed_8x;
      View speed8x = ViewBindings.findChildViewById(rootView, id);
      if (speed8x == null) {
        break missingId;
      }

      id = R.id.speed_common;
      View speedCommon = ViewBindings.findChildViewById(rootView, id);
      if (speedCommon == null) {
        break missingId;
      }

      id = R.id.speed_smart;
      View speedSmart = ViewBindings.findChildViewById(rootView, id);
      if (speedSmart == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView16x;
      TextView textView16x = ViewBindings.findChildViewById(rootView, id);
      if (textView16x == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8x;
      TextView textView8x = ViewBindings.findChildViewById(rootView, id);
      if (textView8x == null) {
        break missingId;
      }

      id = R.id.title_view;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Runs only after every lookup passed. If rootView is not a ConstraintLayout, the cast
      // throws ClassCastException even though all children were present.
      return new SpeedSelectBinding((ConstraintLayout) rootView, backgroundView, cancelView,
          imageView5, mark16xIv, mark2xIv, mark4xIv, mark8xIv, markCommonIv, markSmartIv, speed16x,
          speed2x, speed4x, speed8x, speedCommon, speedSmart, textView, textView16x, textView2,
          textView3, textView4, textView5, textView6, textView8x, titleView);
    }
    // The message carries the full resource name, for example one ending in id/cancel_view when
    // that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
