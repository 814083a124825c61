/*
 * Wraps one inflated new_speed_select layout: a ScrollView containing a LinearLayout, a title
 * text, a RecyclerView, and a cancel row with a divider line. inflate builds the tree and
 * optionally adds it to a parent, then bind resolves the five children by ID in a fixed order.
 * bind builds the binding through the private constructor only when all five exist. Otherwise it
 * throws, naming the first absent ID.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class NewSpeedSelectBinding implements ViewBinding {
    /**
     * The top-level ScrollView; newSpeedRootLayout is a separate LinearLayout found inside it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout cancelLayout;

    @NonNull
    public final View cancelLine;

    @NonNull
    public final LinearLayout newSpeedRootLayout;

    /**
     * bind only locates this list; it sets neither adapter nor layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleTv;

    private NewSpeedSelectBinding(@NonNull ScrollView rootView, @NonNull LinearLayout cancelLayout,
            @NonNull View cancelLine, @NonNull LinearLayout newSpeedRootLayout,
            @NonNull RecyclerView recyclerView, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.cancelLayout = cancelLayout;
        this.cancelLine = cancelLine;
        this.newSpeedRootLayout = newSpeedRootLayout;
        this.recyclerView = recyclerView;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NewSpeedSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no container layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewSpeedSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the ScrollView that bind casts,
        // rather than parent.
        View root = inflater.inflate(R.layout.new_speed_select, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewSpeedSelectBinding bind(@NonNull View rootView) {
        int id;
        // Each ID is stored before its lookup so that, on break, id names the first view not
        // found. The order runs cancel_layout, cancel_line, new_speed_root_layout, recyclerView,
        // title_tv: if cancel_line and title_tv are both absent, cancel_line is reported.
        missingId: {
            id = R.id.cancel_layout;
            LinearLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
            if (cancelLayout == null) {
                break missingId;
            }

            id = R.id.cancel_line;
            View cancelLine = ViewBindings.findChildViewById(rootView, id);
            if (cancelLine == null) {
                break missingId;
            }

            id = R.id.new_speed_root_layout;
            LinearLayout newSpeedRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (newSpeedRootLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the cast requires the layout's top
            // element to be a ScrollView.
            return new NewSpeedSelectBinding((ScrollView) rootView, cancelLayout, cancelLine,
                    newSpeedRootLayout, recyclerView, titleTv);
        }
        // getResourceName gives the absent ID's package:type/name form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
