/*
 * Wraps one inflated item_event_package layout, holding typed fields for its main image, play
 * icon, time-or-count text and a nested RecyclerView. inflate builds the view tree and optionally
 * adds it to a parent, then bind finds each required child by ID. Only after every lookup succeeds
 * does bind call the private constructor, so a returned binding always has all four children.
 * getRoot returns the top-level ConstraintLayout that callers place in a list or container.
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

public final class ItemEventPackageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView eventIv;

    @NonNull
    public final ImageView eventPlayIc;

    @NonNull
    public final TextView eventTimeOrCountTv;

    /**
     * A list nested inside each item. bind only locates it and sets no adapter or layout manager
     * on it.
     */
    @NonNull
    public final RecyclerView eventTypeRV;

    private ItemEventPackageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView eventIv,
            @NonNull ImageView eventPlayIc, @NonNull TextView eventTimeOrCountTv,
            @NonNull RecyclerView eventTypeRV) {
        this.rootView = rootView;
        this.eventIv = eventIv;
        this.eventPlayIc = eventPlayIc;
        this.eventTimeOrCountTv = eventTimeOrCountTv;
        this.eventTypeRV = eventTypeRV;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEventPackageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params are derived for the root; the view is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventPackageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching even when parent is given, because attaching would make
        // inflate return parent instead of the layout's own root.
        View root = inflater.inflate(R.layout.item_event_package, parent, false);
        // attachToParent true with a null parent makes the next call dereference null, so a parent
        // is required in that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEventPackageBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup so that, on break, it holds the first absent view's
        // ID. With eventPlayIc and eventTypeRV both absent, eventPlayIc is the one reported.
        missingId: {
            id = R.id.eventIv;
            ImageView eventIv = ViewBindings.findChildViewById(rootView, id);
            if (eventIv == null) {
                break missingId;
            }

            id = R.id.eventPlayIc;
            ImageView eventPlayIc = ViewBindings.findChildViewById(rootView, id);
            if (eventPlayIc == null) {
                break missingId;
            }

            id = R.id.eventTimeOrCountTv;
            TextView eventTimeOrCountTv = ViewBindings.findChildViewById(rootView, id);
            if (eventTimeOrCountTv == null) {
                break missingId;
            }

            id = R.id.eventTypeRV;
            RecyclerView eventTypeRV = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeRV == null) {
                break missingId;
            }

            // Reached only when all four lookups found a view; the cast requires the layout's top
            // element to be a ConstraintLayout.
            return new ItemEventPackageBinding((ConstraintLayout) rootView, eventIv, eventPlayIc,
                    eventTimeOrCountTv, eventTypeRV);
        }
        // Converts the remembered ID to its resource name so the exception says which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
