/*
 * Binds the timeline_list_item layout, rooted in a RelativeLayout, to typed references for three
 * TextViews, an ImageView, a CheckBox and the root itself. Each inflate overload inflates the
 * layout and forwards to bind. bind searches five child IDs among the root's descendants and takes
 * itemView straight from the root. It then builds the binding, or throws NullPointerException
 * naming the first absent ID.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class TimelineListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView eventCreatetimeTv;

  @NonNull
  public final TextView eventDurationTv;

  @NonNull
  public final ImageView eventIconIv;

  @NonNull
  public final TextView eventTypeTv;

  /**
   * Holds the same object as rootView, so itemView and getRoot() are interchangeable. No lookup is
   * involved, so no missing-ID check can fail for it.
   */
  @NonNull
  public final RelativeLayout itemView;

  /**
   * Resolved as CheckBox, so a view of another class under select_box raises ClassCastException in
   * bind.
   */
  @NonNull
  public final CheckBox selectBox;

  private TimelineListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView eventCreatetimeTv, @NonNull TextView eventDurationTv,
      @NonNull ImageView eventIconIv, @NonNull TextView eventTypeTv,
      @NonNull RelativeLayout itemView, @NonNull CheckBox selectBox) {
    this.rootView = rootView;
    this.eventCreatetimeTv = eventCreatetimeTv;
    this.eventDurationTv = eventDurationTv;
    this.eventIconIv = eventIconIv;
    this.eventTypeTv = eventTypeTv;
    this.itemView = itemView;
    this.selectBox = selectBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes LayoutParams during inflation. attachToParent true with a null parent
   * throws NullPointerException at addView.
   */
  @NonNull
  public static TimelineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timeline_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each of the five searched IDs is written to id before its lookup. itemView sets no id, so a
    // miss on select_box still reports select_box.
    missingId: {
      id = R.id.event_createtime_tv;
      TextView eventCreatetimeTv = ViewBindings.findChildViewById(rootView, id);
      if (eventCreatetimeTv == null) {
        break missingId;
      }

      id = R.id.event_duration_tv;
      TextView eventDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationTv == null) {
        break missingId;
      }

      id = R.id.event_icon_iv;
      ImageView eventIconIv = ViewBindings.findChildViewById(rootView, id);
      if (eventIconIv == null) {
        break missingId;
      }

      id = R.id.event_type_tv;
      TextView eventTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeTv == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly. A root that is not a RelativeLayout therefore
      // throws ClassCastException at this point, before select_box is searched. In the other
      // bindings the root cast comes only after all lookups.
      RelativeLayout itemView = (RelativeLayout) rootView;

      id = R.id.select_box;
      CheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
      if (selectBox == null) {
        break missingId;
      }

      return new TimelineListItemBinding((RelativeLayout) rootView, eventCreatetimeTv,
          eventDurationTv, eventIconIv, eventTypeTv, itemView, selectBox);
    }
    // Builds the message from the last ID tried, for example one ending in id/select_box when the
    // CheckBox is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
