/*
 * Inflates or wraps select_event_filter_item_layout and exposes its ImageView and TextView as
 * final fields. The inflate overloads delegate to bind, which resolves close_event_im and then
 * event_name, and builds the binding only when both exist.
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

public final class SelectEventFilterItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeEventIm;

  @NonNull
  public final TextView eventName;

  /**
   * bind is the only caller of this private constructor, so both view fields are non-null in every
   * instance.
   */
  private SelectEventFilterItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeEventIm, @NonNull TextView eventName) {
    this.rootView = rootView;
    this.closeEventIm = closeEventIm;
    this.eventName = eventName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectEventFilterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectEventFilterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes LayoutParams; attaching happens after inflation so that the
    // returned root stays the item layout.
    View root = inflater.inflate(R.layout.select_event_filter_item_layout, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectEventFilterItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close_event_im;
      ImageView closeEventIm = ViewBindings.findChildViewById(rootView, id);
      if (closeEventIm == null) {
        break missingId;
      }

      // Example: when close_event_im is present but event_name is absent, id holds R.id.event_name
      // at the break, and the message names event_name.
      id = R.id.event_name;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      return new SelectEventFilterItemLayoutBinding((ConstraintLayout) rootView, closeEventIm,
          eventName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
