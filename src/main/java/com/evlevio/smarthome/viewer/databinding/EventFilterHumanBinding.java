/*
 * Binds the event_filter_human layout, a ConstraintLayout with an icon, a label and a close view.
 * It uses the same icon and label IDs as the face filter and differs only in the close view's ID.
 * bind looks the children up in that order and throws NullPointerException naming the first one
 * that is absent.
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

public final class EventFilterHumanBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. The public rootView field below refers to the same
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ImageView eventTypeIv;

  @NonNull
  public final TextView eventTypeTv;

  @NonNull
  public final View filterCloseHuman;

  @NonNull
  public final ConstraintLayout rootView;

  private EventFilterHumanBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ImageView eventTypeIv, @NonNull TextView eventTypeTv, @NonNull View filterCloseHuman,
      @NonNull ConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.eventTypeIv = eventTypeIv;
    this.eventTypeTv = eventTypeTv;
    this.filterCloseHuman = filterCloseHuman;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static EventFilterHumanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventFilterHumanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. Adding the root to it happens
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.event_filter_human, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventFilterHumanBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // findChildViewById searches only the root's descendants, so the root itself cannot satisfy
      // these IDs.
      ImageView eventTypeIv = ViewBindings.findChildViewById(rootView, R.id.event_type_iv);
      if (eventTypeIv == null) {
        id = R.id.event_type_iv;
        break missingId;
      }

      TextView eventTypeTv = ViewBindings.findChildViewById(rootView, R.id.event_type_tv);
      if (eventTypeTv == null) {
        id = R.id.event_type_tv;
        break missingId;
      }

      // Declared as a plain View, so any view type carrying filter_close_human is accepted.
      View filterCloseHuman = ViewBindings.findChildViewById(rootView, R.id.filter_close_human);
      if (filterCloseHuman == null) {
        id = R.id.filter_close_human;
        break missingId;
      }

      // The root is cast after the child checks, so a root that is not a ConstraintLayout throws
      // ClassCastException only once all three children exist.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new EventFilterHumanBinding((ConstraintLayout) rootView, eventTypeIv, eventTypeTv,
          filterCloseHuman, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
