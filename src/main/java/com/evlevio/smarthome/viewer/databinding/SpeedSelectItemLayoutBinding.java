/*
 * Binds the speed_select_item_layout tree, with its root cast to ConstraintLayout, to one TextView
 * and one ImageView. Both inflate overloads end in bind. bind must find multiple_tv and
 * select_icon among the root's descendants before it constructs the binding; otherwise it throws
 * NullPointerException naming the first absent ID.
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

public final class SpeedSelectItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView multipleTv;

  @NonNull
  public final ImageView selectIcon;

  private SpeedSelectItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView multipleTv, @NonNull ImageView selectIcon) {
    this.rootView = rootView;
    this.multipleTv = multipleTv;
    this.selectIcon = selectIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedSelectItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for LayoutParams during inflation. When attachToParent is true it must
   * be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static SpeedSelectItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.speed_select_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedSelectItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // With two lookups, multiple_tv is reported whenever it is missing, whether or not select_icon
    // exists. select_icon is named only when multiple_tv was found.
    missingId: {
      id = R.id.multiple_tv;
      TextView multipleTv = ViewBindings.findChildViewById(rootView, id);
      if (multipleTv == null) {
        break missingId;
      }

      id = R.id.select_icon;
      ImageView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after both lookups, so a root of another class throws
      // ClassCastException here.
      return new SpeedSelectItemLayoutBinding((ConstraintLayout) rootView, multipleTv, selectIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
