/*
 * Inflates or wraps the none_message_view layout and holds typed references to its image and text
 * views. Both inflate overloads end in bind, which looks each child up by id in a fixed order and
 * builds the instance only when both are found; otherwise it throws, naming the first missing id.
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

public final class NoneMessageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final TextView noneMessageTv;

  /**
   * Private, so every instance comes from bind, which has already checked that both views are
   * non-null.
   */
  private NoneMessageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView12, @NonNull TextView noneMessageTv) {
    this.rootView = rootView;
    this.imageView12 = imageView12;
    this.noneMessageTv = noneMessageTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoneMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams are built from a container, so the root's layout_
    // attributes are dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoneMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root by hand keeps root pointing at the inflated
    // view; inflating with attach true would return parent instead, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.none_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoneMessageViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.none_message_tv;
      TextView noneMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (noneMessageTv == null) {
        break missingId;
      }

      return new NoneMessageViewBinding((ConstraintLayout) rootView, imageView12, noneMessageTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
