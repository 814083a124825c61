/*
 * Binds pb_filter_event_type_layout, a ConstraintLayout holding a RecyclerView, several TextViews,
 * a close ImageView and plain View children, to nine final fields. inflate builds the view tree
 * from the layout resource, optionally adds it to a parent, and hands it to bind. bind resolves
 * the nine ids one after another and passes them to the private constructor. A failed lookup stops
 * the sequence, so later ids are never queried and only the first missing one is reported.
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

public final class PbFilterEventTypeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bottomLine, filterTopBar and filterTopBarLine are typed as plain View, so callers get only
   * View methods on them unless they cast.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageView filterCloseBtn;

  @NonNull
  public final TextView filterDialogConfirmBtn;

  @NonNull
  public final RecyclerView filterEventTypeRv;

  @NonNull
  public final TextView filterEventTypeTv;

  @NonNull
  public final TextView filterMultiChooseTv;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final View filterTopBar;

  @NonNull
  public final View filterTopBarLine;

  /**
   * Every field is assigned from the lookups in bind, so once an instance exists none of the nine
   * references is null.
   */
  private PbFilterEventTypeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull ImageView filterCloseBtn,
      @NonNull TextView filterDialogConfirmBtn, @NonNull RecyclerView filterEventTypeRv,
      @NonNull TextView filterEventTypeTv, @NonNull TextView filterMultiChooseTv,
      @NonNull TextView filterTitle, @NonNull View filterTopBar, @NonNull View filterTopBarLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.filterCloseBtn = filterCloseBtn;
    this.filterDialogConfirmBtn = filterDialogConfirmBtn;
    this.filterEventTypeRv = filterEventTypeRv;
    this.filterEventTypeTv = filterEventTypeTv;
    this.filterMultiChooseTv = filterMultiChooseTv;
    this.filterTitle = filterTitle;
    this.filterTopBar = filterTopBar;
    this.filterTopBarLine = filterTopBarLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbFilterEventTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbFilterEventTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater build LayoutParams for the parent's type, while attach
    // false keeps the return value the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.pb_filter_event_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbFilterEventTypeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Example: with bottomLine and filterCloseBtn present but filterDialogConfirmBtn absent, the
    // third lookup breaks out, id equals R.id.filterDialogConfirmBtn, and the six remaining ids
    // are never searched.
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.filterCloseBtn;
      ImageView filterCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterCloseBtn == null) {
        break missingId;
      }

      id = R.id.filterDialogConfirmBtn;
      TextView filterDialogConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterDialogConfirmBtn == null) {
        break missingId;
      }

      id = R.id.filterEventTypeRv;
      RecyclerView filterEventTypeRv = ViewBindings.findChildViewById(rootView, id);
      if (filterEventTypeRv == null) {
        break missingId;
      }

      id = R.id.filterEventTypeTv;
      TextView filterEventTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (filterEventTypeTv == null) {
        break missingId;
      }

      id = R.id.filterMultiChooseTv;
      TextView filterMultiChooseTv = ViewBindings.findChildViewById(rootView, id);
      if (filterMultiChooseTv == null) {
        break missingId;
      }

      id = R.id.filterTitle;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.filterTopBar;
      View filterTopBar = ViewBindings.findChildViewById(rootView, id);
      if (filterTopBar == null) {
        break missingId;
      }

      id = R.id.filterTopBarLine;
      View filterTopBarLine = ViewBindings.findChildViewById(rootView, id);
      if (filterTopBarLine == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout; any other root throws
      // ClassCastException here, after all nine lookups have succeeded.
      return new PbFilterEventTypeLayoutBinding((ConstraintLayout) rootView, bottomLine,
          filterCloseBtn, filterDialogConfirmBtn, filterEventTypeRv, filterEventTypeTv,
          filterMultiChooseTv, filterTitle, filterTopBar, filterTopBarLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
