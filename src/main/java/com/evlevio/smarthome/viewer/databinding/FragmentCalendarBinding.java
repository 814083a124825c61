/*
 * Binds the fragment_calendar layout, whose LinearLayout root holds a ViewPager, a month-and-year
 * text, a RelativeLayout title area, and prev and next image views. Both inflate overloads end in
 * bind, which resolves five children by id and uses the root itself as aboutLayout. The
 * constructor runs only once all five lookups succeed.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evlevio.smarthome.viewer.R;

public final class FragmentCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the private rootView; it is never searched for by id.
   */
  @NonNull
  public final LinearLayout aboutLayout;

  @NonNull
  public final ViewPager calendarPager;

  @NonNull
  public final AppCompatImageView next;

  @NonNull
  public final AppCompatTextView pcMonthYearTextview;

  @NonNull
  public final RelativeLayout pcTitleView;

  @NonNull
  public final AppCompatImageView prev;

  private FragmentCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aboutLayout, @NonNull ViewPager calendarPager,
      @NonNull AppCompatImageView next, @NonNull AppCompatTextView pcMonthYearTextview,
      @NonNull RelativeLayout pcTitleView, @NonNull AppCompatImageView prev) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.calendarPager = calendarPager;
    this.next = next;
    this.pcMonthYearTextview = pcMonthYearTextview;
    this.pcTitleView = pcTitleView;
    this.prev = prev;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here; if attachToParent is true, the
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is used as aboutLayout directly, with no lookup or null check; a root that is not
      // a LinearLayout throws ClassCastException here, before any child lookup.
      LinearLayout aboutLayout = (LinearLayout) rootView;

      // From here, id records each lookup, so after a break the message names the first absent
      // view; for example, a missing next is reported even if prev is also absent.
      id = R.id.calendar_pager;
      ViewPager calendarPager = ViewBindings.findChildViewById(rootView, id);
      if (calendarPager == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pc_month_year_textview;
      AppCompatTextView pcMonthYearTextview = ViewBindings.findChildViewById(rootView, id);
      if (pcMonthYearTextview == null) {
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

      // The same root is cast again, so the first two constructor arguments are one LinearLayout.
      return new FragmentCalendarBinding((LinearLayout) rootView, aboutLayout, calendarPager, next,
          pcMonthYearTextview, pcTitleView, prev);
    }
    // Resolves the stored id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
