/*
 * Binds the dp_12_iv layout, whose root is itself the single ImageView. Both eventTypeIc and
 * getRoot return that same object.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlevio.smarthome.viewer.R;

public final class Dp12IvBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView eventTypeIc;

  private Dp12IvBinding(@NonNull ImageView rootView, @NonNull ImageView eventTypeIc) {
    this.rootView = rootView;
    this.eventTypeIc = eventTypeIc;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static Dp12IvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Dp12IvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true and parent is null, the call fails in addView after inflation.
    View root = inflater.inflate(R.layout.dp_12_iv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Dp12IvBinding bind(@NonNull View rootView) {
    // There are no children to search, so the only checks are this null test, which names
    // "rootView", and the ImageView cast below, which throws ClassCastException for any other
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView eventTypeIc = (ImageView) rootView;

    return new Dp12IvBinding((ImageView) rootView, eventTypeIc);
  }
}
