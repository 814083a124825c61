/*
 * Wraps one inflated message_calendar_layout layout: a LinearLayout with left and right arrow
 * buttons, a close icon, month, year and separator texts, and a CalendarView from the com.haibin
 * calendar library. inflate creates the tree and optionally adds it to a parent, then bind finds
 * the seven children by ID in a fixed order. bind calls the private constructor only when every
 * child exists. It throws naming the first absent ID otherwise. The fields expose the views only;
 * nothing here attaches listeners or sets text.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;
import com.haibin.calendarview.CalendarView;

public final class MessageCalendarLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton arrowLeftBtn;

    @NonNull
    public final ImageButton arrowRightBtn;

    /**
     * Declared as ImageView, so bind accepts any ImageView at calendar_close_btn, not only a
     * button class.
     */
    @NonNull
    public final ImageView calendarCloseBtn;

    @NonNull
    public final TextView calendarMonthText;

    /**
     * The calendar widget's type comes from com.haibin.calendarview, so the view at calendar_view
     * must be that class for the lookup's generic return to match.
     */
    @NonNull
    public final CalendarView calendarView;

    @NonNull
    public final TextView calendarYearText;

    /**
     * Field names are camelCase forms of the underscored IDs, for example separator_tv becomes
     * separatorTv.
     */
    @NonNull
    public final TextView separatorTv;

    private MessageCalendarLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton arrowLeftBtn, @NonNull ImageButton arrowRightBtn,
            @NonNull ImageView calendarCloseBtn, @NonNull TextView calendarMonthText,
            @NonNull CalendarView calendarView, @NonNull TextView calendarYearText,
            @NonNull TextView separatorTv) {
        this.rootView = rootView;
        this.arrowLeftBtn = arrowLeftBtn;
        this.arrowRightBtn = arrowRightBtn;
        this.calendarCloseBtn = calendarCloseBtn;
        this.calendarMonthText = calendarMonthText;
        this.calendarView = calendarView;
        this.calendarYearText = calendarYearText;
        this.separatorTv = separatorTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent leaves the root without container-derived layout params and
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the LinearLayout root, which bind
        // needs, instead of parent.
        View root = inflater.inflate(R.layout.message_calendar_layout, parent, false);
        // When attachToParent is true, parent has to be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageCalendarLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so breaking out leaves it equal to the first absent view's
        // ID. The order starts with arrow_left_btn and ends with separator_tv: if calendar_view
        // and separator_tv are both absent, the message names calendar_view.
        missingId: {
            id = R.id.arrow_left_btn;
            ImageButton arrowLeftBtn = ViewBindings.findChildViewById(rootView, id);
            if (arrowLeftBtn == null) {
                break missingId;
            }

            id = R.id.arrow_right_btn;
            ImageButton arrowRightBtn = ViewBindings.findChildViewById(rootView, id);
            if (arrowRightBtn == null) {
                break missingId;
            }

            id = R.id.calendar_close_btn;
            ImageView calendarCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (calendarCloseBtn == null) {
                break missingId;
            }

            id = R.id.calendar_month_text;
            TextView calendarMonthText = ViewBindings.findChildViewById(rootView, id);
            if (calendarMonthText == null) {
                break missingId;
            }

            id = R.id.calendar_view;
            CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            id = R.id.calendar_year_text;
            TextView calendarYearText = ViewBindings.findChildViewById(rootView, id);
            if (calendarYearText == null) {
                break missingId;
            }

            id = R.id.separator_tv;
            TextView separatorTv = ViewBindings.findChildViewById(rootView, id);
            if (separatorTv == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the cast requires the layout's top
            // element to be a LinearLayout.
            return new MessageCalendarLayoutBinding((LinearLayout) rootView, arrowLeftBtn,
                    arrowRightBtn, calendarCloseBtn, calendarMonthText, calendarView, calendarYearText,
                    separatorTv);
        }
        // Resolves the remembered ID to its resource name for a readable exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
