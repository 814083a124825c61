/*
 * Holds typed references to the views of one inflated item_event_filter_type layout: two images, a
 * name text and two plain views. Callers then use fields instead of repeated lookups. The
 * one-argument inflate hands off to the three-argument inflate, which inflates the layout, adds it
 * to parent only if asked, and passes the tree to bind. bind resolves every child by ID before it
 * calls the private constructor, so an instance never exists with a view absent. All fields are
 * final and are set once.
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

public final class ItemEventFilterTypeBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, and typed as ConstraintLayout because bind casts
     * the inflated top view to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView eventTypeIv;

    @NonNull
    public final ImageView eventTypeLockIv;

    @NonNull
    public final TextView eventTypeNameTv;

    @NonNull
    public final View eventTypeRightView;

    /**
     * A child located by ID inside the layout, separate from the top-level view that getRoot
     * returns.
     */
    @NonNull
    public final View eventTypeRoot;

    private ItemEventFilterTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView eventTypeIv, @NonNull ImageView eventTypeLockIv,
            @NonNull TextView eventTypeNameTv, @NonNull View eventTypeRightView,
            @NonNull View eventTypeRoot) {
        this.rootView = rootView;
        this.eventTypeIv = eventTypeIv;
        this.eventTypeLockIv = eventTypeLockIv;
        this.eventTypeNameTv = eventTypeNameTv;
        this.eventTypeRightView = eventTypeRightView;
        this.eventTypeRoot = eventTypeRoot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEventFilterTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params for the root, so
        // the caller must add the view and size it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventFilterTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false while still passing parent lets the inflater derive
        // layout params from parent without adding the view. Adding it separately keeps the
        // returned root the layout itself rather than parent, which is what bind must receive.
        View root = inflater.inflate(R.layout.item_event_filter_type, parent, false);
        // When attachToParent is true, parent must be non-null, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEventFilterTypeBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID before looking it up, so breaking out of this labeled block
        // leaves id naming the first absent view. The lookup order decides which view is reported:
        // if eventTypeLockIv and eventTypeRoot are both absent, the error names eventTypeLockIv.
        missingId: {
            id = R.id.eventTypeIv;
            ImageView eventTypeIv = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeIv == null) {
                break missingId;
            }

            id = R.id.eventTypeLockIv;
            ImageView eventTypeLockIv = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeLockIv == null) {
                break missingId;
            }

            id = R.id.eventTypeNameTv;
            TextView eventTypeNameTv = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeNameTv == null) {
                break missingId;
            }

            id = R.id.eventTypeRightView;
            View eventTypeRightView = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeRightView == null) {
                break missingId;
            }

            id = R.id.eventTypeRoot;
            View eventTypeRoot = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeRoot == null) {
                break missingId;
            }

            // The cast assumes the layout's top element is a ConstraintLayout; any other class
            // fails here with ClassCastException.
            return new ItemEventFilterTypeBinding((ConstraintLayout) rootView, eventTypeIv,
                    eventTypeLockIv, eventTypeNameTv, eventTypeRightView, eventTypeRoot);
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the message
        // names the view readably.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
