/*
 * Gives typed access to the dialog_calendar views: a ScrollView root plus the pager, the prev and
 * next images, the text views and the layouts that hold them. inflate creates the tree and passes
 * its root to bind. bind fetches each required child in a fixed order and throws
 * NullPointerException naming the first one it cannot find. The fields are final and set only in
 * the constructor, so a binding is either complete or never built. getRoot and aboutLayout return
 * the same ScrollView object.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evlevio.smarthome.viewer.R;

public final class DialogCalendarBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself into this field
   * instead of searching for it.
   */
  @NonNull
  public final ScrollView aboutLayout;

  @NonNull
  public final ViewPager calendarPager;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final AppCompatImageView next;

  @NonNull
  public final RelativeLayout okCancelButtonsLayout;

  @NonNull
  public final AppCompatTextView pcMonthYearTextview;

  @NonNull
  public final AppCompatTextView pcSelectDayMonthTextview;

  @NonNull
  public final LinearLayoutCompat pcSelectRootLl;

  @NonNull
  public final LinearLayoutCompat pcSelectTitleLl;

  @NonNull
  public final AppCompatTextView pcSelectYearTextview;

  @NonNull
  public final RelativeLayout pcTitleView;

  @NonNull
  public final AppCompatImageView prev;

  private DialogCalendarBinding(@NonNull ScrollView rootView, @NonNull ScrollView aboutLayout,
      @NonNull ViewPager calendarPager, @NonNull TextView cancelButton,
      @NonNull TextView doneButton, @NonNull AppCompatImageView next,
      @NonNull RelativeLayout okCancelButtonsLayout, @NonNull AppCompatTextView pcMonthYearTextview,
      @NonNull AppCompatTextView pcSelectDayMonthTextview,
      @NonNull LinearLayoutCompat pcSelectRootLl, @NonNull LinearLayoutCompat pcSelectTitleLl,
      @NonNull AppCompatTextView pcSelectYearTextview, @NonNull RelativeLayout pcTitleView,
      @NonNull AppCompatImageView prev) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.calendarPager = calendarPager;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.next = next;
    this.okCancelButtonsLayout = okCancelButtonsLayout;
    this.pcMonthYearTextview = pcMonthYearTextview;
    this.pcSelectDayMonthTextview = pcSelectDayMonthTextview;
    this.pcSelectRootLl = pcSelectRootLl;
    this.pcSelectTitleLl = pcSelectTitleLl;
    this.pcSelectYearTextview = pcSelectYearTextview;
    this.pcTitleView = pcTitleView;
    this.prev = prev;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only sizes the new tree. When attachToParent is
    // true, the root is added afterwards and parent must not be null.
    View root = inflater.inflate(R.layout.dialog_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // The root is cast rather than looked up, so a root that is not a ScrollView throws
      // ClassCastException before any child lookup.
      ScrollView aboutLayout = (ScrollView) rootView;

      // id is assigned before each lookup. When a lookup returns null, the break leaves id holding
      // the missing view's ID, for example R.id.cancel_button if only the cancel button is absent.
      id = R.id.calendar_pager;
      // findChildViewById searches only the root's descendants and returns null when nothing
      // matches, which the following check relies on.
      ViewPager calendarPager = ViewBindings.findChildViewById(rootView, id);
      if (calendarPager == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.ok_cancel_buttons_layout;
      RelativeLayout okCancelButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (okCancelButtonsLayout == null) {
        break missingId;
      }

      id = R.id.pc_month_year_textview;
      AppCompatTextView pcMonthYearTextview = ViewBindings.findChildViewById(rootView, id);
      if (pcMonthYearTextview == null) {
        break missingId;
      }

      id = R.id.pc_select_day_month_textview;
      AppCompatTextView pcSelectDayMonthTextview = ViewBindings.findChildViewById(rootView, id);
      if (pcSelectDayMonthTextview == null) {
        break missingId;
      }

      id = R.id.pc_select_root_ll;
      LinearLayoutCompat pcSelectRootLl = ViewBindings.findChildViewById(rootView, id);
      if (pcSelectRootLl == null) {
        break missingId;
      }

      id = R.id.pc_select_title_ll;
      LinearLayoutCompat pcSelectTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (pcSelectTitleLl == null) {
        break missingId;
      }

      id = R.id.pc_select_year_textview;
      AppCompatTextView pcSelectYearTextview = ViewBindings.findChildViewById(rootView, id);
      if (pcSelectYearTextview == null) {
        break missingId;
      }

      id = R.id.pc_title_view;
      RelativeLayout pcTitleView = ViewBindings.findChildViewById(rootView, id);
      if (pcTitleView == null) {
        break missingId;
      }

      id = R.id.prev;
      AppCompatImageView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      // This is reached only when all twelve child lookups succeed. rootView is passed twice, as
      // the root and as aboutLayout.
      return new DialogCalendarBinding((ScrollView) rootView, aboutLayout, calendarPager,
          cancelButton, doneButton, next, okCancelButtonsLayout, pcMonthYearTextview,
          pcSelectDayMonthTextview, pcSelectRootLl, pcSelectTitleLl, pcSelectYearTextview,
          pcTitleView, prev);
    }
    // The failing ID is turned into its resource name for the message, so a missing pager is
    // reported by its full name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
