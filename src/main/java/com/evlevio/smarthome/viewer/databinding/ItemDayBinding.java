/*
 * Binds item_day, a RelativeLayout holding a number text and three plain views named event,
 * selectDay and today. Both inflate overloads end in bind, which finds the four children by id in
 * a fixed order. The instance is built only if all four exist, and the first missing one is
 * reported by resource name.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class ItemDayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so callers can change visibility or background but get no widget-specific
   * methods without a cast.
   */
  @NonNull
  public final View event;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final View selectDay;

  @NonNull
  public final View today;

  private ItemDayBinding(@NonNull RelativeLayout rootView, @NonNull View event,
      @NonNull AppCompatTextView num, @NonNull View selectDay, @NonNull View today) {
    this.rootView = rootView;
    this.event = event;
    this.num = num;
    this.selectDay = selectDay;
    this.today = today;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters to the inflated root; when attachToParent is
    // true, a non-null parent is required for addView.
    View root = inflater.inflate(R.layout.item_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDayBinding bind(@NonNull View rootView) {
    int id;
    // The id assigned before each lookup survives a break; for example, a layout lacking both
    // select_day and today reports select_day, the first one checked.
    missingId: {
      id = R.id.event;
      View event = ViewBindings.findChildViewById(rootView, id);
      if (event == null) {
        break missingId;
      }

      id = R.id.num;
      AppCompatTextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.select_day;
      View selectDay = ViewBindings.findChildViewById(rootView, id);
      if (selectDay == null) {
        break missingId;
      }

      id = R.id.today;
      View today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout; reached only after all
      // four lookups succeeded.
      return new ItemDayBinding((RelativeLayout) rootView, event, num, selectDay, today);
    }
    // Maps the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
