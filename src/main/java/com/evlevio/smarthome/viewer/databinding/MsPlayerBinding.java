/*
 * Wraps one inflated ms_player layout: a ScrollView at the top containing a ConstraintLayout whose
 * ID is rootView. inflate creates the tree and optionally adds it to a parent, then bind looks up
 * that inner layout and builds the binding. Because the inner view's ID is rootView, its field
 * takes that name, and the scroll container is held as rootView_ instead.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class MsPlayerBinding implements ViewBinding {
    /**
     * The top-level ScrollView returned by getRoot, not the inner layout.
     */
    @NonNull
    private final ScrollView rootView_;

    /**
     * The inner ConstraintLayout found by the ID rootView inside the ScrollView.
     */
    @NonNull
    public final ConstraintLayout rootView;

    private MsPlayerBinding(@NonNull ScrollView rootView_, @NonNull ConstraintLayout rootView) {
        this.rootView_ = rootView_;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView_;
    }

    @NonNull
    public static MsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MsPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so inflate returns the ScrollView itself, which bind casts; adding
        // happens only below.
        View root = inflater.inflate(R.layout.ms_player, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MsPlayerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rootView;
            // The local is named rootLayout because the parameter already uses the name rootView.
            ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            // The outer view must be a ScrollView or this cast throws ClassCastException.
            return new MsPlayerBinding((ScrollView) rootView, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
