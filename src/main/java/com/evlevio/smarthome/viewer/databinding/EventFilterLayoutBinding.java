/*
 * Holds typed references to the views of the event_filter_layout resource: a ConstraintLayout root
 * with a background layout, a RecyclerView, a confirm view, an image and a text. Callers either
 * use an inflate overload, both of which end in bind, or call bind on a view they inflated
 * themselves. bind looks up each child by id and calls the private constructor only when every one
 * is present, so every public field is non-null once an instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class EventFilterLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout eventFilterBackgroundView;

  @NonNull
  public final RecyclerView eventFilterList;

  @NonNull
  public final View filterConfirmBtn;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView textView6;

  private EventFilterLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout eventFilterBackgroundView, @NonNull RecyclerView eventFilterList,
      @NonNull View filterConfirmBtn, @NonNull ImageView imageView5, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.eventFilterBackgroundView = eventFilterBackgroundView;
    this.eventFilterList = eventFilterList;
    this.filterConfirmBtn = filterConfirmBtn;
    this.imageView5 = imageView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root gets matching layout parameters;
    // attaching is done in the next step, so attachToParent true requires a non-null parent or
    // addView fails.
    View root = inflater.inflate(R.layout.event_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventFilterLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a break leaves this block, id holds the
    // first view not found, in the order listed here.
    missingId: {
      id = R.id.event_filter_background_view;
      ConstraintLayout eventFilterBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (eventFilterBackgroundView == null) {
        break missingId;
      }

      id = R.id.event_filter_list;
      RecyclerView eventFilterList = ViewBindings.findChildViewById(rootView, id);
      if (eventFilterList == null) {
        break missingId;
      }

      id = R.id.filter_confirm_btn;
      View filterConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterConfirmBtn == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout; it runs
      // only after all five lookups returned non-null.
      return new EventFilterLayoutBinding((ConstraintLayout) rootView, eventFilterBackgroundView,
          eventFilterList, filterConfirmBtn, imageView5, textView6);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
