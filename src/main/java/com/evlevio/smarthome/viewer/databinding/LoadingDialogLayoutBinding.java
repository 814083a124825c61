/*
 * Wraps one inflated loading_dialog_layout layout, whose root is a LinearLayoutCompat holding a
 * single ProgressBar. inflate creates the tree and optionally adds it to parent, then bind looks
 * up the bar by ID and builds the binding. If the bar is absent, bind throws instead of returning
 * a binding.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

/**
 * The progress bar's resource ID is progress_bar, while the field is named progressBar.
 */
public final class LoadingDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ProgressBar progressBar;

    private LoadingDialogLayoutBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no layout params come from a container and the view is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching here keeps the returned view the LinearLayoutCompat root rather than
        // parent.
        View root = inflater.inflate(R.layout.loading_dialog_layout, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingDialogLayoutBinding bind(@NonNull View rootView) {
        int id;
        // There is only one lookup, so a break always reports progress_bar.
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast assumes the top element of the layout is a LinearLayoutCompat, else
            // ClassCastException.
            return new LoadingDialogLayoutBinding((LinearLayoutCompat) rootView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
