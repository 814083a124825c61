/*
 * Wraps one inflated item_pb_event_hour_layout layout, whose only required child is the hourTv
 * text view. inflate creates the tree and optionally adds it to parent, then bind locates hourTv
 * and builds the binding. If hourTv cannot be found, bind throws rather than returning a partial
 * binding.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class ItemPbEventHourLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView hourTv;

    private ItemPbEventHourLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView hourTv) {
        this.rootView = rootView;
        this.hourTv = hourTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPbEventHourLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPbEventHourLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching even when parent is passed, so the inflater can still use
        // parent for layout params while returning the layout's own top-level view.
        View root = inflater.inflate(R.layout.item_pb_event_hour_layout, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPbEventHourLayoutBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, a break here always reports hourTv.
        missingId: {
            id = R.id.hourTv;
            TextView hourTv = ViewBindings.findChildViewById(rootView, id);
            if (hourTv == null) {
                break missingId;
            }

            // Casting assumes the layout's top element is a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new ItemPbEventHourLayoutBinding((ConstraintLayout) rootView, hourTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
