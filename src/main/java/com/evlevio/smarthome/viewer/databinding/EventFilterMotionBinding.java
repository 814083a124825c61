/*
 * Binds the event_filter_motion layout by finding an icon, a label and a close view under a
 * ConstraintLayout root and keeping them as non-null fields. The inflate overloads inflate the
 * resource and pass the result to bind, which throws if any of the three ids cannot be found.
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

public final class EventFilterMotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ImageView eventTypeIv;

  @NonNull
  public final TextView eventTypeTv;

  @NonNull
  public final View filterCloseMotion;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it refers to the same object
   * as rootView_.
   */
  @NonNull
  public final ConstraintLayout rootView;

  private EventFilterMotionBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ImageView eventTypeIv, @NonNull TextView eventTypeTv,
      @NonNull View filterCloseMotion, @NonNull ConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.eventTypeIv = eventTypeIv;
    this.eventTypeTv = eventTypeTv;
    this.filterCloseMotion = filterCloseMotion;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static EventFilterMotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventFilterMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the view is added at most once, below; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.event_filter_motion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventFilterMotionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still holds the id that was missing.
    missingId: {
      id = R.id.event_type_iv;
      ImageView eventTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeIv == null) {
        break missingId;
      }

      id = R.id.event_type_tv;
      TextView eventTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeTv == null) {
        break missingId;
      }

      id = R.id.filter_close_motion;
      View filterCloseMotion = ViewBindings.findChildViewById(rootView, id);
      if (filterCloseMotion == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout, before any instance is
      // built.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      return new EventFilterMotionBinding((ConstraintLayout) rootView, eventTypeIv, eventTypeTv,
          filterCloseMotion, rootView1);
    }
    // Converts the failed id to its resource name so the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
