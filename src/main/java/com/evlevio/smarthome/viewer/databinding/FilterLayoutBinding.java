/*
 * Gives typed access to the filter_layout resource, which holds three checkboxes (face, human,
 * motion), each paired with its own view, plus two Groups, titles, texts, an image, a confirm view
 * and plain views. inflate builds the view tree and hands it to bind. bind resolves twenty
 * children by id in a fixed order and only then calls the private constructor. A missing child
 * stops the search at once and is reported by resource name, so a partly bound instance is never
 * returned.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class FilterLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout backgroundView;

  @NonNull
  public final CheckBox faceCheckbox;

  /**
   * A ConstraintLayout Group: visibility and elevation set on it are applied to every view it
   * references in the layout.
   */
  @NonNull
  public final Group faceGroup;

  @NonNull
  public final View faceView;

  @NonNull
  public final View filterConfirmBtn;

  @NonNull
  public final CheckBox humanCheckbox;

  /**
   * Works like faceGroup; no Group field exists for the motion checkbox.
   */
  @NonNull
  public final Group humanGroup;

  @NonNull
  public final View humanView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final CheckBox motionCheckbox;

  @NonNull
  public final View motionView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final View titleView;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * Takes the root plus the twenty children in the same order as the fields; it is private, so
   * instances come only from bind after every lookup has succeeded.
   */
  private FilterLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout backgroundView, @NonNull CheckBox faceCheckbox,
      @NonNull Group faceGroup, @NonNull View faceView, @NonNull View filterConfirmBtn,
      @NonNull CheckBox humanCheckbox, @NonNull Group humanGroup, @NonNull View humanView,
      @NonNull ImageView imageView5, @NonNull CheckBox motionCheckbox, @NonNull View motionView,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView6, @NonNull View titleView,
      @NonNull View view, @NonNull View view1, @NonNull View view2) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.faceCheckbox = faceCheckbox;
    this.faceGroup = faceGroup;
    this.faceView = faceView;
    this.filterConfirmBtn = filterConfirmBtn;
    this.humanCheckbox = humanCheckbox;
    this.humanGroup = humanGroup;
    this.humanView = humanView;
    this.imageView5 = imageView5;
    this.motionCheckbox = motionCheckbox;
    this.motionView = motionView;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.titleView = titleView;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the root gets no container layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to build layout parameters for the root; attachment
    // happens below, so attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, and each assigns id first; the first null jumps past the
    // return with id still set. For example, if face_group is absent, background_view and
    // face_checkbox were found and the error names face_group, whatever else is missing later.
    missingId: {
      id = R.id.background_view;
      ConstraintLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.face_checkbox;
      CheckBox faceCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (faceCheckbox == null) {
        break missingId;
      }

      id = R.id.face_group;
      Group faceGroup = ViewBindings.findChildViewById(rootView, id);
      if (faceGroup == null) {
        break missingId;
      }

      id = R.id.face_view;
      View faceView = ViewBindings.findChildViewById(rootView, id);
      if (faceView == null) {
        break missingId;
      }

      id = R.id.filter_confirm_btn;
      View filterConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterConfirmBtn == null) {
        break missingId;
      }

      id = R.id.human_checkbox;
      CheckBox humanCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (humanCheckbox == null) {
        break missingId;
      }

      id = R.id.human_group;
      Group humanGroup = ViewBindings.findChildViewById(rootView, id);
      if (humanGroup == null) {
        break missingId;
      }

      id = R.id.human_view;
      View humanView = ViewBindings.findChildViewById(rootView, id);
      if (humanView == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.motion_checkbox;
      CheckBox motionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (motionCheckbox == null) {
        break missingId;
      }

      id = R.id.motion_view;
      View motionView = ViewBindings.findChildViewById(rootView, id);
      if (motionView == null) {
        break missingId;
      }

      // The text lookups skip textView5; the order here matches the field and constructor order,
      // not a numeric sequence.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.title_view;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type;
      // this line is reached only when all twenty lookups returned non-null.
      return new FilterLayoutBinding((ConstraintLayout) rootView, backgroundView, faceCheckbox,
          faceGroup, faceView, filterConfirmBtn, humanCheckbox, humanGroup, humanView, imageView5,
          motionCheckbox, motionView, textView, textView2, textView3, textView4, textView6,
          titleView, view, view1, view2);
    }
    // getResourceName returns package:id/name for the id left by the failed lookup; it throws
    // Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the absent view, and its message carries the full resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
