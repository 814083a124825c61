/*
 * Binds the event_filter_item_layout views: a ConstraintLayout root containing a CheckBox, a name
 * label and a plain view. inflate creates the tree, optionally adds it to a parent, and passes it
 * to bind. bind requires all three children and reports the first missing one by resource name.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class EventFilterItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox eventCheckbox;

  @NonNull
  public final TextView eventName;

  /**
   * Held as a plain View, so the binding accepts any view class that carries this ID.
   */
  @NonNull
  public final View view;

  private EventFilterItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox eventCheckbox, @NonNull TextView eventName, @NonNull View view) {
    this.rootView = rootView;
    this.eventCheckbox = eventCheckbox;
    this.eventName = eventName;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventFilterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventFilterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent, which may be null, affects only layout
    // parameters. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.event_filter_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventFilterItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup stores its ID and breaks out of this block. The order is checkbox, name,
    // view, so if both the checkbox and the name are missing, only the checkbox is reported.
    missingId:
    {
      CheckBox eventCheckbox = ViewBindings.findChildViewById(rootView, R.id.event_checkbox);
      if (eventCheckbox == null) {
        id = R.id.event_checkbox;
        break missingId;
      }

      TextView eventName = ViewBindings.findChildViewById(rootView, R.id.event_name);
      if (eventName == null) {
        id = R.id.event_name;
        break missingId;
      }

      View view = ViewBindings.findChildViewById(rootView, R.id.view);
      if (view == null) {
        id = R.id.view;
        break missingId;
      }

      return new EventFilterItemLayoutBinding((ConstraintLayout) rootView, eventCheckbox, eventName,
          view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
