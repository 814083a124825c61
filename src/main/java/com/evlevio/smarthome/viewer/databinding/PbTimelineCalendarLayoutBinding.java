/*
 * Inflates or wraps pb_timeline_calendar_layout and exposes its CalendarView from the
 * com.haibin.calendarview library, its month TextView, three ImageViews and a plain View bar. The
 * inflate overloads create the tree and delegate to bind. bind resolves the six ids in declaration
 * order and builds the binding only if every one resolves; otherwise it throws, naming the first
 * unresolved id.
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
import com.haibin.calendarview.CalendarView;

public final class PbTimelineCalendarLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View calendarBar;

  @NonNull
  public final ImageView calendarCloseBtn;

  @NonNull
  public final TextView calendarMonthTv;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ImageView leftArrowBtn;

  @NonNull
  public final ImageView rightArrowBtn;

  private PbTimelineCalendarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View calendarBar, @NonNull ImageView calendarCloseBtn,
      @NonNull TextView calendarMonthTv, @NonNull CalendarView calendarView,
      @NonNull ImageView leftArrowBtn, @NonNull ImageView rightArrowBtn) {
    this.rootView = rootView;
    this.calendarBar = calendarBar;
    this.calendarCloseBtn = calendarCloseBtn;
    this.calendarMonthTv = calendarMonthTv;
    this.calendarView = calendarView;
    this.leftArrowBtn = leftArrowBtn;
    this.rightArrowBtn = rightArrowBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbTimelineCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is detached, and its root has no
    // LayoutParams derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbTimelineCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pb_timeline_calendar_layout, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbTimelineCalendarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // bind works on any view tree that carries these ids, such as one inflated elsewhere, not
      // only on trees made by inflate.
      id = R.id.calendarBar;
      View calendarBar = ViewBindings.findChildViewById(rootView, id);
      if (calendarBar == null) {
        break missingId;
      }

      id = R.id.calendarCloseBtn;
      ImageView calendarCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (calendarCloseBtn == null) {
        break missingId;
      }

      id = R.id.calendarMonthTv;
      TextView calendarMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (calendarMonthTv == null) {
        break missingId;
      }

      id = R.id.calendarView;
      // The generic lookup result is checked against CalendarView on assignment, so a view with
      // this id but of another class throws ClassCastException.
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.leftArrowBtn;
      ImageView leftArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftArrowBtn == null) {
        break missingId;
      }

      id = R.id.rightArrowBtn;
      ImageView rightArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowBtn == null) {
        break missingId;
      }

      return new PbTimelineCalendarLayoutBinding((ConstraintLayout) rootView, calendarBar,
          calendarCloseBtn, calendarMonthTv, calendarView, leftArrowBtn, rightArrowBtn);
    }
    // Reached only after a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
